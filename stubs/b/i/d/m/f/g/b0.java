package b.i.d.m.f.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import b.i.a.b.m.j_2;
import b.i.d.c;

/**
 * Stand-in for the Crashlytics data collection arbiter (obfuscated name), with the fields the app
 * sets: a the preferences that keep the switch, b_4 the app, c the lock of d, d completed while
 * collection is on (e_3 tells it is), f whether the switch came from the manifest, g the switch.
 */
public class b0 {
    private static final String KEY = "firebase_crashlytics_collection_enabled";

    public final SharedPreferences a;
    public final c b_4;
    public final Object c = new Object();
    public j_2<Void> d = new j_2<>();
    public boolean e_3;
    public boolean f;
    public Boolean g;

    public b0(c app) {
        b_4 = app;
        a = app.a_4.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        if (a.contains(KEY)) {
            g = a.getBoolean(KEY, true);
        } else {
            g = a(app.a_4);
            f = g != null;
        }
        if (b()) {
            d.b(null);
            e_3 = true;
        }
    }

    /** The switch as the manifest's meta-data gives it, or null. */
    public Boolean a(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.containsKey(KEY) ? metaData.getBoolean(KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether crash data is collected: on unless switched off. */
    public boolean b() {
        return g == null || g;
    }
}
