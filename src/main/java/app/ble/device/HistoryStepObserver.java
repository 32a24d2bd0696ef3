/*
 * Turns a batch of hourly step maps from the band into saved hourly records and, for a past day,
 * one day total. onNext walks the list in order and derives each hour's steps from the running
 * count. It computes distance and calories from the user's height, gender and weight, and saves
 * each hour through HealthDataSaver. onComplete then posts a sport-update event.
 */
package app.ble.device;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import app.event.MessageEvent;
import app.util.AppLog;
import app.util.DateUtils;
import app.util.PreferenceHelper;
import app.util2.DateFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class HistoryStepObserver extends q.a.q0.c {
    @Override
    public void onNext(Object o) {
        List list = (List) o;
        AppLog.logger.debug("onNext " + list);
        int size = list.size();
        Date date = null;
        float totalDistance = 0.0F;
        float totalCalories = 0.0F;
        int i = 0;
        int totalStep = 0;
        int lastStep = 0;
        // Every value is parsed from its string form, so a missing or non-numeric field makes
        // Integer.parseInt throw and stops the batch at that entry.
        while (i < size) {
            HashMap map = (HashMap) list.get(i);
            int year = Integer.parseInt(String.valueOf(map.get("year")));
            int month = Integer.parseInt(String.valueOf(map.get("month")));
            int day = Integer.parseInt(String.valueOf(map.get("day")));
            int hour = Integer.parseInt(String.valueOf(map.get("hour")));
            int step = Integer.parseInt(String.valueOf(map.get("step")));
            // steps are cumulative, so record the difference to the previous entry
            int stepDelta;
            // A zero reading gives delta 0, and because lastStep is then set to 0, the next
            // nonzero reading counts in full. For example, readings 300, 0, 500 give deltas 300,
            // 0, 500.
            if (step == 0) {
                stepDelta = 0;
            } else {
                stepDelta = step - lastStep;
            }
            totalStep += stepDelta;
            BleService.Companion holder = BleService.Companion;
            UserInfo info = holder.getInstance().getUserInfo();
            float height = info.getHeight();
            // Heights under 120 fall back to 175 before the stride is computed.
            if (height < 120) {
                height = 175.0F;
            }
            Integer gender = info.getGender();
            double steps;
            double strideFactor;
            // A null gender, or any value other than 0, uses factor 0.415.
            if (gender == null || gender.intValue() != 0) {
                steps = stepDelta;
                strideFactor = 0.415;
            } else {
                steps = stepDelta;
                strideFactor = 0.413;
            }
            // Example: height 175, factor 0.415 and delta 1000 give 175 × 0.415 × 1000 / 100000 =
            // 0.72625.
            float distance = (float) (height * strideFactor * steps / 100000);
            totalDistance += distance;
            float weight = holder.getInstance().getUserInfo().getWeight();
            // With CURR_UNIT set to 1, weight is multiplied by the pound-to-kilogram factor before
            // the calorie formula.
            if (PreferenceHelper.instance.getInt("CURR_UNIT", 0) == 1) {
                weight *= 0.45359236F;
            }
            // Example: weight 70 and delta 1000 give (70 − 15) × 1000 × 0.000693 + 0.005895 ≈
            // 38.12. The constant is added even when the delta is 0.
            float calories = (weight - 15) * stepDelta * 0.000693F + 0.005895F;
            totalCalories += calories;
            // After the loop, date holds the last entry's hour, and that is the day checked below.
            date = DateFormatter.parse(DateUtils.helper.normalizeDate(year + "-" + month + "-" + day + " " + hour),
                    "yyyy-MM-dd HH");
            HealthDataSaver.saveStepIfAbsent(date, stepDelta, distance, calories);
            i++;
            lastStep = step;
        }
        // An empty list or a zero total writes no day total, and today's date is skipped as well.
        if (date != null && totalStep > 0) {
            DateUtils.DateHelper helper = DateUtils.helper;
            // The full calendar date is compared.
            if (!helper.formatDate(date, "yyyy-MM-dd").equals(helper.formatDate(new Date(), "yyyy-MM-dd"))) {
                AppLog.logger.debug("历史步数合并为历史当前步数 totalStep " + totalStep + "  lastDate " + date);
                HealthDataSaver.saveStepData(date, totalStep, totalDistance, totalCalories);
            }
        }
    }

    @Override
    public void onComplete() {
        AppLog.logger.debug("历史计步同步完成");
        // The update event is posted once per completed sync, not once per entry.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("UPDATE_TYPE_SPORT", new Date()));
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged. Hours already saved in this batch stay saved.
        AppLog.logger.error("历计步同步错误  " + e);
    }
}
