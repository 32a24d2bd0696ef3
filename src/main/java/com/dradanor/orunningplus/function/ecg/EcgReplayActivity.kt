/*
 * After the full report is drawn, the wave is redrawn every 40 ms with a window of up to 500
 * samples that moves forward 10 samples per tick.
 */
package com.dradanor.orunningplus.function.ecg

import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.intersales.denverbfh14.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** An ECG record's report whose wave is played back as it was recorded, a window at a time. */
class EcgReplayActivity : EcgDetailsActivity() {

    private var playback: Disposable? = null

    override fun show(bean: ECGBean) {
        super.show(bean)
        // Empty pieces, such as the one after a trailing "|", are dropped. A null wave ends here,
        // after the static report.
        val samples = bean.ecgDataArr?.split('|')?.filter { it.isNotBlank() } ?: return
        // Cancels an earlier playback so that a second event does not run two at once.
        playback?.dispose()
        // With 1234 samples this runs 124 ticks. At tick 123, end is min(1234, 1240) = 1234, so
        // the window shows samples 734 to 1233.
        playback = Observable.interval(40, TimeUnit.MILLISECONDS)
            .take(samples.size / STEP + 1L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick ->
                val end = minOf(samples.size, ((tick + 1) * STEP).toInt())
                findViewById<EcgShowView>(R.id.esv_record).setData(samples.subList(maxOf(0, end - WINDOW), end).joinToString("|"), 0)
            }
    }

    override fun onDestroy() {
        // Stops ticks from drawing after the activity is destroyed.
        playback?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val STEP = 10
        private const val WINDOW = 500
    }
}
