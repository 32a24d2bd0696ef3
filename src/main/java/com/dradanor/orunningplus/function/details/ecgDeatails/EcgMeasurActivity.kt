package com.dradanor.orunningplus.function.details.ecgDeatails

import android.view.View
import app.ble.device.ZhDeviceController
import app.event.MessageEvent
import app.ui.detail.ecg.EcgCountdownConsumer
import app.ui.detail.ecg.EcgCountdownTask
import app.util.AppLog
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.intersales.denverbfh14.R
import com.melrenia.zhbraceletsdk.bean.EcgInfo
import com.melrenia.zhbraceletsdk.bean.PpgInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Live ECG measurement on a ZH watch: a 6 s get-ready countdown, then 31 s in which the watch
 * streams "ECG_INFO_DATA" and "PPG_INFO_DATA"; the waves are collected ("|"-separated, as stored)
 * and drawn, and EcgCountdownTask saves the record at the end.
 */
class EcgMeasurActivity : BaseActivity() {

    @JvmField
    var measuring = false
    /** The latest analysis the watch sent (heart rate, blood pressure, indexes). */
    @JvmField
    var ecgInfo: EcgInfo? = null
    /** The latest PPG packet. */
    @JvmField
    var measureData: PpgInfo? = null
    @JvmField
    val ECGStr = StringBuilder()
    @JvmField
    val PPGStr = StringBuilder()
    private var ecgSamples = 0
    private var countdown: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_ecg_measure

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun initView() {
        setToolbar(getString(R.string.ecg), true)
    }

    override fun initData() {
        register(this)
        startCountdown(this, 6L)
    }

    override fun initListeners() = Unit

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (!measuring) return
        when (event.messageType) {
            "ECG_INFO_DATA" -> {
                val info = event.message as EcgInfo
                ecgInfo = info
                info.ecgData.forEach { ECGStr.append(it).append('|') }
                ecgSamples += info.ecgData.size
                findViewById<EcgShowView>(R.id.esv_measure).setData(ECGStr.toString(), ecgSamples - WAVE_SAMPLES)
            }
            "PPG_INFO_DATA" -> {
                val info = event.message as PpgInfo
                measureData = info
                info.ppgData.forEach { PPGStr.append(it).append('|') }
            }
        }
    }

    /** Ends the countdown and the watch's measurement. */
    fun stopMeasure() {
        measuring = false
        countdown?.dispose()
        ZhDeviceController.instance.zhBraceletService2?.closeMeasurement()
    }

    override fun onDestroy() {
        unregister(this)
        if (measuring) {
            stopMeasure()
            BleService.getInstance().ecgMeasuring = false
        }
        countdown?.dispose()
        super.onDestroy()
    }

    override fun onClick(view: View) = Unit

    companion object {
        /** The newest samples the live wave shows. */
        private const val WAVE_SAMPLES = 500

        /**
         * Counts [seconds] down on the screen, then runs EcgCountdownTask. A countdown longer
         * than 6 s is the measurement itself, so the watch starts measuring with it.
         */
        @JvmStatic
        fun startCountdown(activity: EcgMeasurActivity, seconds: Long) {
            if (seconds > 6) {
                activity.measuring = true
                ZhDeviceController.instance.zhBraceletService2?.openMeasurement()
            }
            activity.countdown = Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EcgCountdownConsumer<Any>(activity, seconds), Consumer<Throwable> { AppLog.logger.error("ecg countdown", it) },
                    EcgCountdownTask(activity, seconds))
        }
    }
}
