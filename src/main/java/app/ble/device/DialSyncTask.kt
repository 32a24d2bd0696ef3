package app.ble.device

import app.event.MessageEvent
import app.util.AppLog
import app.util.DateUtils
import app.util2.DateFormatter
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.htsmart.wristband2.bean.SyncDataRaw
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Stores each record of a FitCloud sync (WristbandManager.syncData): hourly steps, which also
 * renew the day's total, sleep segments (a night's summary when it ends awake), heart rate,
 * blood pressure, oxygen, temperature and workouts.
 */
class DialSyncTask(val device: WristbandDevice) : Function<SyncDataRaw, CompletableSource> {
    private var sleepStart: Date? = null
    private var sleepMode = 0
    private val sleepMinutes = IntArray(3)

    override fun apply(raw: SyncDataRaw): CompletableSource = Completable.fromAction {
        AppLog.info("FitCloud 同步 ${raw.type} ${raw.time}")
        val v = raw.values
        when (raw.type) {
            "step" -> saveSteps(raw.time, v[0].toInt())
            "sleep" -> saveSleep(raw.time, v[0].toInt())
            "heart" -> HealthDataSaver.saveHistoryHeartRate(v[0].toInt(), raw.time)
            "pressure" -> savePressure(raw.time, v[0].toInt(), v[1].toInt())
            "oxygen" -> HealthDataSaver.saveHistoryBloodOxygen(v[0].toInt(), raw.time)
            "temperature" -> HealthDataSaver.saveTempIfAbsent(v[0].toFloat(), raw.time)
            "sport" -> HealthDataSaver.saveSportWithTrack(raw.time, v[0].toInt(), v[1].toLong(), v[2].toInt(), v[3].toFloat() / 1000, v[4].toFloat(),
                0, 0, 0, null, null, null, null, null, null, null, null, null, null, 1)
        }
    }

    /** The hour's steps, then the day's total summed from its hours. */
    private fun saveSteps(time: Date, steps: Int) {
        val user = BleService.getInstance().getUserInfo()
        HealthDataSaver.saveStepIfAbsent(time, steps, distanceKm(steps, user.height, user.gender), calories(steps, user.weight))
        val hours = StepBean().query {
            equalTo("macAddress", BleService.getInstance().getDeviceInfo().bleAddress).equalTo("isHistory", true)
                .equalTo("year", DateFormatter.getYear(time)).equalTo("month", DateFormatter.getMonth(time)).equalTo("day", DateFormatter.getDay(time))
        }
        HealthDataSaver.saveStepData(time, hours.sumOf { it.step }, hours.map { it.distance }.sum(), hours.map { it.calorie }.sum())
    }

    /** A reading of the watch's history, filed at its own time (once). */
    private fun savePressure(time: Date, sbp: Int, dbp: Int) {
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        if (BPBean().query { equalTo("macAddress", mac).equalTo("date", time) }.isEmpty()) {
            BPBean(mac, sbp, dbp, true, time, DateUtils.getYear(time), DateUtils.getMonth(time), DateUtils.getWeekOfYear(time), DateUtils.getDayOfMonth(time)).save()
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BP", time))
        }
    }

    /** Each record starts a segment in its mode; the previous one ends there. */
    private fun saveSleep(time: Date, mode: Int) {
        val start = sleepStart
        if (start != null) {
            val minutes = ((time.time - start.time) / 60_000).toInt()
            HealthDataSaver.saveSubSleep(start, sleepMode, minutes)
            if (sleepMode in 0..2) sleepMinutes[sleepMode] += minutes
        }
        if (mode == 0 && start != null) {
            HealthDataSaver.saveSleepSummary(time, sleepMinutes[1], sleepMinutes[2], sleepMinutes[0])
            sleepMinutes.fill(0)
            sleepStart = null
        } else {
            sleepStart = time
            sleepMode = mode
        }
    }

    companion object {
        /** Stride from height and gender as in HistoryStepObserver: height below 120 counts as 175. */
        fun distanceKm(steps: Int, height: Float, gender: Int): Float =
            ((if (height < 120) 175f else height) * (if (gender == 0) 0.413 else 0.415) * steps / 100000).toFloat()

        fun calories(steps: Int, weight: Float): Float = (weight - 15) * steps * 0.000693f + 0.005895f
    }
}
