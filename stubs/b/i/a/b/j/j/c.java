package b.i.a.b.j.j;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

/** Stand-in for the Maps RuntimeRemoteException under its obfuscated name. */
public class c extends RuntimeRemoteException {
    public c(RemoteException e) {
        super(e);
    }
}
