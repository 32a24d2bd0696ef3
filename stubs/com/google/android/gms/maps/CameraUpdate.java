package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for the Maps CameraUpdate: the camera position to move to (field a, as the code reads it). */
public final class CameraUpdate {
    public final CameraPosition a;

    CameraUpdate(CameraPosition position) {
        a = position;
    }
}
