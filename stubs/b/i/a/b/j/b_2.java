package b.i.a.b.j;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps GoogleMap under its obfuscated name: a plain map that keeps its markers,
 * lines, camera and my-location switch where a run can read them; there is no renderer.
 */
public class b_2 {
    public final State a = new State();

    /** addMarker */
    public b.i.a.b.j.j.b_2 a(MarkerOptions options) {
        b.i.a.b.j.j.b_2 marker = new b.i.a.b.j.j.b_2(options);
        a.markers.add(marker);
        return marker;
    }

    /** What the map holds; the calls are declared remote as in the library. */
    public static final class State {
        public final List<b.i.a.b.j.j.b_2> markers = new ArrayList<>();
        public final List<PolylineOptions> polylines = new ArrayList<>();
        public CameraPosition camera;
        public boolean myLocationEnabled;

        /** setMyLocationEnabled */
        public void Z0(boolean enabled) throws RemoteException {
            myLocationEnabled = enabled;
        }

        /** moveCamera */
        public void K0(CameraPosition position) throws RemoteException {
            camera = position;
        }

        /** addPolyline: the kept line stands for the drawn one */
        public PolylineOptions W0(PolylineOptions options) throws RemoteException {
            polylines.add(options);
            return options;
        }
    }
}
