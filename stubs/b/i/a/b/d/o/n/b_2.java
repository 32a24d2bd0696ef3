package b.i.a.b.d.o.n;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import b.i.a.b.m.i_2;
import b.i.a.b.m.j_2;

/** Stand-in for a shrinker-merged holder of Play services statics: Tasks and Maps factories. */
public final class b_2 {
    /** Tasks.call: the callable's result, or its exception, run on the executor. */
    public static <T> i_2<T> l(Executor executor, Callable<T> callable) {
        j_2<T> source = new j_2<>();
        executor.execute(() -> {
            try {
                source.b(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.task;
    }

    /** Tasks.forResult */
    public static <T> i_2<T> j0(T result) {
        j_2<T> source = new j_2<>();
        source.b(result);
        return source.task;
    }

    /** CameraUpdateFactory.newLatLngZoom */
    public static CameraUpdate V0(LatLng latLng, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom);
    }

    /** BitmapDescriptorFactory.fromResource */
    public static BitmapDescriptor l0(int resourceId) {
        return BitmapDescriptorFactory.fromResource(resourceId);
    }
}
