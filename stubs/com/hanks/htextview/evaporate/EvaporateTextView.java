// Stand-in for HTextView: a TextView that changes its text with the evaporate animation (a_4, shrunk
// name of its animator); a is the shrunk name of animateText.
package com.hanks.htextview.evaporate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EvaporateTextView extends TextView {
    public final b.j.a.b.d a_4 = new b.j.a.b.d(this);

    public EvaporateTextView(Context context) {
        this(context, null);
    }

    public EvaporateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(CharSequence text) {
        a_4.e.post(new b.j.a.b.c(a_4, text));
    }
}
