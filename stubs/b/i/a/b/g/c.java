package b.i.a.b.g;

import android.content.Context;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Fitness HistoryClient (obfuscated name). There is no Google Fit service here:
 * the data sets inserted and the update requests made are kept in the static lists below, where a
 * run reads them, and each call completes successfully.
 */
public final class c {
    public static final List<DataSet> inserted = new CopyOnWriteArrayList<>();
    public static final List<DataUpdateRequest> updated = new CopyOnWriteArrayList<>();

    public final i_2 options;

    public c(Context context, i_2 options) {
        this.options = options;
    }

    /** insertData */
    public b.i.a.b.m.i_2<Void> e(DataSet dataSet) {
        inserted.add(dataSet);
        return b.i.a.b.d.o.n.b_2.j0(null);
    }

    /** updateData */
    public b.i.a.b.m.i_2<Void> f(DataUpdateRequest request) {
        updated.add(request);
        return b.i.a.b.d.o.n.b_2.j0(null);
    }
}
