package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;

import b.i.a.b.m.i_2;
import b.i.a.b.m.j_2;

/**
 * Stand-in for the Play services SettingsClient: the settings are met when Android's GPS or
 * network provider is on; otherwise the task fails with a ResolvableApiException that opens the
 * location settings.
 */
public final class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public i_2<Void> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        j_2<Void> source = new j_2<>();
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            source.b(null);
        } else {
            source.setException(new ResolvableApiException("Location settings are not satisfied"));
        }
        return source.task;
    }
}
