/* Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: one work mode of an update; a its value. */
package b.n.a.c.p;

public class b_2 {
    public final int a;

    public b_2(int mode) {
        a = mode;
    }
}
