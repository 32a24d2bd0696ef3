package q.b;

import android.content.Context;

/** Shrinker alias of io.realm.BaseRealm, for its static applicationContext. */
public final class a {
    /** applicationContext, set by Realm.init. */
    public static Context g;

    private a() {
    }
}
