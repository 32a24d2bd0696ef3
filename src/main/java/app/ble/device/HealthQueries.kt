package app.ble.device

import io.realm.RealmQuery
import java.util.Date

/*
 * Realm query blocks of the health records that HealthDataSaver and the detail screens read.
 */

/** A history heart rate of one device, value and second. */
class HeartRateHistoryExistsQuery(
    val macAddress: String?, val heartRate: Int, val year: Int, val month: Int, val day: Int,
    val hour: Int, val minute: Int, val second: Int
) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", macAddress).equalTo("heartrate", heartRate).equalTo("isHistory", true)
            .equalTo("year", year).equalTo("month", month).equalTo("day", day)
            .equalTo("hour", hour).equalTo("minute", minute).equalTo("second", second)
    }
}

/** The ECG record of one device taken at one time. */
class EcgQuery(val mac: String?, val date: Date) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("date", date)
    }
}

/** The sleep summary (not a segment) of one device and day. */
class SleepRecordQuery(val mac: String?, val year: Int, val month: Int, val day: Int) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("subsection", false)
            .equalTo("year", year).equalTo("month", month).equalTo("day", day)
    }
}

/** One sleep segment of a device: its start minute, mode and length. */
class SleepSegmentQuery(
    val mac: String?, val year: Int, val month: Int, val day: Int, val hour: Int, val minute: Int,
    val sleepType: Int, val deviceType: Int
) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("subsection", true)
            .equalTo("year", year).equalTo("month", month).equalTo("day", day)
            .equalTo("hour", hour).equalTo("minute", minute)
            .equalTo("sleepMode", sleepType).equalTo("subTime", deviceType)
    }
}

/** The sleep summaries of a device in the month of HealthDataSaver.year/month. */
class MonthSleepQuery(val mac: String?) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("subsection", false)
            .equalTo("year", HealthDataSaver.year).equalTo("month", HealthDataSaver.month)
    }
}

/** The sleep summaries of a device in the week of HealthDataSaver.year/week. */
class WeekSleepQuery(val mac: String?) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("subsection", false)
            .equalTo("year", HealthDataSaver.year).equalTo("week", HealthDataSaver.week)
    }
}

/** A workout of a device already stored with this start, steps and calories. */
class SportExistsQuery(val mac: String?, val date: Date, val step: Int, val calories: Float) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", mac).equalTo("date", date).equalTo("step", step).c("calories", calories)
    }
}

/** The GPS points of one workout. */
class GpsByIdQuery(val id: Int) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("gpsIndex", id)
    }
}

/** A workout already stored with this start, steps and calories, from any device. */
class SportTrackExistsQuery(val date: Date, val step: Int, val calories: Float) : (RealmQuery<*>) -> Unit {
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("date", date).equalTo("step", step).c("calories", calories)
    }
}
