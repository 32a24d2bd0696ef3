package b.i.d.x;

import b.i.a.b.m.i_2;

/** Stand-in for the Remote Config continuation (obfuscated name) that ends the setting of defaults. */
public class f implements i_2.SuccessContinuation<b.i.d.x.r.f, Void> {
    public static final f a = new f();

    @Override
    public i_2<Void> then(b.i.d.x.r.f container) {
        return b.i.a.b.d.o.n.b_2.j0(null);
    }
}
