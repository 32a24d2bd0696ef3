package b.i.a.b.j.j;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Maps Marker (obfuscated name): a marker on the plain map that keeps its options,
 * position and rotation; nothing is drawn.
 */
public class b_2 {
    public final State a;

    public b_2(MarkerOptions options) {
        a = new State(options);
    }

    /** What the map's marker calls read and change; the calls are declared remote as in the library. */
    public static final class State {
        public final MarkerOptions options;
        public LatLng position;
        public float rotation;

        State(MarkerOptions options) {
            this.options = options;
            this.position = options.latLng;
        }

        public LatLng getPosition() throws RemoteException {
            return position;
        }

        /** setPosition */
        public void F(LatLng position) throws RemoteException {
            this.position = position;
        }

        /** getRotation */
        public float M0() throws RemoteException {
            return rotation;
        }

        /** setRotation */
        public void C0(float rotation) throws RemoteException {
            this.rotation = rotation;
        }
    }
}
