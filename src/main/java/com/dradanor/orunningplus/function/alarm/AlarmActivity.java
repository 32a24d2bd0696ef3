/*
 * Screen that only shows the alarm layout: its lifecycle hooks and click handler are empty, so all
 * of its content comes from the layout file.
 */
package com.dradanor.orunningplus.function.alarm;

import android.view.View;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;

import java.util.HashMap;

public final class AlarmActivity extends BaseActivity {
    /**
     * Filled lazily by findView, one entry per looked-up id, and never cleared.
     */
    public HashMap viewCache5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public View findView(int i) {
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }
        View view = (View) this.viewCache5.get(Integer.valueOf(i));
        // A cached null counts as a miss, so ids that return no view are looked up again each
        // time.
        if (view == null) {
            view = findViewById(i);
            this.viewCache5.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
