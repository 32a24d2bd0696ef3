/*
 * Animates a map marker in 16 ms frames on the given handler over a fixed 500 ms window. Each
 * frame blends the two positions and the two rotations by the interpolated fraction rt, then
 * reposts itself until rt reaches 1. rt weights startPosition and endBearing, so the marker moves
 * from endPosition toward startPosition while the rotation moves from startBearing toward
 * endBearing. The duration constructor argument is not stored; only the 500 in run sets the
 * timing.
 */
package app.core.picker;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;

import b.i.a.b.j.j.b_2;

public final class MarkerAnimator implements Runnable {
    public final long startTime;
    public final Interpolator interpolator;
    public final LatLng startPosition;
    public final LatLng endPosition;
    public final float endBearing;
    public final float startBearing;
    public final b_2 marker;
    public final Handler handler;

    @Override
    public void run() {
        long elapse = SystemClock.uptimeMillis() - this.startTime;
        // the animation always runs over 500 ms
        float rt = this.interpolator.getInterpolation((float) elapse / 500L);
        double lng = (double) rt * this.startPosition.b_4 + (double) (1 - rt) * this.endPosition.b_4;
        double lat = (double) rt * this.startPosition.a + (double) (1 - rt) * this.endPosition.a;
        float rotation = this.endBearing * rt + this.startBearing * (1 - rt);
        LatLng position = new LatLng(lat, lng);
        try {
            this.marker.a.F(position);
        } catch (RemoteException e) {
            throw new b.i.a.b.j.j.c(e);
        }
        try {
            this.marker.a.C0(rotation);
        } catch (RemoteException e) {
            throw new b.i.a.b.j.j.c(e);
        }
        // The first frame with rt at or above 1 stops reposting; 16 ms gives roughly 60 frames a
        // second.
        if (rt < 1.0) {
            this.handler.postDelayed(this, 16L);
        }

    }

    public MarkerAnimator(long startTime, Interpolator interpolator, long duration, LatLng startPosition,
            LatLng endPosition, float endBearing, float startBearing, b_2 marker, Handler handler) {
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.endBearing = endBearing;
        this.startBearing = startBearing;
        this.marker = marker;
        this.handler = handler;
    }
}
