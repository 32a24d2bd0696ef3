/*
 * Handles the result of a location task and stores the fix on the activity. The current LatLng is
 * set from the wgsToGcj result when that result is non-null, and from the raw coordinates
 * otherwise. The map then moves to the user's location whatever the task returned.
 */
package app.core.picker;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import app.util.AppLog;
import app.util.CoordinateTransform;
import app.util.LatLng2;

public final class LocationCompleteListener<TResult> implements b.i.a.b.m.d<Location> {
    public final GpsSportActivity activity;

    @Override
    public final void a(b.i.a.b.m.i_2<Location> task) {
        // Only when task.l() is true is the result read, logged and stored; otherwise the stored
        // lastLocation is left as it was.
        if (task.l()) {
            AppLog.logger.debug(new StringBuilder().append("task.result   ").append((Location) task.i()).toString());
            this.activity.lastLocation = task.i();
            Location location = this.activity.lastLocation;
            if (location != null) {
                LatLng2 converted = CoordinateTransform.wgsToGcj(location.getLatitude(), location.getLongitude());
                // A null conversion result falls back to the unconverted latitude and longitude.
                if (converted == null) {
                    this.activity.setCurrentLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                } else {
                    this.activity.setCurrentLatLng(new LatLng(converted.latitude, converted.longitude));
                }
            }
        }
        GpsSportActivity sportActivity = this.activity;
        int resultCode = GpsSportActivity.UNUSED_RESULT_CODE;
        // This runs even when task.l() is false or the location is null, so the map moves to
        // whatever current LatLng the activity already holds.
        sportActivity.moveToMyLocation();
    }

    public LocationCompleteListener(GpsSportActivity activity) {
        this.activity = activity;
    }
}
