/*
 * Handles a reminder row's switch by forwarding the new checked state and the row's RemindBean to
 * the adapter's switch listener, unless the IS_DEVICE_REMIND preference is set.
 */
package app.remind.listener;

import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.RemindBean;
import com.suke.widget.SwitchButton;

public final class RemindSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final ReminderAdapter adapter;
    public final RemindBean remindBean;

    public RemindSwitchListener(ReminderAdapter adapter, b.e.a.c.a.c helper, RemindBean remindBean) {
        this.adapter = adapter;
        this.remindBean = remindBean;
    }

    @Override
    public final void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        PreferenceHelper prefs = PreferenceHelper.PreferenceStore;
        // A true flag is reset to false and this one change is not forwarded, so each set of the
        // flag suppresses a single callback; a missing adapter listener also drops the change.
        if (prefs.getBoolean("IS_DEVICE_REMIND", false)) {
            prefs.put("IS_DEVICE_REMIND", Boolean.FALSE);
        } else {
            ReminderAdapter.ReminderSwitchListener switchListener = this.adapter.switchListener;
            if (switchListener != null) {
                switchListener.onSwitch(isChecked, this.remindBean);
            }
        }
    }
}
