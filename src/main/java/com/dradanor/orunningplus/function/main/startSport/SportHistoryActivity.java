/*
 * Hosts the sport history screen. initView places a week statistics fragment into its container,
 * and initListeners posts a sticky UPDATE_TYPE_SPORT event stamped with the current time on the
 * default EventBus. Views are found through findView, which caches each lookup by id.
 */
package com.dradanor.orunningplus.function.main.startSport;

import android.view.View;

import app.event.MessageEvent;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.function.sportStatistics.week.WeekStatisFragment;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class SportHistoryActivity extends BaseActivity {
    public HashMap viewCache17;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_history;
    }

    /**
     * The fragment transaction is committed asynchronously, so the fragment may attach after this
     * method returns.
     */
    @Override
    public void initView() {
        // Below the history its layout hosts: the week statistics, reloaded for each sport mode picked.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_week_statis, new WeekStatisFragment(1)).commit();
    }

    @Override
    public void initListeners() {
        // Posted as sticky so the bus keeps the latest event and also delivers it to subscribers
        // that register after the post, such as a fragment that attaches later.
        EventBus.getDefault().postSticky(new MessageEvent("UPDATE_TYPE_SPORT", new Date()));
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View findView(int i) {
        // Same lazy cache as findView in MotionSettingsActivity: lookups that return null are
        // stored but retried.
        if(viewCache17 == null){
            viewCache17 = new HashMap();
        }
        View view = (View) viewCache17.get(i);
        if(view == null){
            view = this.findViewById(i);
            viewCache17.put(i, view);
        }
        return view;

    }
}
