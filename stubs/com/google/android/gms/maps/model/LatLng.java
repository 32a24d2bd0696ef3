package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps LatLng: a position in degrees, under its real field names and the
 * obfuscated ones (a = latitude, b_4 = longitude).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;
    public final double a;
    public final double b_4;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.a = latitude;
        this.b_4 = longitude;
    }
}
