package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in for the Play services LocationResult: the locations of one delivery (field a_4). */
public final class LocationResult {
    public final List<Location> a_4;

    public LocationResult(List<Location> locations) {
        a_4 = locations;
    }
}
