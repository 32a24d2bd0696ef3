// Stand-in for RxPermissions under its shrunk name: the answer for one permission (Permission): a_4
// its name, b_4 whether it is granted, c whether Android advises showing the reason before asking again.
package b.t.a;

public class e {
    public final String a_4;
    public final boolean b_4;
    public final boolean c;

    public e(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        a_4 = name;
        b_4 = granted;
        c = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name=" + a_4 + ", granted=" + b_4 + ", shouldShowRequestPermissionRationale=" + c + "}";
    }
}
