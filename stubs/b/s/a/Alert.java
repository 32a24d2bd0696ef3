// Stand-in for Alerter: the banner an Alerter shows at the top of the screen, with an icon (shown
// while f is set), an optional progress and a text on a coloured background.
package b.s.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Alert extends LinearLayout {
    public boolean f = true;
    final ImageView icon;
    final ProgressBar progress;
    final TextView text;

    public Alert(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 2, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        icon = new ImageView(context);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, 0, pad, 0);
        addView(icon);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(progress);
    }

    public void setEnableProgress(boolean enabled) {
        progress.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int iconResId) {
        icon.setImageResource(iconResId);
    }

    public void setAlertBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setText(CharSequence message) {
        text.setText(message);
    }
}
