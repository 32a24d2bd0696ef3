/*
 * Handles each tick of an ECG countdown on the measuring screen, showing how many seconds remain.
 * With more than 6 seconds in total it writes the countdown string and the remaining count into
 * tv_count_down. Otherwise it makes the animated ttv_count_down view visible and passes it the
 * count.
 */
package app.ui.detail.ecg;

import android.view.View;
import android.widget.TextView;

import app.core.ViewIds;

import com.hanks.htextview.evaporate.EvaporateTextView;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.details.ecgDeatails.EcgMeasurActivity;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import io.reactivex.functions.Consumer;

public final class EcgCountdownConsumer<T> implements Consumer {

    public final EcgMeasurActivity activity;

    public final long remainingSeconds;

    public EcgCountdownConsumer(EcgMeasurActivity activity, long remainingSeconds) {
        this.activity = activity;
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public void accept(Object t) {
        Long it = (Long) t;
        // 超过 6 秒显示文字倒计时，否则显示动画数字
        if (remainingSeconds > 06) {
            ThemeTextView themeTextView = (ThemeTextView) activity.findCachedViewById(ViewIds.tv_count_down);
            themeTextView.setText(new StringBuilder().append(activity.getString(R.string.countdown)).append(' ').append(remainingSeconds - it.longValue()).toString());
        } else {
            TextView textView = (EvaporateTextView) activity.findCachedViewById(ViewIds.ttv_count_down);
            textView.setVisibility(View.VISIBLE);
            ((EvaporateTextView) activity.findCachedViewById(ViewIds.ttv_count_down)).a(String.valueOf(remainingSeconds - it.longValue()));
        }
    }
}
