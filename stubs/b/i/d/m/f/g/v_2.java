package b.i.d.m.f.g;

import b.i.d.c;

/** Stand-in for the Crashlytics core (obfuscated name), with its data collection arbiter (b_4). */
public class v_2 {
    public final b0 b_4;

    public v_2(c app) {
        b_4 = new b0(app);
    }
}
