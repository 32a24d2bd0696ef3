/*
 * Holds the RxJava subscribers for wristband requests. Fixed loggers and actions only write to the
 * app log. DialBinInfoHandler copies the reported screen shape onto the WristbandDevice it was
 * built with. AlarmListHandler turns the reported alarms into plain maps and hands the whole list
 * to HealthDataSaver in one call. The singleton objects keep no state, so one instance can serve
 * any number of subscriptions.
 */
package app.ble.device

import app.util.AppLog
import com.htsmart.wristband2.bean.DialBinInfo
import com.htsmart.wristband2.bean.WristbandAlarm
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/*
 * Subscribers of the FitCloud (WristbandDevice) requests made on connect and sync.
 */

object ErrorLoggers {
    val logError = Consumer<Throwable> { AppLog.error("最近一次测量值获取失败", it) }
    val logSyncFailed = Consumer<Throwable> { AppLog.error("数据同步失败", it) }
}

object SyncDoneAction {
    val syncDone = Action { AppLog.info("数据同步完成") }
    val noop = Action { }
}

/** Keeps the watch's screen shape, which picks the custom-dial template. */
class DialBinInfoHandler(val device: WristbandDevice) : Consumer<DialBinInfo> {
    override fun accept(info: DialBinInfo) {
        AppLog.info("表盘信息 $info")
        device.screenShape = info.shape
    }
}

/**
 * Runs when the alarm query is subscribed, so the log line comes before any answer or error.
 */
object AlarmListSubscribeAction : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        AppLog.info("查询闹钟")
    }
}

/** Mirrors the watch's alarms into Realm; bit i of the repeat mask is character i. */
class AlarmListHandler(val device: WristbandDevice) : Consumer<List<WristbandAlarm>> {
    override fun accept(alarms: List<WristbandAlarm>) {
        // The repeat string has one character for each index 0 to 6. For example, if only indices
        // 0 and 2 are enabled, it is "1010000". The type is always 0.
        val list = alarms.map { alarm ->
            hashMapOf<String, Any>(
                "repeat" to (0..6).joinToString("") { if (WristbandAlarm.isRepeatEnableIndex(alarm.repeat, it)) "1" else "0" },
                "enable" to alarm.isEnable,
                "hour" to alarm.hour,
                "minute" to alarm.minute,
                "type" to 0
            )
        }
        // An empty list from the watch still reaches saveAlarms, as an empty list.
        HealthDataSaver.saveAlarms(list)
    }
}

object AlarmListErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.error("查询闹钟失败", t)
    }
}

object NotificationConfigAction : Action {
    override fun run() {
        AppLog.info("通知设置成功")
    }
}

object NotificationConfigErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.error("通知设置失败", t)
    }
}
