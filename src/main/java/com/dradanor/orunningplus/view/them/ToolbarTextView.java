package com.dradanor.orunningplus.view.them;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view of the toolbars (titles, battery and connection state).
 */
public class ToolbarTextView extends ThemeTextView {

    public ToolbarTextView(Context context) {
        super(context);
    }

    public ToolbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
