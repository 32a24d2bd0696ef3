/*
 * Builds the advanced settings screen. It sets the unit switch and label from the "CURR_UNIT"
 * preference and the hour switch from "IS_12HOURFORMAT", and gives every row a listener holding
 * this activity. The temperature and heart rate rows are shown only when records exist for the
 * current BLE address. The device type is checked last and can hide rows again, so it overrides
 * the record-based visibility. startReminderSet opens ReminderSetActivity only while BleService
 * reports a connection; otherwise it shows a not-connected toast.
 */
package com.dradanor.orunningplus.function.settings;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.ViewIds;
import app.main.core.feature.settings.AboutListener;
import app.main.core.feature.settings.AgpsListener;
import app.main.core.feature.settings.DisplayListener;
import app.main.core.feature.settings.DisplayUnitListener;
import app.main.core.feature.settings.FitcloudListener;
import app.main.core.feature.settings.HealthListener;
import app.main.core.feature.settings.HeartRateBeanQuery;
import app.main.core.feature.settings.HeartRateListener;
import app.main.core.feature.settings.LanguageListener;
import app.main.core.feature.settings.NotDisturbListener;
import app.main.core.feature.settings.TempBeanQuery;
import app.main.core.feature.settings.TempListener;
import app.main.core.feature.settings.WakeListener;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.TempBean;
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.suke.widget.SwitchButton;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.HashMap;

import unnamed.UnitSwitchListener;

public final class SystemSetActivity extends BaseActivity {
    /**
     * Same launch as the health screen, but guarded by the BLE connection state, with "RemindType"
     * carrying the reminder type.
     */
    public static final void startReminderSet(SystemSetActivity activity, int remindType) {
        if (BleService.getInstance().isConnected()) {
            Intent intent = new Intent(activity, ReminderSetActivity.class);
            intent.putExtra("RemindType", remindType);
            activity.startActivity(intent);
        } else {
            activity.showToastRes(R.string.device_state_not_conn);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        String string = getString(R.string.settings_advanced);
        setToolbar(string, true);
        SwitchButton switchButton = (SwitchButton) findView(ViewIds.sb_unit);
        PreferenceHelper preferenceHelper = PreferenceHelper.INSTANCE;
        // Checked means metric, which is stored as 0. An unset preference reads as 0.
        switchButton.setChecked(preferenceHelper.getInt("CURR_UNIT", 0) == 0);
        // Normalizes the stored unit. A value of 0 stays 0 with the metric label; any other value,
        // for example 2, is rewritten as 1 and shown as imperial.
        if (preferenceHelper.getInt("CURR_UNIT", 0) == 0) {
            preferenceHelper.put("CURR_UNIT", 0);
            ((ThemeTextView) findView(ViewIds.tv_unit)).setText(R.string.display_metr);
        } else {
            preferenceHelper.put("CURR_UNIT", 1);
            ((ThemeTextView) findView(ViewIds.tv_unit)).setText(R.string.display_imperial);
        }
        ((RelativeLayout) findView(ViewIds.ll_language)).setOnClickListener(new LanguageListener(this));
        ((RelativeLayout) findView(ViewIds.ll_display)).setOnClickListener(new DisplayListener(this));
        ((RelativeLayout) findView(ViewIds.ll_display_unit)).setOnClickListener(new DisplayUnitListener(this));
        ((SwitchButton) findView(ViewIds.sb_unit)).setOnCheckedChangeListener(new UnitSwitchListener(0, this));
        // The hour switch is set before its listener is attached, defaulting to true when unset.
        // The two UnitSwitchListener instances differ only in their first argument, 0 for units
        // and 1 for hours.
        SwitchButton switchButton2 = (SwitchButton) findView(ViewIds.sb_hour);
        switchButton2.setChecked(preferenceHelper.getBoolean("IS_12HOURFORMAT", true));
        ((SwitchButton) findView(ViewIds.sb_hour)).setOnCheckedChangeListener(new UnitSwitchListener(1, this));
        ((RelativeLayout) findView(ViewIds.ll_health_fitcloud)).setOnClickListener(new FitcloudListener(this));
        ((RelativeLayout) findView(ViewIds.ll_heart)).setOnClickListener(new HeartRateListener(this));
        ((RelativeLayout) findView(ViewIds.ll_temp)).setOnClickListener(new TempListener(this));
        ((RelativeLayout) findView(ViewIds.ll_wake)).setOnClickListener(new WakeListener(this));
        ((RelativeLayout) findView(ViewIds.ll_notDis)).setOnClickListener(new NotDisturbListener(this));
        ((RelativeLayout) findView(ViewIds.ll_health)).setOnClickListener(new HealthListener(this));
        ((RelativeLayout) findView(ViewIds.ll_agps)).setOnClickListener(new AgpsListener(this));
        ((RelativeLayout) findView(ViewIds.ll_about)).setOnClickListener(new AboutListener(this));
        // The connected device's BLE address scopes the temperature and heart rate checks below.
        String bleAddress = BleService.getInstance().getDeviceInfo().getBleAddress();
        // A blank TempBean and a TempBeanQuery for this address go to the store helper. If the
        // returned collection is not empty, the temperature row is made visible.
        if (!RealmExtensionsKt.j(new TempBean(null, 0.0f, false, null, 0, 0, 0, 0, 0, 0, 0, 2047, null), new TempBeanQuery(bleAddress)).isEmpty()) {
            RelativeLayout relativeLayout = (RelativeLayout) findView(ViewIds.ll_temp);
            relativeLayout.setVisibility(0);
        }
        // Same check for heart rate. If HeartRateBean records exist for this address, the heart
        // rate row is shown.
        if (!RealmExtensionsKt.j(new HeartRateBean(null, 0, false, null, 0, 0, 0, 0, 0, 0, 0, 2047, null), new HeartRateBeanQuery(bleAddress)).isEmpty()) {
            RelativeLayout relativeLayout2 = (RelativeLayout) findView(ViewIds.ll_heart);
            relativeLayout2.setVisibility(0);
        }
        // Runs after the record checks, so device-specific hiding wins over the visibility set
        // above. A null type leaves everything as is.
        String deviceType = BleService.getInstance().getDeviceInfo().getDeviceType();
        if (deviceType != null) {
            // Switches on the hash and confirms each case with equals, so only an exact device
            // type string takes a branch.
            switch (deviceType.hashCode()) {
                // DEVICE_ZH, like DEVICE_CRP and unknown types, returns without changing any row.
                case -1483131465:
                    if (deviceType.equals("DEVICE_ZH")) {
                        return;
                    }
                    return;
                // DEVICE_FITCLOUD shows its own health row and hides heart rate and temperature,
                // even if records made them visible.
                case -164920179:
                    if (deviceType.equals("DEVICE_FITCLOUD")) {
                        RelativeLayout relativeLayout3 = (RelativeLayout) findView(ViewIds.ll_health_fitcloud);
                        relativeLayout3.setVisibility(0);
                        RelativeLayout relativeLayout4 = (RelativeLayout) findView(ViewIds.ll_heart);
                        relativeLayout4.setVisibility(8);
                        RelativeLayout relativeLayout5 = (RelativeLayout) findView(ViewIds.ll_temp);
                        relativeLayout5.setVisibility(8);
                        return;
                    }
                    return;
                // DEVICE_2502 and DEVICE_2503 break out of the switch to the hiding block below. A
                // hash match with a different string returns instead.
                case 638596046:
                    if (deviceType.equals("DEVICE_2502")) {
                        break;
                    } else {
                        return;
                    }
                case 638596047:
                    if (deviceType.equals("DEVICE_2503")) {
                        break;
                    } else {
                        return;
                    }
                case 1267543128:
                    if (deviceType.equals("DEVICE_CRP")) {
                        return;
                    }
                    return;
                // Any type not listed returns, so only the two break cases reach the code after
                // the switch.
                default:
                    return;
            }
            // DEVICE_2502 / DEVICE_2503 only
            RelativeLayout relativeLayout6 = (RelativeLayout) findView(ViewIds.ll_heart);
            // Hides six rows for these two types: heart rate, wake, do-not-disturb, hour format,
            // display unit and health. The switches above were still initialized but are not
            // shown.
            relativeLayout6.setVisibility(8);
            RelativeLayout relativeLayout7 = (RelativeLayout) findView(ViewIds.ll_wake);
            relativeLayout7.setVisibility(8);
            RelativeLayout relativeLayout8 = (RelativeLayout) findView(ViewIds.ll_notDis);
            relativeLayout8.setVisibility(8);
            RelativeLayout relativeLayout9 = (RelativeLayout) findView(ViewIds.ll_hour_formart);
            relativeLayout9.setVisibility(8);
            RelativeLayout relativeLayout10 = (RelativeLayout) findView(ViewIds.ll_display_unit);
            relativeLayout10.setVisibility(8);
            RelativeLayout relativeLayout11 = (RelativeLayout) findView(ViewIds.ll_health);
            relativeLayout11.setVisibility(8);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_set;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Cache from view id to view, created on first use by findView.
     */
    public HashMap _\u005flayout;

    /**
     * Returns the cached view for an id. On a miss it calls findViewById once and stores the
     * result.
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
