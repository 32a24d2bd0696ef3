/*
 * Handles the 12-hour time switch. It saves the choice to preferences, then announces it on the
 * default EventBus as a device event.
 */
package com.dradanor.orunningplus.function.settingdevice;

import app.constants.ConstantsHolder;
import app.event.MessageEvent;
import app.util.PreferenceHelper;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

public final class HourFormatListener implements SwitchButton.OnCheckedChangeListener {
    /**
     * One shared instance, so every screen that attaches it uses the same stateless listener.
     */
    public static final HourFormatListener instance = new HourFormatListener();

    @Override
    public final void onCheckedChanged(SwitchButton switchButton, boolean z) {
        // The preference is written before the event is posted. Any subscriber that reads
        // "IS_12HOURFORMAT" while handling the event therefore sees the new value.
        PreferenceHelper.INSTANCE.put("IS_12HOURFORMAT", z);
        EventBus.getDefault().post(new MessageEvent(ConstantsHolder.DEVICE_EVENT, "SWITCH_HOUR_TYPE"));
    }
}
