/*
 * Builds a week view of sleep for the connected device. loadSleepData fills one chart entry for
 * each of seven days, starting at the first day of the week that holds the chosen date, and
 * averages the per-day totals. updateSummary shows that average with localized hour and minute
 * units, its percentage of the sleep goal, and the chart. initData loads and shows the current
 * date, then repeats both calls, load first, on every date selector change. Views are looked up
 * through a cache that onDestroyView clears.
 */
package app.sleep.detail.week;

import android.view.View;

import app.core.ViewIds;
import app.ble.device.HealthDataSaver;
import app.ble.device.WeekSleepQuery;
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

public final class SleepWeekFragment extends BaseFragment {
    public HashMap _$_findViewCache;
    /**
     * Holds the sum of per-day minutes during loading, then the truncated average over days with
     * data; 0 means nothing to show.
     */
    public int totalSleepMinutes;
    /**
     * Seven entries after each load, one per day of the week in order.
     */
    public List<SleepLineChartData> chartItems = new ArrayList();
    public Date selectedDate = new Date();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared so lookups after the view is recreated do not return views from the
        // old hierarchy.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void loadSleepData(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        // Computed before chartItems is cleared; the per-day loop starts from this day.
        Date firstDayOfWeek = DateUtils.helper.firstDayOfWeek(date);
        this.chartItems.clear();
        Intrinsics.checkNotNullParameter(date, "date");
        String bleAddress = BleService.Companion.getInstance().getDeviceInfo().getBleAddress();
        // The static year, month, day and week on HealthDataSaver are set from the chosen date
        // itself, before the week query and the per-day lookups run.
        HealthDataSaver.year = DateUtils.helper.getYear(date);
        HealthDataSaver.month = DateUtils.helper.getMonth(date);
        HealthDataSaver.day = DateUtils.helper.getDayOfMonth(date);
        HealthDataSaver.week = DateUtils.helper.getWeekOfYear(date);
        List weekRecords = RealmExtensionsKt.query(new SleepBean(null, null, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16383, null), new WeekSleepQuery(bleAddress));
        AppLog.Companion.log("getSleepData  totalSleepByWeek  " + weekRecords.size() + "   DateUtil.getYearToWeek(date)  " + DateUtils.helper.getWeekOfYear(date));
        int daysWithData = 0;
        this.totalSleepMinutes = 0;
        // No records for the week yields seven empty placeholder entries and a zero total.
        if (weekRecords.isEmpty()) {
            for (int i = 1; i <= 7; i++) {
                this.chartItems.add(new SleepLineChartData(null, 0.0f, null));
            }
            this.totalSleepMinutes = 0;
            return;
        }
        AppLog.Companion.log("getSleepData  weekStart  " + DateUtils.helper.previousDay(firstDayOfWeek) + ' ');
        // Each pass reads the day before firstDayOfWeek and then advances firstDayOfWeek by one
        // day, so seven consecutive days are read.
        for (int i2 = 1; i2 <= 7; i2++) {
            List<SleepBean> sleepList = HealthDataSaver.getSleepList(DateUtils.helper.previousDay(firstDayOfWeek));
            SleepBean firstSleep = HealthDataSaver.getFirstSleep(DateUtils.helper.previousDay(firstDayOfWeek));
            List<SleepData> sleepDataList = new ArrayList<>();
            // Days without segments or without a first sleep record get an empty entry and are
            // left out of the average.
            if (!sleepList.isEmpty() && firstSleep != null) {
                ArrayList laterSleeps = new ArrayList();
                ArrayList earlySleeps = new ArrayList();
                for (SleepBean sleepBean : sleepList) {
                    sleepDataList.add(new SleepData(sleepBean.getSleepMode(), sleepBean.getSubTime()));
                    // Hour 12 and earlier counts as early, and hour 13 onward as later.
                    if (sleepBean.getHour() <= 12) {
                        earlySleeps.add(sleepBean);
                    } else {
                        laterSleeps.add(sleepBean);
                    }
                }
                // When no segment is early, the later list stands in, so sleepBean2 always comes
                // from a list with entries and the label below reads its date without a null
                // check.
                if (earlySleeps.isEmpty()) {
                    earlySleeps = laterSleeps;
                }
                SleepBean sleepBean2 = (SleepBean) s.q.e.g(earlySleeps);
                // A record from laterSleeps replaces it whenever any exist, and its date labels
                // the day's chart entry.
                if (!laterSleeps.isEmpty()) {
                    sleepBean2 = (SleepBean) s.q.e.g(laterSleeps);
                }
                // The day's minutes are light plus deep from the first sleep record, so 300 light
                // and 120 deep give 420.
                int light = firstSleep.getLight() + firstSleep.getDeep();
                this.totalSleepMinutes += light;
                daysWithData++;
                this.chartItems.add(new SleepLineChartData(sleepDataList, light, DateFormatter.format(sleepBean2.getDate(), "yyyy-MM-dd HH:mm:ss")));
            } else {
                this.chartItems.add(new SleepLineChartData(null, 0.0f, null));
            }
            firstDayOfWeek = DateUtils.helper.nextDay(firstDayOfWeek);
        }
        // Truncated integer average over counted days only: 420 and 481 give 901 / 2 = 450. With
        // no counted day the total stays 0.
        if (daysWithData != 0) {
            this.totalSleepMinutes /= daysWithData;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_deatail_week;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        loadSleepData(this.selectedDate);
        updateSummary();
        int i = ViewIds.dsv_week;
        ((DateSelectView) _$_findCachedViewById(i)).setListener(new DateSelectView.onDateChageListener() {
            @Override // com.dradanor.orunningplus.view.DateView.DateSelectView.onDateChageListener
            public void OnChage(Date date) {
                Intrinsics.checkNotNullParameter(date, "date");
                SleepWeekFragment.this.selectedDate = date;
                SleepWeekFragment sleepWeekFragment = SleepWeekFragment.this;
                sleepWeekFragment.loadSleepData(sleepWeekFragment.selectedDate);
                SleepWeekFragment.this.updateSummary();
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
     * Returns the cached view for this id, or finds it in the fragment's view and caches it;
     * returns null while there is no view.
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
        // The hour and minute unit labels come from string resources, so the summary follows the
        // app's language.
        String string = getString(R.string.time_unit_h);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.time_unit_h)");
        String string2 = getString(R.string.minuteshort);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.minuteshort)");
        // A zero average shows zero hours, zero minutes and 0%, and never reads the goal.
        if (this.totalSleepMinutes == 0) {
            ThemeTextView themeTextView = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_time);
            Intrinsics.checkNotNullExpressionValue(themeTextView, "tv_sleep_details_time");
            themeTextView.setText("0 " + string + " 0 " + string2);
            ThemeTextView themeTextView2 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_goal);
            Intrinsics.checkNotNullExpressionValue(themeTextView2, "tv_sleep_details_goal");
            themeTextView2.setText("0%");
        } else {
            StringBuilder sb = new StringBuilder();
            ThemeTextView themeTextView3 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_time);
            Intrinsics.checkNotNullExpressionValue(themeTextView3, "tv_sleep_details_time");
            // 450 minutes gives "7", the hour unit, "30" and the minute unit, separated by single
            // spaces.
            sb.append(this.totalSleepMinutes / 60);
            sb.append(' ');
            sb.append(string);
            sb.append(' ');
            sb.append(this.totalSleepMinutes % 60);
            sb.append(' ');
            sb.append(string2);
            themeTextView3.setText(sb.toString());
            int sleepGoal = BleService.Companion.getInstance().getUserInfo().getSleepGoal();
            StringBuilder sb2 = new StringBuilder();
            ThemeTextView themeTextView4 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_sleep_details_goal);
            Intrinsics.checkNotNullExpressionValue(themeTextView4, "tv_sleep_details_goal");
            // Truncated whole percent of the goal: 450 of 480 is 93.75, shown as "93%".
            sb2.append((int) ((float) this.totalSleepMinutes / sleepGoal * 100));
            sb2.append('%');
            themeTextView4.setText(sb2.toString());
        }
        ((LinChartLayout) _$_findCachedViewById(ViewIds.linChartLayout_sleep_details)).setData(this.chartItems, AppContext.Companion.get(), 0);
        ((LinChartLayout) _$_findCachedViewById(ViewIds.linChartLayout_sleep_details)).setView();
    }
}
