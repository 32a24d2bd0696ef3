/*
 * Turns one day of sleep records from the device into stored segments and a daily summary. Each
 * record marks when a mode began, so every record after the first closes the segment of the record
 * before it, and that mode is credited with the elapsed minutes. Segments are saved one by one
 * through HealthDataSaver, and the three totals once at the end.
 */
package app.ble.device

import app.util.AppLog
import app.util.DateUtils
import app.util2.DateFormatter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SleepDataSubscriber : Observer<Array<Any>> {
    override fun onSubscribe(d: Disposable) {
        AppLog.logger.d("睡眠同步开始")
    }

    override fun onNext(anys: Array<Any>) {
        AppLog.logger.d("睡眠数据解析 $anys")
        var year = anys[0] as Int
        var month = anys[1] as Int
        var day = anys[2] as Int
        var dataDayTime = DateUtils.helper.normalizeDate("$year-$month-$day")
        // Each map must hold Int values under sleepMode, sleepHour and sleepMinute, or the casts
        // below throw.
        val ndatas = anys[3] as List<HashMap<String, Any>>
        var lightTimeTotal = 0
        var deepTimeTotal = 0
        var sobertimeTotal = 0
        var lastMinutes = 0
        var lastMode = 0
        var time = 0
        for (i in ndatas.indices) {
            var nmap = ndatas.get(i)
            AppLog.logger.d("睡眠原始数据   " + nmap)
            var sleepMode = nmap.get("sleepMode") as Int
            var hour = nmap.get("sleepHour") as Int
            var minutes = nmap.get("sleepMinute") as Int
            var nowMinutes = hour * 60 + minutes
            var saveDateTime = DateFormatter.parseDate("$dataDayTime $hour:$minutes", "yyyy-MM-dd HH:mm")
            // past midnight: continue counting on the next day
            if (nowMinutes < lastMinutes) {
                // For example 23:30 is 1410 and a next 00:30 becomes 1470, a 60-minute segment;
                // later records keep the offset because they compare against 1470.
                nowMinutes += 1440
            }
            if (i == 0) {
                lastMode = sleepMode
            } else {
                // Mode 3 is counted and saved as mode 1.
                if (lastMode == 3) {
                    lastMode = 1
                }
                time = (nowMinutes - lastMinutes)
                if (lastMode == 1) {
                    lightTimeTotal += time
                } else if (lastMode == 2) {
                    deepTimeTotal += time
                } else if (lastMode == 0) {
                    sobertimeTotal += time
                }
                // This only changes the saved segment; the totals above already took the unchanged
                // gap.
                if (time > 20 * 60) {
                    time = 1440 - time
                }
            }
            AppLog.logger.d("睡眠解析数据  sleepMode ${sleepMode}" + "  date ${DateUtils.helper.formatDateTime(saveDateTime)}" + "  subTime  ${time}" + " ")
            lastMinutes = nowMinutes
            HealthDataSaver.saveSubSleep(saveDateTime, lastMode, time)
            lastMode = sleepMode
        }
        AppLog.logger.d("睡眠总解析数据  lightTime $lightTimeTotal" + "  deepTime $deepTimeTotal" + "  soberTime  $sobertimeTotal" + " ")
        var saveDate = DateFormatter.parseDate("$dataDayTime", "yyyy-MM-dd")
        HealthDataSaver.saveSleepSummary(saveDate, lightTimeTotal, deepTimeTotal, sobertimeTotal)
    }

    override fun onError(e: Throwable) {
        AppLog.logger.e("睡眠同步错误  " + e)
    }

    override fun onComplete() {
        AppLog.logger.d("睡眠数据同步完成")
    }

}
