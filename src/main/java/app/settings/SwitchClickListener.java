/*
 * Handles item clicks from a b_2 adapter by logging the checked state of the item's SwitchButton,
 * found under sb_item; it changes no setting. One shared INSTANCE suffices because the listener
 * holds no state.
 */
package app.settings;

import android.view.View;

import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.suke.widget.SwitchButton;

import b.e.a.c.a.b_2;

public final class SwitchClickListener implements b_2.h {
    public static final SwitchClickListener INSTANCE = new SwitchClickListener();

    @Override
    public final void a(b_2<Object, b.e.a.c.a.c> adapter, View view, int position) {
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.sb_item);
        AppLog.Companion logger = AppLog.logger;
        logger.log(" switchButton.isChecked  " + switchButton.isChecked());
    }
}
