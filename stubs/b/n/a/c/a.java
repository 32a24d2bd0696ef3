/* Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: its DFU exception. */
package b.n.a.c;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
