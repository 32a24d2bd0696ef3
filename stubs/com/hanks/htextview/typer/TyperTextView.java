// Stand-in for HTextView: a TextView that types its new text in, one character every 50 ms.
package com.hanks.htextview.typer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TyperTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TyperTextView(Context context) {
        this(context, null);
    }

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        handler.removeCallbacksAndMessages(null);
        setText("");
        for (int i = 1; i <= text.length(); i++) {
            CharSequence typed = text.subSequence(0, i);
            handler.postDelayed(() -> setText(typed), 50L * i);
        }
    }
}
