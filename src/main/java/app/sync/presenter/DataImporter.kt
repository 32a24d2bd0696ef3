/*
 * Each import method takes a list of legacy rows and turns every row into one save, so the order
 * of calls between tables does not matter. Steps, sleep, heart rate and workouts pass their date
 * parts positionally to a HealthDataSaver method. Blood pressure, blood oxygen and ECG build their
 * Realm beans here and query for an existing bean first. The user and watch imports keep only the
 * list's last row.
 */
package app.sync.presenter

import app.ble.device.EcgQuery
import app.ble.device.HealthDataSaver
import app.util2.DateFormatter
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import health.data.entity.BleSleepRecord
import health.data.entity.BleStepsRecord
import health.data.entity.BloodOxygenRecord
import health.data.entity.BloodPressureRecord
import health.data.entity.DeviceInfoRecord
import health.data.entity.FitCloudSleepRecord
import health.data.entity.FitCloudStepRecord
import health.data.entity.FitCloudStepsRecord
import health.data.entity.HeartRateDataRecord
import health.data.entity.Sleep2503Record
import health.data.entity.SleepRecord
import health.data.entity.SportStatsRecord
import health.data.entity.Steps2502Record
import health.data.entity.Steps2503Record
import health.data.entity.StepsCRecord
import health.data.entity.StepsRecord
import health.data.entity.StepsRecord2502
import health.data.entity.UserRecord
import health.data.entity.ZhecgHeartRecord
import health.data.entity.ZhecgSleepRecord
import health.data.entity.ZhecgStepsRecord
import model.db.entity.AlphaHeartRate
import java.util.Date

/**
 * Copies the rows of the legacy greenDAO tables into the Realm beans, on the caller's thread: steps,
 * sleep, heart rate and workouts through HealthDataSaver (which skips rows it already holds), the
 * user and the watch through BleService, blood pressure, blood oxygen and ECG directly.
 */
object DataImporter {

    /** The last user record becomes the user's profile. */
    @JvmStatic
    fun importUserRecords(records: List<UserRecord>) {
        // Needs a non-empty list, since last() throws NoSuchElementException on an empty one;
        // earlier rows are ignored.
        val record = records.last()
        val service = BleService.getInstance()
        // The fields are written into the user info that getUserInfo returns, so any field not set
        // here keeps its current value when it is saved.
        service.saveUserInfo(service.getUserInfo().apply {
            name = record.name
            gender = record.gender
            birthday = record.birthday
            height = record.height
            weight = record.weight
            stepGoal = record.stepGoal
        })
    }

    /** The last watch of the legacy app becomes the app's watch. */
    @JvmStatic
    fun importDeviceInfoRecords(records: List<DeviceInfoRecord>) {
        // As with the user import, an empty list makes last() throw; only the name, type and
        // address of the last row are kept.
        val record = records.last()
        BleService.getInstance().saveDeviceInfo(
            DeviceInfo(bleName = record.bleName, deviceType = record.deviceType, bleAddress = record.bleAddress)
        )
    }

    // Steps of whole days.

    @JvmStatic
    fun importFitCloudStepRecords(records: List<FitCloudStepRecord>) = records.forEach {
        // saveDailySteps takes the week before the year, while saveSleepRecord further down takes
        // it after the day; each call must follow its own saver's order, as the values are all
        // positional.
        HealthDataSaver.saveDailySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importZhecgStepsRecords(records: List<ZhecgStepsRecord>) = records.forEach {
        HealthDataSaver.saveDailySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importStepsCRecords(records: List<StepsCRecord>) = records.forEach {
        HealthDataSaver.saveDailySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importStepsRecords2502(records: List<StepsRecord2502>) = records.forEach {
        HealthDataSaver.saveDailySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importSteps2503Records(records: List<Steps2503Record>) = records.forEach {
        HealthDataSaver.saveDailySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.step, it.distance, it.calorie)
    }

    // Steps of single hours.

    @JvmStatic
    fun importStepsRecords(records: List<StepsRecord>) = records.forEach {
        // Same as the daily imports but with the row's hour, placed after the day, so each legacy
        // row becomes one hour's steps.
        HealthDataSaver.saveHourlySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importBleStepsRecords(records: List<BleStepsRecord>) = records.forEach {
        HealthDataSaver.saveHourlySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importSteps2502Records(records: List<Steps2502Record>) = records.forEach {
        HealthDataSaver.saveHourlySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, it.step, it.distance, it.calorie)
    }

    @JvmStatic
    fun importFitCloudStepsRecords(records: List<FitCloudStepsRecord>) = records.forEach {
        HealthDataSaver.saveHourlySteps(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, it.step, it.distance, it.calorie)
    }

    // Heart rate, blood pressure, blood oxygen and ECG.

    @JvmStatic
    fun importZhecgHeartRecords(records: List<ZhecgHeartRecord>) = records.forEach {
        // Only the hour comes from the row here; the two arguments after it are fixed at 0 and the
        // reading goes last, from recent in this table and heartRate in the next.
        HealthDataSaver.saveHistoryHeartRateAt(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, 0, 0, it.recent)
    }

    @JvmStatic
    fun importHeartRateRecords(records: List<AlphaHeartRate>) = records.forEach {
        HealthDataSaver.saveHistoryHeartRateAt(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, 0, 0, it.heartRate)
    }

    @JvmStatic
    fun importBloodPressureRecords(records: List<BloodPressureRecord>) = records.forEach {
        // The row's year, month, day and hour are turned into one Date, which both keys the
        // existence check and is stored in the bean.
        val date = hourOf(it.dateYear, it.dateMonth, it.dateDay, it.dateHour)
        // Skips the row when a bean with the same watch address and date already exists, so
        // importing the same table again adds no second bean for that hour.
        if (BPBean().query { equalTo("macAddress", it.bleMac).equalTo("date", date) }.isEmpty()) {
            BPBean(macAddress = it.bleMac, sbp = it.sbp, dbp = it.dbp, isHistory = true, date = date,
                year = it.dateYear, month = it.dateMonth, week = it.dateWeek, day = it.dateDay).save()
        }
    }

    @JvmStatic
    fun importBloodOxygenRecords(records: List<BloodOxygenRecord>) = records.forEach {
        val date = hourOf(it.dateYear, it.dateMonth, it.dateDay, it.dateHour)
        if (BOBean().query { equalTo("macAddress", it.bleMac).equalTo("date", date) }.isEmpty()) {
            BOBean(macAddress = it.bleMac, bloodOxygen = it.bloodOxygen, isHistory = true, date = date,
                year = it.dateYear, month = it.dateMonth, week = it.dateWeek, day = it.dateDay, hour = it.dateHour).save()
        }
    }

    @JvmStatic
    fun importHeartRateDataRecords(records: List<HeartRateDataRecord>) = records.forEach {
        // ECG rows are matched on watch address and their own date through EcgQuery; dateStr holds
        // that date as yyyy-MM-dd text, for example 2020-03-05.
        if (ECGBean().query(EcgQuery(it.bleMac, it.date)).isEmpty()) {
            ECGBean(macAddress = it.bleMac, date = it.date, dateStr = DateFormatter.format(it.date, "yyyy-MM-dd"),
                ecgDataArr = it.ecgData, ecgHR = it.heartRate).save()
        }
    }

    // The night's sleep totals; a day's sleep is kept once.

    @JvmStatic
    fun importBleSleepRecords(records: List<BleSleepRecord>) = records.forEach {
        // The values go in the order year, month, day, week, then deep, light and awake, as
        // saveSleepRecord takes them.
        HealthDataSaver.saveSleepRecord(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateWeek, it.deep, it.light, it.awake)
    }

    /**
     * Another name for importFitCloudSleepRecords; both import the same list in the same way.
     */
    @JvmStatic
    fun importFitCloudSleepData(records: List<FitCloudSleepRecord>) = importFitCloudSleepRecords(records)

    @JvmStatic
    fun importFitCloudSleepRecords(records: List<FitCloudSleepRecord>) = records.forEach {
        HealthDataSaver.saveSleepRecord(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateWeek, it.deep, it.light, it.awake)
    }

    @JvmStatic
    fun importZhecgSleepRecords(records: List<ZhecgSleepRecord>) = records.forEach {
        HealthDataSaver.saveSleepRecord(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateWeek, it.deep, it.light, it.awake)
    }

    @JvmStatic
    fun importSleep2503Records(records: List<Sleep2503Record>) = records.forEach {
        HealthDataSaver.saveSleepRecord(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateWeek, it.deep, it.light, it.awake)
    }

    @JvmStatic
    fun importSleepRecords(records: List<SleepRecord>) = records.forEach {
        HealthDataSaver.saveSleepRecord(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateWeek, it.deep, it.light, it.awake)
    }

    @JvmStatic
    fun importSportStatsRecords(records: List<SportStatsRecord>) = records.forEach {
        // Only the date down to the minute, the sport type, time, steps, distance and calories
        // come from the row; every other argument is a fixed 0 or null.
        HealthDataSaver.saveSport(it.bleMac, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, it.dateMinute, 0, it.sportType,
            it.sportTime, it.step, it.distance, it.calorie, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, 0)
    }

    /**
     * From year 2020, month 3, day 5 and hour 7 it builds the text "2020-3-5 7" and parses it with
     * the pattern yyyy-MM-dd HH; the text depends only on these four values.
     */
    private fun hourOf(year: Int, month: Int, day: Int, hour: Int): Date =
        DateFormatter.parseDate("$year-$month-$day $hour", "yyyy-MM-dd HH")
}
