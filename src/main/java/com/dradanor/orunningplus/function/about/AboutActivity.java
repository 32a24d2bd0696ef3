/*
 * Shows the about screen with the app's version name and version code and a titled toolbar, and
 * opens KeyCheckActivity when the logo area is tapped four times within one second. Views are
 * looked up through findView, which caches each found view by id in a map, and initView uses it
 * for every lookup. The lifecycle callbacks only call the base class and write a log line.
 */
package com.dradanor.orunningplus.function.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ViewIds;
import app.util.AppHelper;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;

/**
 * 关于
 */
public final class AboutActivity extends BaseActivity {
    // Click code begin
    public final int maxClicks = 4;
    /**
     * Window in uptime milliseconds; the oldest of the last maxClicks taps must fall inside it for
     * the tap sequence to count.
     */
    public final long clickWindowMillis = 1000;
    /**
     * Holds the latest tap times, oldest at index 0 and newest at the end; replacing it with a new
     * array of zeros clears the history.
     */
    public long[] clickTimestamps = new long[maxClicks];
    // Click code end

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {

        TextView tv_about_version = (ThemeTextView) this.findView(ViewIds.tv_about_version);
        tv_about_version.setText(getString(R.string.firmware_version) + " : " + AppHelper.INSTANCE.getVersionName(this));
        TextView tv_about_date = (ThemeTextView) this.findView(ViewIds.tv_about_date);
        // The version code is shown in parentheses, so a code of 42 is shown as "(42)".
        tv_about_date.setText("(" + AppHelper.INSTANCE.getVersionCode(this) + ")");


        String title = getString(R.string.settings_about);
        this.setToolbar(title, true);

        // Click code begin
        final RelativeLayout rl_logo = (RelativeLayout) this.findView(ViewIds.rl_logo);
        // Example: taps at 5000, 5200, 5500 and 5900 ms leave [5000, 5200, 5500, 5900]. On the
        // fourth tap 5000 >= 5900 - 1000 holds, so the screen opens. A fourth tap at 6100 would
        // not open it, because 5000 < 5100.
        rl_logo.setOnClickListener(view -> {
            // Click 1: Copy previous value from [1] => [0], to [2] => [1], [3] => [2]
            System.arraycopy(AboutActivity.this.clickTimestamps, 1, AboutActivity.this.clickTimestamps, 0, AboutActivity.this.clickTimestamps.length - 1);

            // Click 2: Takes System upTime. Where device can be awake
            AboutActivity.this.clickTimestamps[AboutActivity.this.clickTimestamps.length - 1] = SystemClock.uptimeMillis();

            // Click 3: Conditional code is going through Clicks are within 1 sec. If so, pass Clicks
            if (AboutActivity.this.clickTimestamps[0] >= (SystemClock.uptimeMillis() - AboutActivity.this.clickWindowMillis)) {
                // Click 4: Reset the clicks so that further clicking starts counting anew, then open the key check screen
                AboutActivity.this.clickTimestamps = new long[AboutActivity.this.maxClicks];
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, KeyCheckActivity.class));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.INSTANCE.log("onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.INSTANCE.log("onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.INSTANCE.log("onResume");
    }

    @Override
    public void onClick(View v) {

    }

    public HashMap viewCache2;

    @Override
    public View findView(int viewId) {
        // The map is created on the first lookup. A missing view is stored as null, which get
        // returns as a miss, so the next call searches for it again.
        if (viewCache2 == null) viewCache2 = new HashMap();
        View view = (View) viewCache2.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache2.put(viewId, view);
        }
        return view;
    }
}
