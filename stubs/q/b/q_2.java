package q.b;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmModel;

/** Shrinker alias of io.realm.Realm, with its static calls and its copies into the realm. */
public class q_2 extends Realm {
    /** The lock callers hold around init. */
    public static final Object y = new Object();
    private static u_2 defaultConfiguration;

    q_2(u_2 configuration) {
        super(configuration);
    }

    /** getInstance */
    public static q_2 C(u_2 configuration) {
        return new q_2(configuration);
    }

    /** getDefaultInstance */
    public static q_2 x() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new q_2(defaultConfiguration);
    }

    /** init: keeps the application context and sets a default configuration. */
    public static void J(Context context, String userAgent) {
        if (a.g == null) {
            a.g = context.getApplicationContext();
            K(new u_2.a(a.g).a());
        }
    }

    /** setDefaultConfiguration */
    public static void K(u_2 configuration) {
        defaultConfiguration = configuration;
    }

    /** copyToRealmOrUpdate */
    public <E extends RealmModel> E u(E object) {
        return copyToRealm(object, true);
    }

    /** copyToRealm */
    public <E extends RealmModel> E s(E object) {
        return copyToRealm(object, false);
    }
}
