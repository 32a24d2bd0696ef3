/*
 * After text-to-speech initialization reports status 0 (TextToSpeech.SUCCESS), this starts the
 * workout countdown. intervalRange emits 0 through 3, one value a second with no initial delay.
 * Each value goes to CountdownConsumer and the completion goes to CountdownFinishAction. The
 * subscription is kept in timerDisposable. Any other status starts no countdown, so the detail
 * layout and timer are never switched on by this path.
 */
package app.core.picker;

import android.speech.tts.TextToSpeech;

import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import java.util.concurrent.TimeUnit;

import app.util.AppLog;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final GpsSportActivity activity;

    @Override
    public final void onInit(int status) {
        if (status == 0) {
            AppLog.logger.debug("初始化成功");
            GpsSportActivity sportActivity = this.activity;
            int resultCode = GpsSportActivity.UNUSED_RESULT_CODE;
            // Four values starting at 0 match CountdownConsumer's 3 - tick mapping, giving 3, 2, 1
            // and go.
            sportActivity.timerDisposable = (q.a.h.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS).observeOn(q.a.j0.b.a.a())
                    .doOnNext(new CountdownConsumer<>(sportActivity))
                    .doOnComplete(new CountdownFinishAction(sportActivity))
                    .subscribe());
        }

    }

    public TtsInitListener(GpsSportActivity activity) {
        this.activity = activity;
    }
}
