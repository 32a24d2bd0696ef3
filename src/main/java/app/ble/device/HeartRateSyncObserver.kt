/*
 * Observes a stream of historical heart-rate records. Start, completion and errors are only
 * logged. Each onNext turns the date fields and heart value of every record into a reading saved
 * through HealthDataSaver.
 */
package app.ble.device

import app.util.AppLog
import app.util.DateUtils
import app.util2.DateFormatter
import q.a.k0.c
import q.a.z_2

class HeartRateSyncObserver : z_2<Array<Any>> {

    override fun onError(e: Throwable) {
        AppLog.error("历史心率同步错误  $e")
    }

    override fun onComplete() {

        AppLog.info("历史心率数据同步完成")

    }

    override fun onSubscribe(d: c) {
        AppLog.info("历史心率同步开始")
    }

    override fun onNext(t: Array<Any>) {
        AppLog.info("历史心率数据解析 $t")

        (t[0] as List<HashMap<String, Any>>).forEach {
            // Every field must be present as an Int, or the cast throws and this onNext call ends.
            val year = it["year"] as Int
            val month = it["month"] as Int
            val day = it["day"] as Int
            val hour = it["hour"] as Int
            val minute = it["minute"] as Int
            val second = it["second"] as Int
            val heart = it["heart"] as Int

            // The parts are not padded, so 9:07:05 becomes "9:7:5". The string goes through
            // normalizeDate before it is parsed against HH:mm:ss.
            val time = "${year}-${month}-${day} ${hour}:${minute}:${second}"


            val step1 = DateUtils.normalizeDate(time)


            // Zero readings are dropped, so only nonzero heart values are saved.
            if (heart != 0) {

                val parse = DateFormatter.parse(step1, "yyyy-MM-dd HH:mm:ss")
                HealthDataSaver.saveHistoryHeartRate(heart, parse)

            }
        }




    }

}
