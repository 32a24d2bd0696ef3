/*
 * Converts readings and settings from the connected BLE device into bean records: vitals, steps,
 * sleep, sport sessions with GPS tracks, ECG, alarms, reminders and gesture flags, each tagged
 * with the device MAC from BleService and with calendar fields. Most save methods build a query
 * first and create a bean only when the result allows it, then call p() or a() on the bean and
 * often post a MessageEvent through EventBus. The seven calendar fields of the object are shared
 * scratch space that many methods overwrite. The @Synchronized methods lock on the object, so two
 * of them never interleave, but the unsynchronized ones can run alongside them. Sport data flows
 * from saveSportWithTrack into saveGpsTrack or saveGpsPoint, and saveGpsTrack uses getDistance for
 * each pair of stored points.
 */
package app.ble.device

import app.cloud.FitHistory
import app.constants.ModeHolder
import app.constants.WeatherCodes
import app.event.MessageEvent
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.CityEntity
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.a
import com.vicpin.krealmextensions.b
import com.vicpin.krealmextensions.j
import com.vicpin.krealmextensions.o
import com.vicpin.krealmextensions.p
import q.b.d0
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 功能：
 *      ble 中保存健康数据的工具类；
 */
object HealthDataSaver {
    /** 年 */
    @JvmField
    var year: Int = 0
    /** 月 */
    @JvmField
    var month: Int = 0
    /** 日-天 */
    @JvmField
    var day: Int = 0
    /** 時 */
    @JvmField
    var hour: Int = 0
    /** 分 */
    @JvmField
    var minute: Int = 0
    /** 秒 */
    @JvmField
    var second: Int = 0
    /** 第幾周 */
    @JvmField
    var week: Int = 0

    @JvmStatic
    @Synchronized
    fun getSleepList(date: Date): List<SleepBean> {
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        return mac.let {
            SleepBean().j(DaySubsectionQuery(it))
        }
    }

    /**
     * Returns the first element of the list that o gives for this day's SleepRecordQuery with
     * "date" and d0.ASCENDING, or null when that list is empty. Unlike getSleepList, it passes
     * year, month and day into the query as well as storing them in the shared fields.
     */
    @JvmStatic
    @Synchronized
    fun getFirstSleep(date: Date): SleepBean? {
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        val sleepList = mac.let {
            SleepBean().o("date", d0.ASCENDING, SleepRecordQuery(it, year, month, day))
        }
        if (sleepList.isNotEmpty()) {
            return sleepList.first()
        }
        return null
    }

    /**
     * 功能：
     *         将返回的天气数据转换为数据库存储的格式并保存；
     */
    @JvmStatic
    fun convertWeather(cityEntity: CityEntity): MutableList<LocalWeatherBean> {
        // Each entry in cityEntity.list yields one LocalWeatherBean, in list order. A null list,
        // main, sys or coord throws NullPointerException through the !! operators. In that case,
        // beans from earlier entries have already had p() called, but nothing is returned.
        val weatherList = mutableListOf<LocalWeatherBean>()
        for (data in cityEntity.list!!) {
            val dataMain = data.main
            val dataWeather = data.weather
            val weatherBean = LocalWeatherBean()
            // The id comes from IncrementaID() on the new bean itself, not from the weather data.
            weatherBean.id = weatherBean.IncrementaID()
            weatherBean.currTemp = dataMain!!.temp
            weatherBean.maxTemp = dataMain.temp_max
            weatherBean.minTemp = dataMain.temp_min
            weatherBean.cityName = data.name
            // A null country still produces a String here, because a string template renders null
            // as the text "null".
            weatherBean.countryName = "${data.sys!!.country}"
            weatherBean.cityId = data.id
            weatherBean.latitude = data.coord!!.lat
            weatherBean.longitude = data.coord!!.lon
            // dt is in seconds and Date expects milliseconds. The Long literal makes the product
            // Long, so a large dt cannot overflow Int. For example, dt = 1000 gives Date(1000000).
            val dt = data.dt * 1000L
            weatherBean.date = DateUtils.formatDate(Date(dt), "yyyy-MM-dd")
            // When the weather array is empty, weatherCode, weatherName and weatherDescribe keep
            // whatever defaults LocalWeatherBean has.
            if (dataWeather!!.isNotEmpty()) {
                var code = dataWeather[0].id
                // The sets are tested in order, so an id found in CLEAR_CODES becomes 0 even if a
                // later set also holds it. CLOUDY_CODES gives 1, RAIN_CODES 2 and SNOW_CODES 3. An
                // id in none of the sets is stored as the raw id.
                code = when {
                    WeatherCodes.CLEAR_CODES.contains(code) -> {
                        0
                    }
                    WeatherCodes.CLOUDY_CODES.contains(code) -> {
                        1
                    }
                    WeatherCodes.RAIN_CODES.contains(code) -> {
                        2
                    }
                    WeatherCodes.SNOW_CODES.contains(code) -> {
                        3
                    }
                    else -> {
                        code//未知天气
                    }
                }
                weatherBean.weatherCode = code
                weatherBean.weatherName = "${dataWeather[0].main}"
                weatherBean.weatherDescribe = "${dataWeather[0].description}"
            }
            // p() is called before the bean joins the returned list, so the caller receives the
            // same objects that p() was called on.
            weatherBean.p()
            AppLog.log("保存本地天气   $weatherBean ")
            weatherList.add(weatherBean)
        }
        return weatherList
    }

    /**
     * 保存血氧
     */
    @JvmStatic
    @Synchronized
    fun saveBloodOxygen(bloodOxygen: Int) {
        // A reading of zero or below is ignored without a log. Otherwise it is compared with the
        // first element of the list that o returns for MacHistoryCheckQuery. An equal value is
        // only logged. For example, if that element holds 97, a new 97 is dropped and a 98 is
        // stored.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val boList = BOBean().o("date", d0.DESCENDING, MacHistoryCheckQuery(mac))
        if (bloodOxygen > 0) {
            if (boList.isNotEmpty() && boList.first().bloodOxygen == bloodOxygen) {
                AppLog.log("當前血氧無效數據")
            } else {
                // The record is stamped with the phone's current time, not a device time. Year,
                // month and day come from DateFormatter, while week, hour, minute and second come
                // from DateUtils.
                val date = Date()
                week = DateUtils.getWeekOfYear(date)
                year = DateFormatter.getYear(date)
                month = DateFormatter.getMonth(date)
                day = DateFormatter.getDay(date)
                hour = DateUtils.getHourOfDay(date)
                minute = DateUtils.getMinute(date)
                second = DateUtils.getSecond(date)

                BOBean(
                    macAddress = mac,
                    bloodOxygen = bloodOxygen,
                    isHistory = false,
                    date = date,
                    year = year,
                    month = month,
                    day = day,
                    week = week,
                    hour = hour,
                    minute = minute,
                    second = second
                ).p()
                AppLog.log("saveCurrBO  bo  $bloodOxygen")
                // The update event is posted only when a new bean was built.
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BO"))
            }
        }
    }

    /**
     * Both values must be positive. A reading counts as a repeat only when both sbp and dbp equal
     * the first element of the query result. So if that element is 120/80, a new 120/79 is stored.
     */
    @JvmStatic
    @Synchronized
    fun saveBloodPressure(highBp: Int, lowBp: Int) {
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val boList = BPBean().o("date", d0.DESCENDING, MacHistoryCheckQuery(mac))
        if (highBp > 0 && lowBp > 0) {
            if (boList.isNotEmpty() && boList.first().sbp == highBp && boList.first().dbp == lowBp) {
                AppLog.log("當前血压力無效數據")
            } else {
                // Only year, month, day and week are refreshed here. The shared hour, minute and
                // second keep earlier values and are not passed to BPBean.
                val date = Date()
                year = DateUtils.getYear(date)
                month = DateUtils.getMonth(date)
                day = DateUtils.getDayOfMonth(date)
                week = DateUtils.getWeekOfYear(date)
                BPBean(
                    macAddress = mac,
                    sbp = highBp,
                    dbp = lowBp,
                    isHistory = false,
                    date = date,
                    year = year,
                    month = month,
                    week = week,
                    day = day
                ).p()
                AppLog.log("saveCurrBP  hightBp  $highBp  lowBp $lowBp")
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BP"))
            }
        }
    }

    /**
     * 保存心率
     */
    @JvmStatic
    @Synchronized
    fun saveHeartRate(heartRate: Int) {
        // Follows the same rules as saveBloodOxygen: the value must be positive and must differ
        // from the first element of the query result. It then also forwards the value with the
        // event and to FitHistory.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val deviceList = HeartRateBean().o("date", d0.DESCENDING, MacHistoryCheckQuery(mac))
        if (heartRate > 0) {
            if (deviceList.isNotEmpty() && deviceList.first().heartrate == heartRate) {
                AppLog.log("當前心率無效數據")
            } else {
                val date = Date()
                week = DateUtils.getWeekOfYear(date)
                year = DateFormatter.getYear(date)
                month = DateFormatter.getMonth(date)
                day = DateFormatter.getDay(date)
                hour = DateUtils.getHourOfDay(date)
                minute = DateUtils.getMinute(date)
                second = DateUtils.getSecond(date)
                val bean = HeartRateBean(
                    macAddress = mac,
                    date = date,
                    year = year,
                    month = month,
                    day = day,
                    week = week,
                    hour = hour,
                    minute = minute,
                    second = second,
                    heartrate = heartRate,
                    isHistory = false
                )
                bean.p()
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_HR", heartRate))
                // Here the first argument is 2 alongside the heart rate. Elsewhere in this object,
                // 0 is paired with calories and 1 with distance.
                FitHistory.getInstance().insertOrUpdateData(
                    2,
                    heartRate.toFloat(),
                    date
                )
            }
        }
    }

    /**
     * 保存当日步数
     */
    @JvmStatic
    @Synchronized
    fun saveStepData(date: Date, step: Int, distance: Float, calories: Float) {
        // Unlike the vital readings, there is no positive-value or repeat check. The b call with
        // MacDayQuery runs first, and then a new StepBean always gets p(), an event carrying the
        // date and three FitHistory updates.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        week = DateUtils.getWeekOfYear(date)
        year = DateFormatter.getYear(date)
        month = DateFormatter.getMonth(date)
        day = DateFormatter.getDay(date)
        StepBean().b(MacDayQuery(mac))
        StepBean(
            macAddress = mac,
            step = step,
            distance = distance,
            calorie = calories,
            isHistory = false,
            date = date,
            week = week,
            year = year,
            month = month,
            day = day
        ).p()
        AppLog.log("发送数据更新步数")
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_STEP", date))
        FitHistory.getInstance().insertOrUpdateStep(step, date)
        FitHistory.getInstance().insertOrUpdateData(0, calories, date)
        FitHistory.getInstance().insertOrUpdateData(1, distance, date)
    }

    /**
     * 保存体温
     */
    @JvmStatic
    @Synchronized
    fun saveTemp(temp: Float) {
        // The shared calendar fields and TemperatureHistoryQuery are set up before the temp > 0
        // test. So a zero reading still overwrites the shared fields, even though nothing is
        // stored.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val date = Date()

        week = DateUtils.getWeekOfYear(date)
        year = DateFormatter.getYear(date)
        month = DateFormatter.getMonth(date)
        day = DateFormatter.getDay(date)
        hour = DateUtils.getHourOfDay(date)
        minute = DateUtils.getMinute(date)
        second = DateUtils.getSecond(date)
        val ret = TempBean().j(TemperatureHistoryQuery(mac, temp))
        if (temp > 0) {
            // The test uses exact Float equality. 36.5 against 36.5 is dropped as a repeat, while
            // 36.5 against 36.50001 is stored.
            if (ret.isNotEmpty() && ret.first().temp == temp) {
                AppLog.log("當前體溫重複數據")
            } else {
                TempBean(
                    macAddress = mac,
                    temp = temp,
                    isHistory = false,
                    date = date,
                    year = year,
                    month = month,
                    week = week,
                    day = day,
                    hour = hour,
                    minute = minute,
                    second = second
                ).p()
                AppLog.log("saveCurrTemp  temp  $temp")
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_TEMP"))
            }
        }
    }

    /**
     * 保存 gps 数据
     */
    @JvmStatic
    fun saveGpsTrack(dataList: List<String>, sportId: Int, model: Int) {
        // Each string is split on "|" into year, month, day, hour, minute, second, height,
        // latitude and longitude, each trimmed. Fewer than nine parts throws
        // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException. An empty
        // list returns at once. This method is not @Synchronized and does not touch the shared
        // calendar fields.
        if (dataList.isEmpty()) {
            return
        }
        // The current year, month and day are read by splitting the formatted text on a space and
        // then on "-". This relies on DateUtils.formatDateTime starting with year-month-day.
        val currStr = DateUtils.formatDateTime(Date())
        val currDate = currStr.split(" ")
        val dates = currDate[0].split("-")
        val currYear = dates[0].toInt()
        val currMonth = dates[1].toInt()
        val currDay = dates[2].toInt()
        // perviousTime of 0 means no point has been stored yet. Because of this, the first point
        // is always stored with distance 0 and pace 0.
        var perviousTime: Long = 0
        var currentTime: Long

        var preLon = 0.0
        var preLat = 0.0
        var currLon: Double
        var currLat: Double
        for (gd in dataList) {
            // An empty string ends the whole method rather than skipping the entry. Points stored
            // before it stay stored.
            if (gd.isEmpty()) {
                return
            }
            val trackList = gd.split("|")
            val y = trackList[0].trim().toInt()
            val month = trackList[1].trim().toInt()
            val d = trackList[2].trim().toInt()
            val h = trackList[3].trim().toInt()
            val mm = trackList[4].trim().toInt()
            val s = trackList[5].trim().toInt()
            val height = trackList[6].trim().toInt()
            currLat = trackList[7].trim().toDouble()
            currLon = trackList[8].trim().toDouble()
            // A point in a later year, or in the current year but a later month, also ends the
            // loop with return, not continue. The day is not checked, so a later day in the
            // current month passes.
            if (y <= currYear) {
                if (y == currYear && month > currMonth) {
                    AppLog.log("数据异常 month $month")
                    return
                }
            } else {
                AppLog.log("数据异常 year $y")
                return
            }
            // Hour, minute and second are padded to two digits: 7 becomes "07", while 13 stays
            // "13".
            val f1 = if (h < 10) {
                "0$h"
            } else {
                "$h"
            }
            val f2 = if (mm < 10) {
                "0$mm"
            } else {
                "$mm"
            }
            val f3 = if (s < 10) {
                "0$s"
            } else {
                "$s"
            }
            // Month and day are still unpadded here, so month 5 and day 3 arrive as "-5-3".
            // DateUtils.normalizeDate receives that text before the time is appended.
            val dd = "$y-$month-$d"
            val dateStr = DateUtils.normalizeDate(dd)
            val nd = "$dateStr $f1:$f2:$f3"
            // The same text is parsed twice. The DateUtils result is the date stored with the
            // point. The SimpleDateFormat result, in the default time zone, gives the millisecond
            // time used for the gaps, and it throws ParseException on text it cannot read.
            val date = DateUtils.parseDate(nd, "yyyy-MM-dd HH:mm:ss")
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sd = sdf.parse(nd)
            currentTime = sd.time
            val distance: Float
            val pace: Int
            // For models in ModeHolder.MODE_IDS, pace is seconds per kilometre. For example, 30 s
            // over 100 m gives round(30 * 1000 / 100) = 300. seconds * 1000 is Int arithmetic, and
            // the division by the Float distance is done in Float.
            if (perviousTime != 0L) {
                //计算速度以及配速
                if (ModeHolder.MODE_IDS.contains(model)) {
                    // Integer division truncates, so a gap of 1999 ms counts as 1 s and a gap
                    // under 1000 ms counts as 0.
                    val seconds = ((currentTime - perviousTime) / 1000).toInt()
                    distance = getDistance(preLat, preLon, currLat, currLon)
                    // 时间差或距离为0时跳过该点
                    if (seconds == 0 || distance == 0.0f) {
                        // A skipped point does not update the previous time or position. The next
                        // point is therefore measured against the last stored point.
                        continue
                    }
                    pace = Math.round(seconds * 1000 / distance)
                } else {
                    //速度
                    val seconds = ((currentTime - perviousTime) / 1000).toFloat()
                    distance = getDistance(preLat, preLon, currLat, currLon)
                    // 时间差为0时跳过该点
                    if (seconds == 0f) {
                        continue
                    }
                    //公里每小时
                    val speedKM = distance / seconds * 3.6f
                    pace = speedKM.roundToInt()
                }
            } else {
                distance = 0.0f
                pace = 0
            }
            preLon = currLon
            preLat = currLat
            perviousTime = currentTime
            // The stored distance is the segment from the previous stored point, truncated to
            // whole metres: 12.98 becomes 12.
            saveGpsPoint(sportId, date, currLat, currLon, height, distance.toInt(), pace)
        }
    }

    /**
     * 两点间的球面距离（米），保留四位小数
     */
    private fun getDistance(preLat: Double, preLon: Double, currLat: Double, currLon: Double): Float {
        // This is the haversine formula: d = 2R·asin(√(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlon/2))) with R = 6378137 m. One degree of longitude on the equator gives
        // about 111319.49 m.
        val radLat1 = preLat * Math.PI / 180.0
        val radLat2 = currLat * Math.PI / 180.0
        val latPart = Math.pow(Math.sin((radLat1 - radLat2) / 2), 2.0)
        val cosProduct = Math.cos(radLat2) * Math.cos(radLat1)
        val distance = Math.asin(
            Math.sqrt(
                Math.pow(Math.sin((preLon - currLon) * Math.PI / 180.0 / 2), 2.0) * cosProduct + latPart
            )
        ) * 2 * 6378137.0
        // The result is rounded to four decimals through a Long. For example, 123.456789 becomes
        // 1234567.89, then 1234568, then 123.4568.
        return ((distance * 10000).roundToLong() / 10000.0).toFloat()
    }

    /**
     * 保存历史血氧
     */
    @JvmStatic
    @Synchronized
    fun saveHistoryBloodOxygen(bloodOxygen: Int, date: Date) {
        // Device history keeps the device's own date for every calendar field. The query is built
        // only from the MAC and the value, and non-positive values are not filtered here, unlike
        // in saveBloodOxygen. If the query returns anything, the reading is only logged.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        hour = DateUtils.getHourOfDay(date)
        minute = DateUtils.getMinute(date)
        second = DateUtils.getSecond(date)
        week = DateUtils.getWeekOfYear(date)
        if (BOBean().j(BloodOxygenHistoryQuery(mac, bloodOxygen)).isEmpty()) {
            BOBean(
                macAddress = mac,
                bloodOxygen = bloodOxygen,
                isHistory = true,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = hour,
                minute = minute,
                second = second
            ).p()
            AppLog.log(" 历史血氧保存  ")
        } else {
            AppLog.log(" 历史血氧数据重复  ")
        }
    }

    /**
     * 保存历史心率
     */
    @JvmStatic
    @Synchronized
    fun saveHistoryHeartRate(heartRate: Int, date: Date) {
        // The query receives the value together with the full timestamp down to the second. So the
        // same heart rate at a different second is stored as a new record.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        hour = DateUtils.getHourOfDay(date)
        minute = DateUtils.getMinute(date)
        second = DateUtils.getSecond(date)
        week = DateUtils.getWeekOfYear(date)
        if (HeartRateBean().j(HeartRateHistoryExistsQuery(mac, heartRate, year, month, day, hour, minute, second)).isEmpty()) {
            HeartRateBean(
                macAddress = mac,
                heartrate = heartRate,
                isHistory = true,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = hour,
                minute = minute,
                second = second
            ).p()
            AppLog.log(" 历史心率保存  ")
        } else {
            AppLog.log(" 历史心率数据重复  ")
        }
    }

    /**
     * 保存历史心率
     */
    @JvmStatic
    @Synchronized
    fun saveHistoryHeartRateAt(
        macAddress: String,
        week: Int,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        second: Int,
        heartRate: Int
    ) {
        // The parameters shadow the object's fields, so this method leaves the shared calendar
        // fields untouched and stores week exactly as the caller gives it. The date text is
        // unpadded, for example "…-5-3 7:4:9", and is read by DateFormatter.parseDate.
        val date = DateFormatter.parseDate(
            "$year-$month-$day $hour:$minute:$second",
            "yyyy-MM-dd HH:mm:ss"
        )
        if (HeartRateBean().j(HeartRateHistoryExistsQuery(
                macAddress = macAddress,
                heartRate = heartRate,
                year = year,
                month = month,
                day = day,
                hour = hour,
                minute = minute,
                second = second
            )).isEmpty()) {
            HeartRateBean(
                macAddress = macAddress,
                heartrate = heartRate,
                isHistory = true,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = hour,
                minute = minute,
                second = second
            ).p()
            AppLog.log(" 历史心率保存  ")
        } else {
            AppLog.log(" 历史心率数据重复  ")
        }
    }

    /**
     * 保存运动数据
     */
    @JvmStatic
    fun saveSport(
        macAddress: String,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        second: Int,
        sportType: Int,
        sportTime: Long,
        step: Int,
        distance: Float,
        calories: Float,
        maxHeart: Int,
        minHeart: Int,
        avgHeart: Int,
        maxFrequency: Int?,
        minFrequency: Int?,
        avgFrequency: Int?,
        maxPace: Int?,
        minPace: Int?,
        avgPace: Int?,
        arrayHeart: String?,
        arrayPace: String?,
        arrayFrequency: String?,
        array: List<Any>?,
        device: Int
    ) {

        // This method is not @Synchronized. Its parameters shadow the shared fields, so it reads
        // the shared state only through the week fallback below.
        val date = DateFormatter.parseDate(
            "$year-$month-$day $hour:$minute:$second",
            "yyyy-MM-dd HH:mm:ss"
        )
        // When SportExistsQuery over MAC, date, step and calories returns anything, the session is
        // only logged.
        if (SportBean().j(SportExistsQuery(macAddress, date, step, calories)).isEmpty()) {
            //运动数据
            SportBean().apply {
                id = IncrementaID()
                this.date = date
                this.macAddress = BleService.getInstance().getDeviceInfo().bleAddress
                this.step = step
                this.distance = distance
                model = sportType
                this.year = year
                this.month = month
                this.day = day
                // If parseDate yields null, the week falls back to whatever the shared field last
                // held, written by whichever method ran before.
                this.week = date?.let { DateUtils.getWeekOfYear(it) } ?: HealthDataSaver.week
                this.sportTime = sportTime
                this.calories = calories
                this.avgHeart = avgHeart
                this.maxHeart = maxHeart
                this.minHeart = minHeart
                this.avgFrequency = avgFrequency
                this.maxFrequency = maxFrequency
                this.minFrequency = minFrequency
                this.avgPace = avgPace
                this.maxPace = maxPace
                this.minPace = minPace
                this.heartArray = null
                this.paceArray = null
                this.frequencyArray = null
                this.deviceType = device
                AppLog.log("DataManger sport $this")
                this.a()//db
                AppLog.log("运动数据保存成功  $this")
            }
        } else {
            AppLog.log("重复运动数据 ")
        }
    }

    /**
     * 保存运动数据
     */
    @JvmStatic
    @Synchronized
    fun saveSportWithTrack(
        date: Date,
        sportType: Int,
        sportTime: Long,
        step: Int,
        distance: Float,
        calories: Float,
        maxHeart: Int,
        minHeart: Int,
        avgHeart: Int,
        maxFrequency: Int?,
        minFrequency: Int?,
        avgFrequency: Int?,
        maxPace: Int?,
        minPace: Int?,
        avgPace: Int?,
        arrayHeart: String?,
        arrayPace: String?,
        arrayFrequency: String?,
        array: List<Any>?,
        device: Int
    ) {

        // The repeat check uses only date, step and calories. The shared calendar fields are then
        // set from the date, whether or not the session is stored.
        val sportBeanExit = SportBean().j(SportTrackExistsQuery(date, step, calories))

        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        week = DateUtils.getWeekOfYear(date)
        if (sportBeanExit.isEmpty()) {
            //运动数据
            SportBean().apply {
                val mac = BleService.getInstance().getDeviceInfo().bleAddress
                id = IncrementaID()
                this.date = date
                this.macAddress = mac
                this.step = step
                this.distance = distance
                model = sportType
                // Inside apply, a bare year would resolve to the bean's own property, so the
                // object's fields are named explicitly.
                this.year = HealthDataSaver.year
                this.month = HealthDataSaver.month
                this.day = HealthDataSaver.day
                this.week = HealthDataSaver.week
                this.sportTime = sportTime
                this.calories = calories
                this.avgHeart = avgHeart
                this.maxHeart = maxHeart
                this.minHeart = minHeart
                this.avgFrequency = avgFrequency
                this.maxFrequency = maxFrequency
                this.minFrequency = minFrequency
                this.avgPace = avgPace
                this.maxPace = maxPace
                this.minPace = minPace
                this.heartArray = arrayHeart
                this.paceArray = arrayPace
                this.frequencyArray = arrayFrequency
                this.deviceType = device
                AppLog.log("DataManger sport $this")
                //db
                this.a()
                // The track is saved after a(), and this.id from IncrementaID() becomes the
                // sportModelId of every point. The first element decides the format. Strings go
                // through saveGpsTrack with the sport model. GpsBean items are stored as they are,
                // and a later element of another type throws ClassCastException partway through.
                // Any other first type only logs, and a null or empty array stores the session
                // without points.
                if (array != null && array.isNotEmpty()) {
                    when (array.first()) {
                        is String -> {
                            val list = mutableListOf<String>()
                            array.forEach {
                                list.add(it.toString())
                            }
                            saveGpsTrack(list, this.id, this.model)
                        }
                        is GpsBean -> {
                            val list = mutableListOf<GpsBean>()
                            array.forEach {
                                list.add(it as GpsBean)
                            }
                            list.forEach {
                                saveGpsPoint(this.id, it.date, it.lat, it.lon, it.height, it.distance, it.pace)
                            }
                        }
                        else -> {
                            AppLog.log("格式不正正確")
                        }
                    }
                }
                AppLog.log("运动数据保存成功  $this")
            }
        } else {
            AppLog.log("重复运动数据 ")
        }
    }

    /**
     * 保存当日步数
     */
    @JvmStatic
    @Synchronized
    fun saveStepIfAbsent(date: Date, step: Int, distance: Float, calories: Float) {
        // Year, month, day and hour are all taken from the given date and kept in the shared
        // fields. This variant posts no event, and it updates FitHistory only when a new bean is
        // built.
        week = DateUtils.getWeekOfYear(date)
        year = DateFormatter.getYear(date)
        month = DateFormatter.getMonth(date)
        day = DateFormatter.getDay(date)
        hour = DateFormatter.getHour(date)
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        // The duplicate check matches MAC, step count and the hour set above.
        val query = StepBean().j(StepRecordQuery(mac, step))
        if (query.isEmpty()) {
            StepBean(
                macAddress = BleService.getInstance().getDeviceInfo().bleAddress,
                step = step,
                distance = distance,
                isHistory = true,
                calorie = calories,
                date = date,
                week = week,
                year = year,
                month = month,
                day = day,
                hour = hour
            ).p()
            FitHistory.getInstance().insertOrUpdateStep(step, date)
            FitHistory.getInstance().insertOrUpdateData(1, distance, date)
            FitHistory.getInstance().insertOrUpdateData(0, calories, date)
        }
    }

    /**
     * 保存历史体温
     */
    @JvmStatic
    @Synchronized
    fun saveTempIfAbsent(temp: Float, date: Date) {
        // If the query for this MAC and value returns anything, nothing is saved. A reading of
        // zero or below is dropped silently, without the log that repeats get.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        hour = DateUtils.getHourOfDay(date)
        minute = DateUtils.getMinute(date)
        second = DateUtils.getSecond(date)
        week = DateUtils.getWeekOfYear(date)
        val boList = TempBean().o(
            "date",
            d0.DESCENDING,
            TempRecordQuery(mac, temp)
        )
        if (boList.isNotEmpty()) {
            AppLog.log("體溫重複數據")
        } else {
            if (temp > 0) {
                TempBean(
                    macAddress = mac,
                    temp = temp,
                    isHistory = true,
                    date = date,
                    year = year,
                    month = month,
                    week = week,
                    day = day,
                    hour = hour,
                    minute = minute,
                    second = second
                ).p()
            }
        }
    }

    /**
     * 保存分段睡眠
     */
    @JvmStatic
    fun saveSleepSegment(
        macAddress: String,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        sleepType: Int,
        deviceType: Int
    ) {

        // Type 3 is turned into 1 before both the query and the stored sleepMode. So a segment
        // reported as 3 and one reported as 1 at the same minute count as repeats. deviceType ends
        // up in subTime. This method is not @Synchronized and reads the shared week field only as
        // a fallback.
        var type = sleepType
        if (sleepType == 3) {
            type = 1
        }
        val date = DateFormatter.parseDate(
            "$year-$month-$day $hour:$minute",
            "yyyy-MM-dd HH:mm"
        )
        if (SleepBean().j(
                SleepSegmentQuery(
                    mac = macAddress,
                    year = year,
                    month = month,
                    day = day,
                    hour = hour,
                    minute = minute,
                    sleepType = type,
                    deviceType = deviceType
                )
            ).isEmpty()) {
            SleepBean(
                macAddress = macAddress,
                subsection = true,
                date = date,
                year = year,
                month = month,
                week = date?.let { DateUtils.getWeekOfYear(it) } ?: week,
                day = day,
                hour = hour,
                minute = minute,
                sleepMode = type,
                deep = 0,
                light = 0,
                sober = 0,
                subTime = deviceType
            ).p()
        } else {
            AppLog.log("分段睡眠重复数据")
        }
    }

    /**
     * 保存分段睡眠
     */
    @JvmStatic
    @Synchronized
    fun saveSubSleep(date: Date, sleepType: Int, deviceType: Int) {
        // Applies the same 3-to-1 remap as saveSleepSegment, but fills all seven shared fields
        // from the date. Segment rows carry subsection = true and zero deep, light and sober
        // values, while day summaries use subsection = false.
        var type = sleepType
        if (sleepType == 3) {
            type = 1
        }
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        hour = DateUtils.getHourOfDay(date)
        minute = DateUtils.getMinute(date)
        second = DateUtils.getSecond(date)
        week = DateUtils.getWeekOfYear(date)
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        // The duplicate check matches the segment's minute, mode and length.
        val boList = SleepBean().j(
            SleepSegmentQuery(
                mac = mac,
                year = year,
                month = month,
                day = day,
                hour = hour,
                minute = minute,
                sleepType = type,
                deviceType = deviceType
            )
        )
        if (boList.isEmpty()) {
            AppLog.log("save sub sleep $date  $type  $deviceType")
            SleepBean(
                macAddress = mac,
                subsection = true,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = hour,
                minute = minute,
                sleepMode = type,
                deep = 0,
                light = 0,
                sober = 0,
                subTime = deviceType
            ).p()
        } else {
            AppLog.log("分段睡眠重复数据")
        }
    }

    /**
     * 保存睡眠记录
     */
    @JvmStatic
    fun saveSleepRecord(
        macAddress: String,
        year: Int,
        month: Int,
        day: Int,
        week: Int,
        deep: Int,
        light: Int,
        awake: Int
    ) {
        // A summary is stored only if SleepRecordQuery finds nothing for that day. A later summary
        // for the same day is dropped, not merged. Week comes from the caller, hour, minute and
        // sleepMode are 0, and no event is posted.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val sleepRecord = SleepBean().j(
            SleepRecordQuery(mac, year, month, day)
        )
        val date = DateFormatter.parseDate(
            "$year-$month-$day",
            "yyyy-MM-dd"
        )
        if (sleepRecord.isEmpty()) {
            SleepBean(
                macAddress = mac,
                subsection = false,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = 0,
                minute = 0,
                sleepMode = 0,
                deep = deep,
                light = light,
                sober = awake,
                subTime = 0
            ).p()
        }
    }

    /**
     * 保存睡眠汇总
     */
    @JvmStatic
    @Synchronized
    fun saveSleepSummary(date: Date, light: Int, deep: Int, awake: Int) {
        // Works like saveSleepRecord, but every calendar field comes from the date, and the sleep
        // update event is posted only when a new summary is stored.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        year = DateUtils.getYear(date)
        month = DateUtils.getMonth(date)
        day = DateUtils.getDayOfMonth(date)
        week = DateUtils.getWeekOfYear(date)
        val sleepList = SleepBean().j(SleepRecordQuery(mac, year, month, day))
        if (sleepList.isEmpty()) {
            SleepBean(
                macAddress = mac,
                subsection = false,
                date = date,
                year = year,
                month = month,
                week = week,
                day = day,
                hour = 0,
                minute = 0,
                sleepMode = 0,
                deep = deep,
                light = light,
                sober = awake,
                subTime = 0
            ).p()
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_SLEEP"))
        }
    }

    /**
     * 保存心电
     */
    @JvmStatic
    fun saveEcg(
        heartRate: Int,
        timestamp: String?,
        dbp: Int,
        sbp: Int,
        ecgData: String,
        ppgData: String,
        heartIndex: Int,
        bodyIndex: Int,
        hrvIndex: Int,
        loadIndex: Int,
        fatigueIndex: Int
    ): ECGBean? {
        // The timestamp must parse with "yyyy-MM-dd HH:mm:ss". A null parse result throws
        // NullPointerException at !!. The method returns the new bean when one is stored, and null
        // when EcgQuery already finds a record.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val date = DateUtils.parseDate(
            timestamp,
            "yyyy-MM-dd HH:mm:ss"
        )!!
        val dateStr = DateUtils.formatDate(
            date,
            "yyyy-MM-dd"
        )
        var ecgBean: ECGBean? = null
        val ret = ECGBean().j(EcgQuery(mac, date))
        if (ret.isEmpty()) {
            ecgBean = ECGBean(
                macAddress = mac,
                date = date,
                dateStr = dateStr,
                ecgDataArr = ecgData,
                ppgDataArr = ppgData,
                ecgHR = heartRate,
                ecgSBP = sbp,
                ecgDBP = dbp,
                healthHrvIndex = hrvIndex,
                healthFatigueIndex = fatigueIndex,
                healthLoadIndex = loadIndex,
                healthBodyIndex = bodyIndex,
                healtHeartIndex = heartIndex
            )
            ecgBean.p()
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_ECG", date))
        }
        return ecgBean
    }

    /**
     * 保存闹钟
     */
    @JvmStatic
    fun saveAlarms(alarms: List<HashMap<String, Any>>) {
        // The b call with NotRemindQuery.INSTANCE runs before the loop, even for an empty list.
        // Each map must hold "repeat" as a String of at least seven characters, "enable" as a
        // Boolean, and "hour", "minute" and "type" as Int. Otherwise a cast or substring call
        // throws partway through.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        RemindBean().b(NotRemindQuery.INSTANCE)
        for (value in alarms) {
            val weekRepeat: String = value["repeat"] as String
            // The seventh character moves to the front and anything after it is dropped, so
            // "ABCDEFG" becomes "GABCDEF".
            val execWeekend = weekRepeat.substring(6, 7)
            val weekRepeat1 = weekRepeat.substring(0, 6)
            val weekRepeat2 = "$execWeekend$weekRepeat1"
            val enable: Boolean = value["enable"] as Boolean
            val hour: Int = value["hour"] as Int
            val minute: Int = value["minute"] as Int
            val type: Int = value["type"] as Int
            // An entry is skipped when hour or minute is 255. It is also skipped when it is 0:00,
            // disabled and of type 0.
            if ((hour == 255 || minute == 255) || (hour == 0 && minute == 0 && !enable && type == 0)) {
            } else {
                val alarmBean = RemindBean(
                    bleMac = mac,
                    remind = false,
                    type = type,
                    open = enable,
                    startHour = hour,
                    startMinute = minute,
                    endHour = null,
                    endMinute = null,
                    repeat = weekRepeat2,
                    Interval = null,
                    threshold = null
                )
                alarmBean.p()
                AppLog.log("保存闹钟列表  $value  $weekRepeat2")
            }
        }
        AppLog.log("writeAlarmList 升级闹钟")
        // The alarm event is posted even when every entry was skipped.
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_ALARM"))
    }

    /**
     * 保存勿扰
     */
    @JvmStatic
    fun saveDoNotDisturb(disturbMap: HashMap<String, Any>) {
        // Every key must be present with the exact type, or the cast throws before anything is
        // written. The b call with BleMacTypeQuery runs before a single type-3 row is created, and
        // that row has no repeat pattern.
        val enable = disturbMap["enable"] as Boolean
        val startHour = disturbMap["startHour"] as Int
        val startMin = disturbMap["startMin"] as Int
        val endHour = disturbMap["endHour"] as Int
        val endMin = disturbMap["endMin"] as Int
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        //勿扰逻辑
        RemindBean().b(BleMacTypeQuery(mac))
        RemindBean(
            bleMac = mac,
            remind = true,
            type = 3,
            open = enable,
            startHour = startHour,
            startMinute = startMin,
            endHour = endHour,
            endMinute = endMin,
            repeat = null,
            Interval = null,
            threshold = null
        ).p()
    }

    /**
     * 保存喝水提醒
     */
    @JvmStatic
    fun saveWaterReminder(waterMap: HashMap<String, Any>) {
        // The repeat string gets the same seventh-character rotation as alarms, so "ABCDEFG" is
        // stored as "GABCDEF". A null "repeat" throws NullPointerException at !!. The b call with
        // BleMacTypeTwoQuery precedes the new type-2 row.
        AppLog.log("保存喝水提醒 $waterMap")
        val enable = waterMap["enable"] as Boolean
        val startHour = waterMap["startHour"] as Int
        val startMin = waterMap["startMin"] as Int
        val endHour = waterMap["endHour"] as Int
        val endMin = waterMap["endMin"] as Int
        val weekRepeat = waterMap["repeat"] as String?
        val interval = waterMap["interval"] as Int

        val execWeekend = weekRepeat!!.substring(6, 7)
        val weekRepeats = weekRepeat.substring(0, 6)
        val weekRepeat3 = "$execWeekend$weekRepeats"

        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        RemindBean().b(BleMacTypeTwoQuery(mac))
        RemindBean(
            bleMac = mac,
            remind = true,
            type = 2,
            open = enable,
            startHour = startHour,
            startMinute = startMin,
            endHour = endHour,
            endMinute = endMin,
            repeat = weekRepeat3,
            Interval = interval,
            threshold = null
        ).p()
    }

    /**
     * 保存心率自定义检测
     */
    @JvmStatic
    fun saveHeartRateReminder(heartMap: HashMap<String, Any>) {
        // The b call with BleMacTypeOneQuery runs before the casts. A map with a missing key
        // therefore throws after that call has run, without a new type-1 row being created.
        AppLog.log("保存心率自定检测 $heartMap")
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        RemindBean().b(BleMacTypeOneQuery(mac))
        val enable = heartMap["enable"] as Boolean
        val startHour = heartMap["startHour"] as Int
        val startMin = heartMap["startMin"] as Int
        val endHour = heartMap["endHour"] as Int
        val endMin = heartMap["endMin"] as Int
        val interval = heartMap["interval"] as Int
        RemindBean(
            bleMac = mac,
            remind = true,
            type = 1,
            open = enable,
            startHour = startHour,
            startMinute = startMin,
            endHour = endHour,
            endMinute = endMin,
            repeat = null,
            Interval = interval,
            threshold = null
        ).p()
    }

    /**
     * 保存久坐提醒
     */
    @JvmStatic
    fun saveSedentaryReminder(sedentaryMap: HashMap<*, *>) {
        // "start" and "end" hold only hours, so both minute fields are stored as null. "time"
        // becomes Interval, and "threshold" is kept as given. The b call with
        // CurrentDeviceTypeQuery.INSTANCE is given no MAC.
        AppLog.log("保存久坐提醒 $sedentaryMap")
        val enable = sedentaryMap["enable"] as Boolean
        val startHour = sedentaryMap["start"] as Int
        val endHour = sedentaryMap["end"] as Int
        val weekRepeat = sedentaryMap["repeat"] as String?
        val period = sedentaryMap["time"] as Int
        val threshold = sedentaryMap["threshold"] as Int
        val execWeekend = weekRepeat!!.substring(6, 7)
        val weekRepeats = weekRepeat.substring(0, 6)
        val weekRepeat3 = execWeekend + weekRepeats
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        RemindBean().b(CurrentDeviceTypeQuery.INSTANCE)
        RemindBean(
            bleMac = mac,
            remind = true,
            type = 0,
            open = enable,
            startHour = startHour,
            startMinute = null,
            endHour = endHour,
            endMinute = null,
            repeat = weekRepeat3,
            Interval = period,
            threshold = threshold
        ).p()
    }

    /**
     * 保存体温提醒
     */
    @JvmStatic
    fun saveTempReminder(tempRemind: HashMap<*, *>) {
        // The numbers pass through a string template before toInt. An Int 8 or a String "8" both
        // give 8. A Double 8.0 gives "8.0", and a missing key gives "null", and both throw
        // NumberFormatException. "enable" is still a strict Boolean cast.
        AppLog.log("保存体温提醒 $tempRemind")
        val enable = tempRemind["enable"] as Boolean
        val startHour = "${tempRemind["startHour"]}".toInt()
        val startMin = "${tempRemind["startMin"]}".toInt()
        val endHour = "${tempRemind["endHour"]}".toInt()
        val endMin = "${tempRemind["endMin"]}".toInt()
        val interval = "${tempRemind["interval"]}".toInt()
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        RemindBean().b(CurrentDeviceSixQuery.INSTANCE)
        RemindBean(
            bleMac = mac,
            remind = true,
            type = 6,
            open = enable,
            startHour = startHour,
            startMinute = startMin,
            endHour = endHour,
            endMinute = endMin,
            repeat = null,
            Interval = interval,
            threshold = null
        ).p()
    }

    /**
     * 保存gps gpsdata
     */
    @JvmStatic
    fun saveGpsPoint(
        sportModelId: Int,
        date: Date?,
        currLat: Double?,
        currLon: Double?,
        altitude: Int?,
        totalDistance: Int?,
        pace: Int?
    ) {
        // GpsBean's positional constructor receives longitude before latitude, the opposite of
        // this method's parameter order. From saveGpsTrack, totalDistance holds the whole metres
        // since the previous stored point.
        GpsBean(
            sportModelId,
            date,
            currLon,
            currLat,
            altitude,
            totalDistance,
            pace
        ).p()
    }

    /**
     * 保存当日步数
     */
    @JvmStatic
    fun saveDailySteps(macAddress: String, week: Int, year: Int, month: Int, day: Int, step: Int, distance: Float, calories: Float) {
        // There is no repeat check here. The b call with MacDateValueQuery runs before the new
        // bean, and week is stored as the caller gives it. The parameters shadow the shared
        // fields, so those stay untouched.
        val date = DateFormatter.parseDate(
            "$year-$month-$day",
            "yyyy-MM-dd"
        )
        StepBean().b(MacDateValueQuery(macAddress, year, month, day))
        StepBean(
            macAddress = macAddress,
            step = step,
            distance = distance,
            calorie = calories,
            isHistory = false,
            date = date,
            week = week,
            year = year,
            month = month,
            day = day
        ).p()
    }

    /**
     * 保存历史步数
     */
    @JvmStatic
    fun saveHourlySteps(macAddress: String, week: Int, year: Int, month: Int, day: Int, hour: Int, step: Int, distance: Float, calories: Float) {
        // The date text has only an hour, for example "…-5-3 7", read with "yyyy-MM-dd HH". A row
        // is created only when the query over MAC, step and the hour's date finds nothing.
        val date = DateFormatter.parseDate(
            "$year-$month-$day $hour",
            "yyyy-MM-dd HH"
        )
        if (StepBean().j(
                StepHourRecordQuery(macAddress, step, year, month, day, hour)
            ).isEmpty()) {
            StepBean(
                macAddress = BleService.getInstance().getDeviceInfo().bleAddress,
                step = step,
                distance = distance,
                calorie = calories,
                isHistory = true,
                date = date,
                week = week,
                year = year,
                month = month,
                day = day,
                hour = hour
            ).p()
        }
    }

    /**
     * 保存手势控制
     */
    @JvmStatic
    fun writeGestureSettings(gestureMap: HashMap<String, Any>) {
        // Both values must be Boolean or the cast throws before either is stored. They are stored
        // under "IS_RAISE" and "IS_WRIST" through PreferenceHelper.put, with no call to the device
        // here.
        val raise = gestureMap["raise"] as Boolean
        val wrist = gestureMap["wrist"] as Boolean
        PreferenceHelper.put("IS_RAISE", raise)
        PreferenceHelper.put("IS_WRIST", wrist)
        AppLog.log("--writeGesture raise $raise ")
        AppLog.log("--writeGesture wrist $wrist ")
    }
}
