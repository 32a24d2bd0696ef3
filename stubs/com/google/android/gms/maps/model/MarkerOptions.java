package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps MarkerOptions, with the fields the code sets directly under their
 * obfuscated names (d = icon, e/f = anchor, u = flat).
 */
public final class MarkerOptions {
    public LatLng latLng;
    public BitmapDescriptor d;
    public float e;
    public float f;
    public boolean u;
    public boolean isDraggable;
    public String title;

    /** position */
    public MarkerOptions m0(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public MarkerOptions position(LatLng latLng) {
        return m0(latLng);
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        d = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        isDraggable = draggable;
        return this;
    }
}
