package com.google.android.gms.location;

/**
 * Stand-in for the Play services LocationCallback; a is onLocationResult, as the code's subclasses
 * (through b.i.a.b.i.b_2) name it.
 */
public abstract class LocationCallback {
    public void a(LocationResult result) {
    }
}
