/* Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: upgrade info; u the work modes on offer. */
package b.n.a.c.h;

import java.util.List;

public class a {
    public List<b.n.a.c.p.b_2> u;
}
