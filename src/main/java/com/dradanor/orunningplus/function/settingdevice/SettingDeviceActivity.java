/*
 * A device settings screen with a single switch for the 12-hour time format. It sets the switch
 * from the saved preference and then hands changes to the shared HourFormatListener. findView
 * caches views by id, so the repeated lookups of the switch cost one findViewById.
 */
package com.dradanor.orunningplus.function.settingdevice;

import android.view.View;

import app.core.ViewIds;
import app.util.AppContext;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

public final class SettingDeviceActivity extends BaseActivity {
    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        // The switch is set from the preference before the listener is attached, so restoring the
        // saved state cannot trigger a save or an event.
        SwitchButton switchButton = (SwitchButton) findView(ViewIds.sb_timesystem);
        // With no saved value, the default is true, meaning the 12-hour format.
        switchButton.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_12HOURFORMAT", true));
        ((SwitchButton) findView(ViewIds.sb_timesystem)).setOnCheckedChangeListener(HourFormatListener.instance);
        setToolbar(AppContext.INSTANCE.getString(R.string.settings_device_set), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_device;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Cache from view id to view, created on the first findView call.
     */
    public HashMap _\u005flayout;

    /**
     * Returns the cached view for an id, or looks it up once and caches it.
     */
    @Override
    public View findView(int i) {
        if (this._\u005flayout == null) {
            this._\u005flayout = new HashMap();
        }
        View view = (View) this._\u005flayout.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._\u005flayout.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
