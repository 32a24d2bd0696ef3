// Stand-in for Alerter under its shrunk name: Alerter, with a for create, field a for alert and b for show.
package b.s.a;

import android.app.Activity;

public class d extends Alerter {
    public final Alert a = alert;

    private d(Activity activity) {
        super(activity);
    }

    public static d a(Activity activity) {
        return new d(activity);
    }

    public d b() {
        show();
        return this;
    }
}
