/*
 * Lets the user pick one of two values under the "CURR_UNIT" preference and one of two under
 * "CURR_UNIT_TEMP", each stored as 0 or 1 through PreferenceHelper. Each row click writes its
 * value and then calls refreshUnitSelection. That method redraws the selection images from the
 * stored values and hands the "CURR_UNIT" choice to the device held by BleService. initView wires
 * the four rows once, and every view lookup goes through findView's per-activity cache.
 */
package com.dradanor.orunningplus.function.unit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.ViewIds;
import app.base.DeviceView;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.service.BleService;

import java.util.HashMap;
import java.util.Objects;

public final class UnitSetActivity extends BaseActivity {
    public static final int DEFAULT_UNIT = 0;
    /**
     * Maps a view id to the View found for it; findView creates it lazily, so it is null until the
     * first lookup.
     */
    public HashMap viewCache;

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        String string = getString(R.string.profile_unit);
        setToolbar(string, true);
        // Drawing the images before any click means a fresh screen already shows the saved choice;
        // with nothing stored, both preferences read as 0, so the first and third images show.
        refreshUnitSelection();
        ((RelativeLayout) findView(ViewIds.rl_unit_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Refresh re-reads the preference instead of using the clicked value, so the
                // images always match what was stored.
                PreferenceHelper.INSTANCE.putInt("CURR_UNIT", 0);
                UnitSetActivity activity = UnitSetActivity.this;
                int defaultUnit = UnitSetActivity.DEFAULT_UNIT;
                activity.refreshUnitSelection();
            }
        });
        ((RelativeLayout) findView(ViewIds.rl_unit_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Value 1 shows the second image; refresh only tests for 0, so any nonzero value
                // would look the same.
                PreferenceHelper.INSTANCE.putInt("CURR_UNIT", 1);
                UnitSetActivity activity = UnitSetActivity.this;
                int defaultUnit = UnitSetActivity.DEFAULT_UNIT;
                activity.refreshUnitSelection();
            }
        });
        ((RelativeLayout) findView(ViewIds.rl_unit_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The third and fourth rows write "CURR_UNIT_TEMP" instead, which drives only the
                // third and fourth images.
                PreferenceHelper.INSTANCE.putInt("CURR_UNIT_TEMP", 0);
                UnitSetActivity activity = UnitSetActivity.this;
                int defaultUnit = UnitSetActivity.DEFAULT_UNIT;
                activity.refreshUnitSelection();
            }
        });
        ((RelativeLayout) findView(ViewIds.rl_unit_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreferenceHelper.INSTANCE.putInt("CURR_UNIT_TEMP", 1);
                UnitSetActivity activity = UnitSetActivity.this;
                int defaultUnit = UnitSetActivity.DEFAULT_UNIT;
                activity.refreshUnitSelection();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unit_set;
    }

    /**
     * Each pair of images is exclusive: 0 (also the default when unset) makes the first image of
     * the pair VISIBLE (0) and the second GONE (8), and any other value flips them. For example,
     * CURR_UNIT 1 with CURR_UNIT_TEMP 0 shows images two and three.
     */
    public final void refreshUnitSelection() {
        PreferenceHelper preferenceStore = PreferenceHelper.INSTANCE;
        if (preferenceStore.getInt("CURR_UNIT", 0) == 0) {
            ImageView imageView = (ImageView) findView(ViewIds.iv_select_1);
            imageView.setVisibility(0);
            ImageView imageView2 = (ImageView) findView(ViewIds.iv_select_2);
            imageView2.setVisibility(8);
        } else {
            ImageView imageView3 = (ImageView) findView(ViewIds.iv_select_1);
            imageView3.setVisibility(8);
            ImageView imageView4 = (ImageView) findView(ViewIds.iv_select_2);
            imageView4.setVisibility(0);
        }
        if (preferenceStore.getInt("CURR_UNIT_TEMP", 0) == 0) {
            ImageView imageView5 = (ImageView) findView(ViewIds.iv_select_3);
            imageView5.setVisibility(0);
            ImageView imageView6 = (ImageView) findView(ViewIds.iv_select_4);
            imageView6.setVisibility(8);
        } else {
            ImageView imageView7 = (ImageView) findView(ViewIds.iv_select_3);
            imageView7.setVisibility(8);
            ImageView imageView8 = (ImageView) findView(ViewIds.iv_select_4);
            imageView8.setVisibility(0);
        }
        // Pushes the current distance unit to the connected device
        BleService service = BleService.Companion.getInstance();
        // True only when "CURR_UNIT" is 0; this boolean is the only value passed to the device.
        boolean metricUnit = preferenceStore.getInt("CURR_UNIT", 0) == 0;
        // Throws NullPointerException when no BleService instance exists; the preference is
        // already saved by then.
        Objects.requireNonNull(service);
        // The device comes from the static field, not from the instance just checked; with no
        // device set the push is skipped and nothing else changes.
        DeviceView device = BleService.device;
        if (device != null) {
            device.setLoading(metricUnit);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns the cached view for an id and calls findViewById only on a miss. A null result is
     * stored too, but since null reads as a miss it is searched again on the next call.
     */
    @Override
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
