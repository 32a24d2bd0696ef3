package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/** Stand-in for the Maps GoogleMap: the real-named calls on the plain map of b.i.a.b.j.b_2. */
public class GoogleMap extends b.i.a.b.j.b_2 {
    public b.i.a.b.j.j.b_2 addMarker(MarkerOptions options) {
        return a(options);
    }

    /**
     * Gives back the options, where Maps returns the added Polyline.
     */
    public PolylineOptions addPolyline(PolylineOptions options) {
        try {
            return a.W0(options);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public void moveCamera(CameraUpdate update) {
        try {
            a.K0(update.a);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
