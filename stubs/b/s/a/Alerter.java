// Stand-in for Alerter: create(activity) makes an Alert for the activity, show() lays it over the top
// of the screen, replacing one already shown there, until a tap or three seconds take it away.
package b.s.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Alerter {
    public final Alert alert;
    private final Activity activity;

    protected Alerter(Activity activity) {
        this.activity = activity;
        this.alert = new Alert(activity);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof Alert) decor.removeViewAt(i);
        }
        alert.icon.setVisibility(alert.f ? View.VISIBLE : View.GONE);
        decor.addView(alert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Runnable hide = () -> decor.removeView(alert);
        alert.setOnClickListener(v -> hide.run());
        alert.postDelayed(hide, 3000);
        return this;
    }
}
