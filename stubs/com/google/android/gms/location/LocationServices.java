package com.google.android.gms.location;

import android.app.Activity;

/** Stand-in for the Play services LocationServices: clients on Android's own LocationManager. */
public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
