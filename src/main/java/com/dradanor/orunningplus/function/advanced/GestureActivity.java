/*
 * Shows the wrist raise setting as a switch restored from the IS_WRIST preference. Each toggle
 * saves the new state to that preference. When BleService.device is set, the toggle also passes
 * the state to it through setSwitchStates, with false as the first argument. Views come from
 * findView, which caches lookups by id.
 */
package com.dradanor.orunningplus.function.advanced;

import android.view.View;

import app.core.ViewIds;
import app.base.DeviceView;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.service.BleService;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Objects;

/**
 * 抬腕设置
 */
public final class GestureActivity extends BaseActivity {
    public boolean wristEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }


    @Override
    public void initView() {
        String title = this.getString(R.string.settings_wake_up);
        this.setToolbar(title, true);

        final SwitchButton sb_advanced_gesture_wrist = (SwitchButton) this.findView(ViewIds.sb_advanced_gesture_wrist);
        // The listener is attached only after this call, so restoring the saved state neither
        // writes it back nor sends it to the device.
        sb_advanced_gesture_wrist.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_WRIST", false));

        sb_advanced_gesture_wrist.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                GestureActivity.this.wristEnabled = isChecked;
                // The preference is saved before the device check, so the choice persists even
                // when no device object is set.
                PreferenceHelper.INSTANCE.putBoolean("IS_WRIST", isChecked);
                BleService service = BleService.Companion.getInstance();
                // Throws NullPointerException if no service instance exists. The device itself is
                // read from the static field, not from this instance.
                Objects.requireNonNull(service);
                DeviceView deviceView = BleService.device;
                if (deviceView != null) {
                    deviceView.setSwitchStates(false, GestureActivity.this.wristEnabled);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {

    }


    public HashMap viewCache3;

    @Override
    public View findView(int viewId) {
        // Lazy per-id cache. A null result is stored but comes back from get as a miss, which
        // triggers a new search.
        if (viewCache3 == null) viewCache3 = new HashMap();
        View view = (View) viewCache3.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache3.put(viewId, view);
        }
        return view;
    }

}
