/*
 * Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: how to reach
 * the watch; a_4 its address, b_4 whether to bond, c the connect attempts. a is its builder.
 */
package b.n.a.c.s;

public class b_2 {
    public String a_4;
    public boolean b_4;
    public int c;

    public static class a {
        public final b_2 a = new b_2();
    }
}
