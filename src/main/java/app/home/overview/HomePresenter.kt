/*
 * Builds the home "today" screen from one day's health records, the steps, heart rate, sleep,
 * sport, temperature, blood oxygen, blood pressure and ECG, and pushes them to the attached
 * TodayView. loadHomeData is the main path: it gathers every summary, then the TODAY_TYPE
 * preference decides whether they go out as one card list (types 0 and 2) or through separate show
 * calls (type 1). The range helpers return a list in a fixed order, [first record, max value, min
 * value], and the update methods and the type 1 branch rely on that order when they cast each
 * entry. Fields set during a load, namely the latest heart rate, the card list and the sleep
 * minutes, are read later by other branches and methods. attachView must run before anything is
 * shown; after detachView every show call becomes a no-op through the null view.
 */
package app.home.overview

import app.mvp.ActivityObserver
import app.ui.detail.bloodoxygen.BloodOxygenQuery
import app.ui.detail.bloodpressure.BloodPressureQuery
// One day's records of the connected device, the same filter for every health bean.
import app.ui.detail.bloodoxygen.BloodOxygenQuery as HeartRateDayQuery
import app.ui.detail.bloodoxygen.BloodOxygenQuery as HeartRateRangeQuery
import app.ui.detail.bloodoxygen.BloodOxygenQuery as TempQuery
import app.ble.device.AddressDateFilter
import app.ble.device.HealthDataSaver
import app.util.AppHelper
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.a
import com.vicpin.krealmextensions.o
import q.b.d0
import java.util.Date
import java.util.HashMap

/**
 * @ClassName HomePresenter
 */
class HomePresenter : TodayPresenter {

    /**
     * Held as TodayView after the cast in attachView; every use goes through ?., so calls made
     * while detached do nothing.
     */
    private var view : TodayView? = null
    /**
     * Only the type 1 layout reads it, and it falls back to 0 when this is null.
     */
    private var latestHeartRate : HeartRateBean ?= null
    /**
     * Replaced with a new list on each type 0 or 2 load; updateSleep and the type 1 blood pressure
     * branch append to whatever list is current.
     */
    private var dataItems = mutableListOf<TodayCardItem>()
    /**
     * Set only by getSleepData as deep plus light minutes, and shown by the type 1 layout.
     */
    private var totalSleepMinutes = 0

    /**
     * 加载当前的首页的所有数据
     */
    override fun loadHomeData(currDate: Date) {
        AppLog.logi("初始化首页数据   currDate $currDate ")
        // When no step record exists this is an empty StepBean, so the step card is always added.
        val latestStep = getLatestStep(currDate)

        // 今日心率
        val heartRateList = mutableListOf<Any>()
        val hrs = HeartRateBean().o("date", d0.DESCENDING, HeartRateDayQuery(currDate))

        latestHeartRate = null
        if (hrs.isNotEmpty()) {

            // The !! cannot fail here because the list is known to be non-empty.
            val maxHr = hrs.maxByOrNull { hr -> hr.heartrate }!!
            val minHr = hrs.minByOrNull { hr -> hr.heartrate }!!

            AppLog.logi(" hrs ${hrs.size}   it.first()  ${hrs.first().toString()}    maxHr  ${maxHr.toString()}    minHr  ${minHr.toString()} ")
            // Cleared above for a date without readings, and the type 1 layout reads it later.
            latestHeartRate = hrs.first()
            // The list layout is [first record, max, min]; for readings 72, 95 and 60 it becomes
            // [first record, 95, 60].
            heartRateList.add(hrs.first())
            heartRateList.add(maxHr.heartrate)
            heartRateList.add(minHr.heartrate)
        }

        // Called for its side effect as well: it resets totalSleepMinutes and then fills it in,
        // which the type 1 branch needs.
        val totalSleep = getSleepData(currDate)

        // 运动时间倒序查询
        val latestSport = getLatestSport(currDate)


        val tempList = getTempRange(currDate)

        val boList = getBloodOxygenRange(currDate)

        val bpList = getBloodPressureRange(currDate)

         /**心电
          */
        val latestEcg = getLatestEcg(currDate)





        // The weather sync only runs while a device is connected, using the stored user latitude
        // and longitude.
        val isConnected = BleService.getInstance().isConnected()
        if (isConnected) {
            val userInfo = BleService.getInstance().getUserInfo()
            AppHelper.utils.syncWeather(userInfo.latitude, userInfo.longitude, null)
        }

            // 获取首页显示类型
        val type = PreferenceHelper.getInt("TODAY_TYPE", 0)
        // Types 0 and 2 share the card path and differ only in the goal and calorie cards. Type 1
        // uses individual show calls, and any other value shows nothing.
        when (type) {

            0,2 -> {
                dataItems = mutableListOf()

                // 运动
                latestSport?.let {
                    dataItems.add(TodayCardItem(3, it))
                }

                // 计步
                dataItems.add(TodayCardItem(0, latestStep))
                if (type == 0) {
                    // 运动目标
                    dataItems.add(TodayCardItem(6, latestStep))
                    // 卡路里
                    dataItems.add(TodayCardItem(7, latestStep))
                    // 睡眠
                    dataItems.add(TodayCardItem(2, totalSleep))

                } else if(type == 2) {
                    // 睡眠
                    dataItems.add(TodayCardItem(2, totalSleep))
                }



                // 心率
                if (heartRateList.isEmpty()) {
                    // Without readings no heart rate card is added to the list, and the view is
                    // told to hide card 1.
                    view?.setCardVisible(1, false)
                } else {
                    dataItems.add(TodayCardItem(1, heartRateList))
                }

                // 体温
                if (tempList.isNotEmpty()) {
                    dataItems.add(TodayCardItem(5, tempList))
                } else {
                    view?.setCardVisible(5, false)
                }

                // 血氧
                if (boList.isNotEmpty()) {
                    dataItems.add(TodayCardItem(9, boList))
                } else {
                    view?.setCardVisible(9, false)
                }

                // 血压
                if (bpList.isNotEmpty()) {
                    dataItems.add(TodayCardItem(8, bpList))
                } else {
                    view?.setCardVisible(8, false)
                }

                // 心电
                latestEcg?.let {

                    // One ECG record feeds two cards, ids 10 and 11.
                    dataItems.add(TodayCardItem(10, latestEcg))

                    dataItems.add(TodayCardItem(11, latestEcg))
                }

                // The card order follows the order of the add calls above: sport first if present,
                // then steps, then the others.
                view?.showCards(dataItems)

            }

            // This branch does not rebuild dataItems and never calls showCards.
            1 -> {
                // 计步
                view?.showStep(latestStep)

                // 心率
                latestHeartRate?.let {
                    view?.showHeartRate(it.heartrate)
                }?: view?.showHeartRate(0)
                // 睡眠
                view?.showSleepTime(totalSleepMinutes)
                // 运动
                view?.showSport(latestSport)

                // 体温
                view?.setCardVisible(5, tempList.isNotEmpty())
                if (tempList.isNotEmpty()) {

                    // The indexes follow the [record, max, min] layout built by getTempRange.
                    view?.showTemp(tempList[0] as TempBean, tempList[1] as Float, tempList[2] as Float)
                }

                // 血氧
                view?.setCardVisible(9, boList.isNotEmpty())
                if (boList.isNotEmpty()) {
                    view?.showBloodOxygen(boList[0] as BOBean, boList[1] as Int, boList[2] as Int)
                }

                // 血压
                view?.setCardVisible(8, bpList.isNotEmpty())
                if (bpList.isNotEmpty()) {
                    dataItems.add(TodayCardItem(8, bpList))
                    view?.showBloodPressure(bpList[0] as BPBean, bpList[1] as Int, bpList[2] as Int)
                }
            }
            else -> { }
        }

        // The device info is stamped with the current time on every load, whatever the layout
        // type.
        val deviceInfo = BleService.getInstance().getDeviceInfo()
        deviceInfo.syncDate = Date()
        deviceInfo.a()

    }

    /**
     * The heart rate query result is reduced the same way as in loadHomeData. This method takes
     * its first record and uses !! on the max and min, so it expects the day to have at least one
     * reading.
     */
    override fun updateHeartRateRange(date: Date) {
        val hrs = HeartRateBean().o("date", d0.DESCENDING, HeartRateRangeQuery(date))
        val maxHr = hrs.maxByOrNull { hr -> hr.heartrate }
        val minHr = hrs.minByOrNull { hr -> hr.heartrate }
        view?.showHeartRateRange(hrs.first(), maxHr!!.heartrate, minHr!!.heartrate)
    }

    /**
     * 查询当天的最大最小血氧
     */
    fun getBloodOxygenRange(date: Date): MutableList<Any> {
        // 血氧
        val bloodOxygenData = BOBean().o("date", d0.DESCENDING, BloodOxygenQuery(date))

        // An empty list is the signal for no data, and the callers test it with isEmpty or
        // isNotEmpty.
        val boList = mutableListOf<Any>()

        if (bloodOxygenData.isEmpty()) {
            return boList
        }

        // These max and min are the records holding the extreme values; only their bloodOxygen
        // numbers go into the list.
        val maxBo = bloodOxygenData.maxByOrNull { bo -> bo.bloodOxygen }!!
        val minBo = bloodOxygenData.minByOrNull { bo -> bo.bloodOxygen }!!

        // 最近一次
        boList.add(bloodOxygenData.first())
        boList.add(maxBo.bloodOxygen)
        boList.add(minBo.bloodOxygen)

        return boList

    }

    /**
     * 查询当天的最大收缩压和最小舒张压
     */
    fun getBloodPressureRange(date: Date): MutableList<Any> {
        // 血压
        val bpData = BPBean().o("date", d0.DESCENDING, BloodPressureQuery(date))

        val bpList = mutableListOf<Any>()

        if (bpData.isEmpty()) {
            return bpList
        }

        // The max systolic and min diastolic can come from different records; for 120/80, 135/85
        // and 118/76 the list holds 135 and 76.
        val maxBp = bpData.maxByOrNull { bp -> bp.sbp }!!
        val minBp = bpData.minByOrNull { bp -> bp.dbp }!!

        // 最近一次
        bpList.add(bpData.first())
        bpList.add(maxBp.sbp)
        bpList.add(minBp.dbp)

        return bpList

    }

    /**
     * 查询当天的最大最小体温
     */
    fun getTempRange(date: Date): MutableList<Any> {
        // 体温
        val tempData = TempBean().o("date", d0.DESCENDING, TempQuery(date))

        val tempList = mutableListOf<Any>()

        if (tempData.isEmpty()) {
            return tempList
        }

        // The entries here are the Float temp values, which is why the readers cast indexes 1 and
        // 2 to Float.
        val maxTemp = tempData.maxByOrNull { temp -> temp.temp }!!
        val minTemp = tempData.minByOrNull { temp -> temp.temp }!!

        // 最近一次
        tempList.add(tempData.first())
        tempList.add(maxTemp.temp)
        tempList.add(minTemp.temp)

        return tempList

    }

    /**
     * 查询当天最近的一条心电数据
     */
    fun getLatestEcg(date : Date): ECGBean? {
        // The lookup is limited to the current device's address, and the date is turned into
        // yyyy-MM-dd text, so the time of day in the argument is dropped.
        val macAddress = BleService.getInstance().getDeviceInfo().bleAddress

        val eccList = ECGBean().o("date", d0.DESCENDING) {
            e("macAddress", macAddress)
            e("dateStr", DateUtils.helper.formatDate(date, "yyyy-MM-dd"))
        }

        if (eccList.isNotEmpty()) return eccList.first()

        return null


    }





    /**
     * 查询当天的睡眠数据
     */
    fun getSleepData(date: Date): HashMap<String, Any>? {
        // The same normalized value s is passed to both HealthDataSaver lookups.
        val s = DateUtils.helper.normalizeDate(date)

        // Resetting first means a day without sleep leaves 0 here and not the previous day's
        // total.
        totalSleepMinutes = 0
        val sleepList = HealthDataSaver.getSleepList(s)
        AppLog.logi("睡眠分段时间 ${sleepList}")

        val totalSleep = HealthDataSaver.getFirstSleep(s)
        AppLog.logi("查询睡眠 totalSleep  $totalSleep")

        totalSleep?.let {

            // For 120 deep and 240 light minutes this gives 360.
            totalSleepMinutes = it.deep + it.light

            val hashMap = HashMap<String, Any>()

            hashMap["totalSleep"] = it
            hashMap["sleepList"] = sleepList

            AppLog.logi("查询睡眠 返回有效数据  $hashMap  it  $it ")
            return hashMap
        }


        return null

    }

    /**
     * 查询当天最近的一条运动数据
     */
    fun getLatestSport(date: Date): SportBean? {
        // This uses the same device address as the ECG and step lookups, together with the date
        // split into year, month and day.
        val macAddress = BleService.getInstance().getDeviceInfo().bleAddress

        val sports = SportBean().o("date", d0.DESCENDING) {
            d("year", DateFormatter.getYear(date))
            d("month", DateFormatter.getMonth(date))
            d("day", DateFormatter.getDay(date))
            e("macAddress", macAddress)
            k()
            e("macAddress", "")
        }
        if (sports.isEmpty()) return null

        return sports.first()
    }

    /**
     * 更新最近一条运动信息
     */
    override fun updateSport(currDate: Date) {
        view?.showSport(getLatestSport(currDate))
    }

    /**
     * A null or empty result hides card 2. Otherwise the map is appended to the current dataItems
     * and showCards is not called here.
     */
    override fun updateSleep(date: Date) {
        val totalSleep = getSleepData(date)
        // 睡眠
        if (totalSleep == null || totalSleep.isEmpty()) {
            view?.setCardVisible(2, false)
        } else {
            dataItems.add(TodayCardItem(2, totalSleep))
        }
    }

    /**
     * 更新最近一条心电信息
     */
    override fun updateEcg(currDate: Date) {
        view?.showEcg(getLatestEcg(currDate))
    }

    /**
     * 更新时间范围的计步
     */
    override fun updateStep(date: Date) {
        view?.showStep(getLatestStep(date))
    }

    /**
     * 更新血氧
     */
    override fun updateBo(date: Date) {
        // The list is read by position: record, max and min blood oxygen values as Int.
        val list = getBloodOxygenRange(date)
        AppLog.logi("update BO  ${list.size}")
        val latestBo = list[0] as BOBean
        val maxBo = list[1] as Int
        val minBo = list[2] as Int
        view?.showBloodOxygen(latestBo, maxBo, minBo)
    }

    /**
     * The lookup is filtered by the current device address and the given date.
     */
    fun getLatestStep(date: Date): StepBean {
        val macAddress = BleService.getInstance().getDeviceInfo().bleAddress

        val steps = StepBean().o("date", d0.DESCENDING,
            AddressDateFilter(macAddress, false, date))

        return if (steps.isNotEmpty()) {

            steps.first()

        } else {


            // A fresh StepBean stands in for a day with no steps, so callers never get null.
            StepBean()
        }
    }

    override fun updateBp(date: Date) {
        val list = getBloodPressureRange(date)
        AppLog.logi("update BP  ${list.size}")
        val latestBp = list[0] as BPBean
        val maxSbp = list[1] as Int
        val minDbp = list[2] as Int
        view?.showBloodPressure(latestBp, maxSbp, minDbp)
    }

    /**
     * 更新温度
     */
    override fun updateTemp(date: Date) {
        val list = getTempRange(date)
        AppLog.logi("update temp  ${list.size}")
        val latestTemp = list[0] as TempBean
        val maxTemp = list[1] as Float
        val minTemp = list[2] as Float
        view?.showTemp(latestTemp, maxTemp, minTemp)
    }

    override fun attachView(view: ActivityObserver) {
        // The cast throws ClassCastException if the observer is not a TodayView.
        this.view = view as TodayView
    }

    override fun detachView() {
        // After this, loads still query and build data, but nothing reaches a view.
        view = null
    }


}
