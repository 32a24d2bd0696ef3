/*
 * Stateless, so one shared INSTANCE is enough: it finds the sb_item SwitchButton inside the given
 * view and logs whether it is checked, changing nothing.
 */
package app.settings2;

import android.view.View;

import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.suke.widget.SwitchButton;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

public final  class SwitchItemClickListener implements b_2.h {
    public static final SwitchItemClickListener INSTANCE = new SwitchItemClickListener();

    @Override
    public final void a(b_2<Object, c> adapter, View view, int position) {
        SwitchButton switchButton = view.findViewById(R.id.sb_item);
        AppLog.logger.log(" switchButton.isChecked  " + switchButton.isChecked());
    }

}
