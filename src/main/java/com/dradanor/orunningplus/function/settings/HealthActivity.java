/*
 * A health reminders screen. It wires the sedentary, drink, medicine and meeting rows to click
 * listeners, each given this activity. Afterwards it adjusts which rows are shown according to the
 * connected device type reported by BleService. startReminderSet opens ReminderSetActivity and
 * passes the chosen reminder type as the "RemindType" extra. It does no connection check.
 */
package com.dradanor.orunningplus.function.settings;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.ViewIds;
import app.main.core.feature.settings.DrinkListener;
import app.main.core.feature.settings.MedicineListener;
import app.main.core.feature.settings.MeetingListener;
import app.main.core.feature.settings.SedentaryListener;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.service.BleService;

import java.util.HashMap;

public final class HealthActivity extends BaseActivity {
    /**
     * Static, taking the activity as a parameter, so code outside the activity can launch the
     * reminder editor for it.
     */
    public static final void startReminderSet(HealthActivity activity, int remindType) {
        Intent intent = new Intent(activity, ReminderSetActivity.class);
        intent.putExtra("RemindType", remindType);
        activity.startActivity(intent);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        String string = getString(R.string.setting_healthy);
        setToolbar(string, true);
        ((RelativeLayout) findView(ViewIds.ll_sedentary)).setOnClickListener(new SedentaryListener(this));
        ((RelativeLayout) findView(ViewIds.ll_drink)).setOnClickListener(new DrinkListener(this));
        ((RelativeLayout) findView(ViewIds.ll_medcine)).setOnClickListener(new MedicineListener(this));
        ((RelativeLayout) findView(ViewIds.ll_meeting)).setOnClickListener(new MeetingListener(this));
        // A null device type skips every adjustment, leaving all four rows as the layout defines
        // them.
        String deviceType = BleService.getInstance().getDeviceInfo().getDeviceType();
        if (deviceType != null) {
            // The hash acts as a quick filter and each branch confirms with equals, so a different
            // string with the same hash is not mistaken for a device type.
            int hashCode = deviceType.hashCode();
            if (hashCode != -1523131641) {
                if (hashCode != -1483131465) {
                    if (hashCode != -164920179) {
                        if (hashCode == 1267543128 && deviceType.equals("DEVICE_CRP")) {
                            // Only DEVICE_CRP hides the drink reminder; 8 is View.GONE.
                            RelativeLayout relativeLayout = (RelativeLayout) findView(ViewIds.ll_drink);
                            relativeLayout.setVisibility(8);
                        }
                    } else if (deviceType.equals("DEVICE_FITCLOUD")) {
                        // no change for this device type
                    }
                } else if (deviceType.equals("DEVICE_ZH")) {
                    // DEVICE_ZH forces the medicine and meeting rows visible; 0 is View.VISIBLE.
                    // DEVICE_FITCLOUD, DEVICE_OPLAYER and unmatched types change nothing.
                    RelativeLayout relativeLayout2 = (RelativeLayout) findView(ViewIds.ll_medcine);
                    relativeLayout2.setVisibility(0);
                    RelativeLayout relativeLayout3 = (RelativeLayout) findView(ViewIds.ll_meeting);
                    relativeLayout3.setVisibility(0);
                }
            } else if (deviceType.equals("DEVICE_OPLAYER")) {
                // no change for this device type
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_health;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Cache from view id to view, filled lazily by findView.
     */
    public HashMap _\u005flayout;

    /**
     * Returns the cached view for an id, or looks it up once and stores it.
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
