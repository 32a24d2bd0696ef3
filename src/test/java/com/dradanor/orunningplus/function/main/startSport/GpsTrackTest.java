/*
 * Feeds two GPS fixes to GpsSportActivity and checks the activity's fix list, the summed distance
 * and the best pace it records.
 */
package com.dradanor.orunningplus.function.main.startSport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradanor.orunningplus.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackTest {

    /**
     * Only the latitude and the time change between fixes. The elapsed-realtime nanoseconds are
     * derived from the same milliseconds, so the two clocks agree.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(13.405);
        location.setSpeed(2.5f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        return location;
    }

    /** The workout's distance is summed over the GPS fixes received so far. */
    @Test
    public void distanceFollowsTheTrack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // BleService is created before the workout screen is built.
        Robolectric.buildService(BleService.class).create();
        GpsSportActivity activity = Robolectric.buildActivity(GpsSportActivity.class).setup().get();
        // Idling lets the activity register for location updates before any fix is sent.
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(fix(52.520, 1000));
        // 5 s after the first fix and 0.009 degrees of latitude further north on the same
        // longitude.
        shadowOf(manager).simulateLocation(fix(52.529, 6000));
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.locationList.size());
        // 0.009 degrees of latitude is about 111.3 km per degree × 0.009 ≈ 1.002 km, so the
        // distance is kept in kilometres.
        assertEquals(1.002f, activity.distance, 0.0005f);
        // 2.5 m/s is 400 seconds a kilometre.
        assertEquals(400f, activity.maxSpeed, 0.01f);
    }
}
