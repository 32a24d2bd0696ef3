package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps PolylineOptions, with the fields the code sets directly under their
 * obfuscated names (b_4 = width, c = colour).
 */
public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public float b_4;
    public int c;

    /** addAll */
    public PolylineOptions m0(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return m0(points);
    }

    public PolylineOptions width(float width) {
        b_4 = width;
        return this;
    }

    public PolylineOptions color(int color) {
        c = color;
        return this;
    }
}
