/*
 * A TextView subclass whose one addition, setTextColor2, passes the color straight to
 * setTextColor; both constructors only forward to TextView.
 */
package com.dradanor.orunningplus.view.them;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the app's themed screens.
 */
public class ThemeTextView extends TextView {

    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor2(int color) {
        setTextColor(color);
    }
}
