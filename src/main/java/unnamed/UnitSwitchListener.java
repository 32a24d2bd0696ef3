/*
 * Handles two switches on a system settings screen. Mode 0 saves the unit choice, updates the unit
 * label and passes the switch state to setLoading on the service's current device view, if there
 * is one. Mode 1 saves the 12-hour flag and posts a device event only while the Bluetooth service
 * reports a connection. Otherwise it shows a not-connected toast and saves nothing.
 */
package unnamed;

import app.base.DeviceView;
import app.constants.ConstantsHolder;
import app.core.ViewIds;
import app.event.MessageEvent;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.suke.widget.SwitchButton;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public final class UnitSwitchListener implements SwitchButton.OnCheckedChangeListener {
    // 0: metric/imperial switch, 1: 12-hour format switch
    public final int mode;
    public final Object activity;

    public UnitSwitchListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(SwitchButton switchButton, boolean checked) {
        switch (mode) {
            case 0:
                if (checked) {
                    // Checked means metric, stored as CURR_UNIT 0, and unchecked means imperial,
                    // stored as 1. The distance wheel listener writes the same key, using position
                    // 0 for its metric list.
                    PreferenceHelper.PreferenceStore.put("CURR_UNIT", 0);
                    ((ThemeTextView) ((SystemSetActivity) activity).findView(ViewIds.tv_unit)).setText(R.string.display_metr);
                } else {
                    PreferenceHelper.PreferenceStore.put("CURR_UNIT", 1);
                    ((ThemeTextView) ((SystemSetActivity) activity).findView(ViewIds.tv_unit)).setText(R.string.display_imperial);
                }
                BleService service = BleService.Companion.getInstance();
                // This throws NullPointerException if the service singleton does not exist yet.
                // After that, the device view is read from a static field, not from this instance.
                Objects.requireNonNull(service);
                DeviceView deviceView = BleService.device;
                if (deviceView != null) {
                    deviceView.setLoading(checked);
                    return;
                }
                return;
            case 1:
                // When the device is not connected, the switch keeps its new position, but the
                // preference and the event are left unchanged.
                if (BleService.Companion.getInstance().isConnected()) {
                    PreferenceHelper.PreferenceStore.put("IS_12HOURFORMAT", checked);
                    // The preference is written before posting, so a subscriber that reads
                    // IS_12HOURFORMAT while handling the event sees the new value.
                    EventBus.getDefault().post(new MessageEvent(ConstantsHolder.DEVICE_EVENT, "SWITCH_HOUR_TYPE"));
                } else {
                    ((SystemSetActivity) activity).showToastRes(R.string.device_state_not_conn);
                }
                return;
            default:
                throw null;
        }
    }
}
