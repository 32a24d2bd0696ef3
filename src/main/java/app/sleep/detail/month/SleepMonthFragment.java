/*
 * Builds a month view of sleep for the connected device. loadSleepData walks each day of the month
 * that holds the chosen date, turns each day's stored sleep segments into one chart entry, and
 * averages the per-day totals. updateSummary then writes that average and its share of the user's
 * sleep goal into text views and hands the entries to the line chart. loadSleepData must run
 * before updateSummary, because updateSummary only reads chartItems and totalSleepMinutes;
 * initData runs the pair once and again on every date change. View lookups go through a
 * per-fragment cache that is emptied when the view is destroyed.
 */
package app.sleep.detail.month;

import android.view.View;

import app.core.ViewIds;
import app.ble.device.HealthDataSaver;
import app.ble.device.MonthSleepQuery;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DateUtils;
import app.base.BaseFragment;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.DateView.DateSelectView;
import com.dradanor.orunningplus.view.LinChart.LinChartLayout;
import com.dradanor.orunningplus.view.LinChart.SleepData;
import com.dradanor.orunningplus.view.LinChart.SleepLineChartData;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.DateFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class SleepMonthFragment extends BaseFragment {
    public HashMap _$_findViewCache;
    /**
     * Holds the sum of per-day minutes while loading, then the truncated average over days that
     * had data; updateSummary treats 0 as "no data".
     */
    public int totalSleepMinutes;
    /**
     * One entry per day of the shown month, in date order from day one; it is rebuilt from empty
     * on every load.
     */
    public List<SleepLineChartData> chartItems = new ArrayList();
    public Date selectedDate = new Date();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy, so they are dropped, and the next
        // lookup finds them again in the new hierarchy.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void loadSleepData(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        // Both outputs are reset first, so a new date never adds to the previous month's entries
        // or total.
        this.chartItems.clear();
        this.totalSleepMinutes = 0;
        Date previousDay = DateUtils.helper.previousDay(date);
        Intrinsics.checkNotNullParameter(previousDay, "date");
        String bleAddress = BleService.Companion.getInstance().getDeviceInfo().getBleAddress();
        // The static year and month on HealthDataSaver are set from the day before the given date,
        // before the month query and the per-day lookups run.
        HealthDataSaver.year = DateUtils.helper.getYear(previousDay);
        HealthDataSaver.month = DateUtils.helper.getMonth(previousDay);
        // The blank SleepBean only serves as the model type for the Realm query, and
        // MonthSleepQuery is built with the device's BLE address.
        List monthRecords = RealmExtensionsKt.query(new SleepBean(null, null, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16383, null), new MonthSleepQuery(bleAddress));
        int daysWithData = 0;
        // With no records for the month, the chart is cleared and gets one empty entry per day (30
        // for a 30-day month), so it still shows a full month of slots.
        if (monthRecords.isEmpty()) {
            ((LinChartLayout) _$_findCachedViewById(ViewIds.linChartLayout_sleep_details)).removeAllViews();
            int daysInMonth = DateUtils.helper.daysInMonthOf(date);
            for (int i = 1; i <= daysInMonth; i++) {
                this.chartItems.add(new SleepLineChartData(null, 0.0f, null));
            }
            this.totalSleepMinutes = 0;
            return;
        }
        Date firstDayOfMonth = DateUtils.helper.firstDayOfMonth(date);
        int daysInMonthOf = DateUtils.helper.daysInMonthOf(date);
        // Each pass reads the day before firstDayOfMonth and then advances firstDayOfMonth by one
        // day at the loop's end, so pass n reads the day before day n.
        for (int i2 = 1; i2 <= daysInMonthOf; i2++) {
            List<SleepBean> sleepList = HealthDataSaver.getSleepList(DateUtils.helper.previousDay(firstDayOfMonth));
            AppLog.Companion.log("查询总睡眠 " + sleepList);
            SleepBean firstSleep = HealthDataSaver.getFirstSleep(DateUtils.helper.previousDay(firstDayOfMonth));
            List<SleepData> sleepDataList = new ArrayList<>();
            // A day counts only when it has segments and a first sleep record; otherwise it gets
            // an empty placeholder entry and stays out of the average.
            if (!sleepList.isEmpty() && firstSleep != null) {
                ArrayList laterSleeps = new ArrayList();
                ArrayList earlySleeps = new ArrayList();
                for (SleepBean sleepBean : sleepList) {
                    sleepDataList.add(new SleepData(sleepBean.getSleepMode(), sleepBean.getSubTime()));
                    // Segments at hour 12 or earlier go to earlySleeps and segments from hour 13
                    // on go to laterSleeps; every segment also becomes a SleepData point for the
                    // chart.
                    if (sleepBean.getHour() <= 12) {
                        earlySleeps.add(sleepBean);
                    } else {
                        laterSleeps.add(sleepBean);
                    }
                }
                // A record taken from laterSleeps replaces the one from earlySleeps whenever
                // laterSleeps has any entries. Its date, formatted as yyyy-MM-dd HH:mm:ss, labels
                // the chart entry, and a null record passes null to the formatter.
                SleepBean first = !earlySleeps.isEmpty() ? (SleepBean) s.q.e.g(earlySleeps) : null;
                if (!laterSleeps.isEmpty()) {
                    first = (SleepBean) s.q.e.g(laterSleeps);
                }
                // The day's minutes are the light plus deep values of the first sleep record, not
                // a sum over all segments; for example, 300 light and 120 deep give 420.
                int light = firstSleep.getLight() + firstSleep.getDeep();
                this.totalSleepMinutes += light;
                daysWithData++;
                this.chartItems.add(new SleepLineChartData(sleepDataList, light, DateFormatter.format(first == null ? null : first.getDate(), "yyyy-MM-dd HH:mm:ss")));
            } else {
                this.chartItems.add(new SleepLineChartData(null, 0.0f, null));
            }
            firstDayOfMonth = DateUtils.helper.nextDay(firstDayOfMonth);
        }
        // Integer average over days with data only, truncated: days of 420, 480 and 451 minutes
        // give 1351 / 3 = 450. When no day had data the step is skipped and the value stays 0.
        if (daysWithData != 0) {
            this.totalSleepMinutes /= daysWithData;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_deatail_month;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The default date (now) is loaded and shown before the listener is registered; each later
        // date change repeats the same load-then-show order.
        loadSleepData(this.selectedDate);
        updateSummary();
        int i = ViewIds.dsv_month;
        ((DateSelectView) _$_findCachedViewById(i)).setListener(new DateSelectView.onDateChageListener() {
            @Override // com.dradanor.orunningplus.view.DateView.DateSelectView.onDateChageListener
            public void OnChage(Date date) {
                Intrinsics.checkNotNullParameter(date, "date");
                SleepMonthFragment.this.selectedDate = date;
                SleepMonthFragment sleepMonthFragment = SleepMonthFragment.this;
                sleepMonthFragment.loadSleepData(sleepMonthFragment.selectedDate);
                SleepMonthFragment.this.updateSummary();
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the view with this id from the fragment's view and caches it in the map. It returns
     * null without caching when the fragment has no view yet. A null from findViewById is stored
     * too, but the null check makes the next call look it up again.
     */
    public View _$_findCachedViewById(int i) {
        Map map;
        if (this._$_findViewCache == null) {
            map = new HashMap();
            this._$_findViewCache = (HashMap) map;
        } else {
            map = this._$_findViewCache;
        }
        View view = (View) map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            map.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onVisible() {
    }

    public final void updateSummary() {
        // A zero average shows fixed "0h0min" and "0%" texts and never reads the goal.
        if (this.totalSleepMinutes == 0) {
            ThemeTextView themeTextView = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_time);
            Intrinsics.checkNotNullExpressionValue(themeTextView, "tv_sleep_details_time");
            themeTextView.setText("0h0min");
            ThemeTextView themeTextView2 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_goal);
            Intrinsics.checkNotNullExpressionValue(themeTextView2, "tv_sleep_details_goal");
            themeTextView2.setText("0%");
        } else {
            StringBuilder sb = new StringBuilder();
            ThemeTextView themeTextView3 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_time);
            Intrinsics.checkNotNullExpressionValue(themeTextView3, "tv_sleep_details_time");
            // Splits the average into hours and remaining minutes, so 450 becomes "7h30min".
            sb.append(this.totalSleepMinutes / 60);
            sb.append('h');
            sb.append(this.totalSleepMinutes % 60);
            sb.append("min");
            themeTextView3.setText(sb.toString());
            int sleepGoal = BleService.Companion.getInstance().getUserInfo().getSleepGoal();
            StringBuilder sb2 = new StringBuilder();
            ThemeTextView themeTextView4 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_goal);
            Intrinsics.checkNotNullExpressionValue(themeTextView4, "tv_sleep_details_goal");
            // The goal share is a truncated whole percent: 450 minutes against a goal of 480 gives
            // 93.75, shown as "93%".
            sb2.append((int) ((float) this.totalSleepMinutes / sleepGoal * 100));
            sb2.append('%');
            themeTextView4.setText(sb2.toString());
        }
        ((LinChartLayout) _$_findCachedViewById(ViewIds.linChartLayout_sleep_details)).setData(this.chartItems, AppContext.Companion.get(), 1);
        ((LinChartLayout) _$_findCachedViewById(ViewIds.linChartLayout_sleep_details)).setView();
    }
}
