package b.i.d;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FirebaseApp (obfuscated name): the default app, with its context (a_4) and its
 * components (d_4). The library starts it from a content provider at launch; the stand-in takes
 * the running application instead.
 */
public class c {
    private static c instance;

    public final Context a_4;
    public final Components d_4 = new Components();

    private c(Context context) {
        a_4 = context;
    }

    /** getInstance */
    public static synchronized c b() {
        if (instance == null) {
            instance = new c(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** checkNotDeleted: the default app is never deleted. */
    public void a() {
    }

    /** The app's components, one of each kind: Crashlytics and Remote Config. */
    public final class Components {
        private final Map<Class<?>, Object> created = new HashMap<>();

        /** get */
        public synchronized <T> T a(Class<T> type) {
            Object component = created.get(type);
            if (component == null) {
                component = type == b.i.d.x.p_2.class ? new b.i.d.x.p_2(c.this) : new b.i.d.m.e(c.this);
                created.put(type, component);
            }
            return type.cast(component);
        }
    }
}
