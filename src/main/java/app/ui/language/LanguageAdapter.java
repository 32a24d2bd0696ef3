/*
 * Shows one language row from a two-element String array. Element 0 is the displayed name. Element
 * 1 is a language code checked against the APP_LANGUAGE preference (default "auto") to show or
 * hide the iv_ok mark.
 */
package app.ui.language;

import android.view.View;
import android.widget.ImageView;

import app.util.PreferenceHelper;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.intersales.denverbfh14.R;

import java.util.List;

import s.z.g;

public final class LanguageAdapter extends b_2 {

    public LanguageAdapter(int layoutResId, List<String[]> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert( c helper, Object item) {
        String[] pair = (String[]) item;
        if (helper != null) {
            helper.f(R.id.tv_language, pair != null ? pair[0] : null);
        }
        ImageView imageView = null;
        if (helper != null)
            imageView = (ImageView) helper.b(R.id.iv_ok);
        // String.valueOf turns a null code into the text "null", so a null pair does not throw
        // here.
        String languageCode = String.valueOf(pair != null ? pair[1] : null);
        if (g.a(PreferenceHelper.INSTANCE.getString("APP_LANGUAGE", "auto"), languageCode, false, 2)) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
