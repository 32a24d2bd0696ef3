// Stand-in for HTextView under its shrunk name: the evaporate animation of an EvaporateTextView. It
// lifts the old text up and away while fading it out, then lets the new text rise in. e is the
// Handler its steps are posted on.
package b.j.a.b;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class d {
    public final Handler e = new Handler(Looper.getMainLooper());
    private final TextView view;

    public d(TextView view) {
        this.view = view;
    }

    public void animateText(CharSequence text) {
        float rise = view.getTextSize();
        view.animate().cancel();
        view.animate().alpha(0f).translationY(-rise).setDuration(200).withEndAction(() -> {
            view.setText(text);
            view.setTranslationY(rise);
            view.animate().alpha(1f).translationY(0f).setDuration(200);
        });
    }
}
