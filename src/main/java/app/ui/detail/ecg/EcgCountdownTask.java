/*
 * Runs when an ECG countdown completes and moves the measuring screen to its next phase. A
 * countdown of 6 seconds or less ends by hiding the animated count, marking the BLE service as
 * measuring and starting a 31 second countdown. A longer one ends the measurement: it saves the
 * collected ECG and PPG data when results exist and opens the detail screen, then stops measuring
 * and clears the service's measuring flag.
 */
package app.ui.detail.ecg;

import android.view.View;
import android.widget.TextView;

import app.ble.device.HealthDataSaver;
import app.core.ViewIds;
import app.event.MessageEvent;
import app.util.AppLog;
import app.util.DateUtils;

import com.hanks.htextview.evaporate.EvaporateTextView;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.function.details.ecgDeatails.EcgMeasurActivity;
import com.dradanor.orunningplus.function.ecg.EcgDetailsActivity;
import com.dradanor.orunningplus.service.BleService;

import io.reactivex.functions.Action;

import java.util.Calendar;

public final class EcgCountdownTask implements Action {

    public final EcgMeasurActivity activity;

    public final long remainingSeconds;

    public EcgCountdownTask(EcgMeasurActivity activity, long remainingSeconds) {
        this.activity = activity;
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public final void run() {
        // Uses the same 6 second threshold as EcgCountdownConsumer, so the two agree on the phase
        // when built with the same value.
        if (remainingSeconds > 06) {
            // 测量结束，保存心电数据并打开详情
            activity.measuring = false;
            // Without ecgInfo nothing is saved or opened, but the measurement is still stopped
            // below.
            if (activity.ecgInfo == null) {
                AppLog.logger.log("心电测量无效  ");
            } else {
                int heartRate = activity.ecgInfo.getEcgHR();
                Calendar calendar = Calendar.getInstance();
                // The record is stamped with the finish time as yyyy-MM-dd HH:mm:ss.
                String time = calendar == null ? null : DateUtils.helper.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                int diastolic = activity.ecgInfo.getEcgDBP();
                int systolic = activity.ecgInfo.getEcgSBP();
                String ecg = activity.ECGStr.toString();
                String pgg = activity.PPGStr.toString();
                int healtHeartIndex = activity.ecgInfo.getHealtHeartIndex();
                int healthBodyIndex = activity.ecgInfo.getHealthBodyIndex();
                int healthHRVIndex = activity.ecgInfo.getHealthHrvIndex();
                int healthLoadIndex = activity.ecgInfo.getHealthLoadIndex();
                int healthFatigueIndex = activity.ecgInfo.getHealthFatigueIndex();
                ECGBean ecgDao = HealthDataSaver.saveEcg(heartRate, time, diastolic, systolic, ecg, pgg, healtHeartIndex, healthBodyIndex, healthHRVIndex, healthLoadIndex, healthFatigueIndex);

                // Details open only when saveEcg returns a record; the event is posted sticky so
                // the detail screen can still receive it after it starts.
                if (ecgDao != null) {

                    activity.navigateTo(EcgDetailsActivity.class);
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageEvent("ECG_DETAIL_DATA", ecgDao));
                }
            }
            boolean flag = activity.measuring;
            activity.stopMeasure();
            BleService.Companion.getInstance().setEcgMeasuring(false);
        } else {
            // 倒计时结束，开始测量
            TextView tv = (EvaporateTextView) activity.findCachedViewById(ViewIds.ttv_count_down);
            tv.setVisibility(View.GONE);
            BleService.Companion.getInstance().setEcgMeasuring(true);
            // 31 exceeds 6, so a task built with this value takes the saving branch when it
            // completes.
            EcgMeasurActivity.startCountdown(activity, 31L);
        }
    }

}
