package b.i.d.m;

import b.i.d.c;
import b.i.d.m.f.g.v_2;

/**
 * Stand-in for FirebaseCrashlytics (obfuscated name): no crash reports are sent anywhere; it keeps
 * the collection switch of its core (a).
 */
public class e {
    public final v_2 a;

    public e(c app) {
        a = new v_2(app);
    }
}
