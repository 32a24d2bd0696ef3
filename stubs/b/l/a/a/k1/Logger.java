package b.l.a.a.k1;

import android.content.Context;

import com.dradanor.orunningplus.view.CommonDialog;

/**
 * Shrinker-made holder through which fragments build the app's dialog (same as a.S).
 */
public final class Logger {
    public static CommonDialog showDialog(Context context, String title, String message) {
        return a.S(context, title, message);
    }
}
