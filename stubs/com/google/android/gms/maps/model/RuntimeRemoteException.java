package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** Stand-in for the Maps RuntimeRemoteException: a failed map call, unchecked. */
public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
