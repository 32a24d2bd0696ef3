/*
 * Shows one day's sleep as a pie chart of the 24-hour day, plus text for duration, goal share, bed
 * and wake times and light/deep totals. A date comes from the date picker or from a sticky
 * "TodayDate" EventBus message. Each path runs loadSleepData, which rebuilds the shared entries,
 * colors, rotationAngle and text fields, and then refreshViews, which copies those fields into the
 * views and rebuilds the chart. That order is required because refreshViews only reads what
 * loadSleepData last stored.
 */
package app.sleep.day

import app.base.BaseFragment
import app.ble.device.HealthDataSaver
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import kotlinx.android.synthetic.main.fragment_sleep_deatail_day.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class SleepDayFragment : BaseFragment(), OnChartValueSelectedListener {
    /**
     * Offset of the first slice in degrees. loadSleepData writes it and refreshViews reads it; on
     * a day with no data it keeps the previous day's angle.
     */
    private var rotationAngle = 0f
    var date = DateUtils.helper.normalizeDate(Date()) // 默认数据日期

    /**
     * Slices and colors are paired by index, so every add to one list must be matched by an add to
     * the other.
     */
    private val entries = ArrayList<PieEntry>()
    private val colors = ArrayList<Int>()

    // 睡眠总时长
    private var sleepDuration = ""

    // 睡眠目标百分比
    private var sleepGoalPercent = ""

    // 睡觉时间
    private var bedTime = ""

    // 起床时间
    private var weekTime = ""

    // 浅睡时间
    private var lightTime = ""

    // 深睡时间
    private var deepTime = ""

    override fun initView() {
        // Picking a day reloads and then redraws, and the fields must be filled before
        // refreshViews reads them.
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                this@SleepDayFragment.date = date
                loadSleepData(this@SleepDayFragment.date)
                refreshViews()
            }
        })
    }

    /**
     * Because the subscription is sticky, the last posted message is delivered again as soon as
     * registerEventBus runs in onStart, so each start shows that message's date.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {
        val messageType = event.messageType
        if (messageType == "TodayDate") {
            date = event.message as Date
            // The incoming date is normalized the same way as the field's default before it
            // reaches the picker and the data queries.
            date = DateUtils.helper.normalizeDate(date)
            dsv_day.setDayTime(date)
            loadSleepData(date)
            refreshViews()
        }
    }

    private fun refreshViews() {
        tv_sleep.text = sleepDuration
        tv_sleep_goal_proportion.text = sleepGoalPercent
        tv_bed_time.text = bedTime
        tv_week_time.text = weekTime
        tv_light_time.text = lightTime
        tv_deep_time.text = deepTime

        // A new data set is built from the lists on every refresh; after an empty day both lists
        // are cleared, so the chart gets no slices.
        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setDrawValues(false)
        val desc = Description()
        desc.text = ""
        sleep_pic_chart.setDescription(desc)
        sleep_pic_chart.setHoleRadius(0f)
        sleep_pic_chart.setData(data)
        sleep_pic_chart.setTransparentCircleRadius(0f)
        sleep_pic_chart.setDrawCenterText(false)
        sleep_pic_chart.setDrawEntryLabels(false)
        sleep_pic_chart.setUsePercentValues(false)        // 是否显示百分比
        sleep_pic_chart.setRotationEnabled(false)
        sleep_pic_chart.animateXY(1000, 1000)

        val l = sleep_pic_chart.getLegend()
        // Uses the angle computed in loadSleepData, e.g. 255 for a 23:00 start.
        sleep_pic_chart.setRotationAngle(rotationAngle)
        l.isEnabled = false
        sleep_pic_chart.invalidate()
    }

    fun loadSleepData(date: Date) {
        entries.clear()
        colors.clear()
        val sleepList = HealthDataSaver.getSleepList(date)
        val firstSleep = HealthDataSaver.getFirstSleep(date)
        AppLog.logger.log("getSleepData  $sleepList")
        AppLog.logger.log("getSleepData  $firstSleep")
        val hour = getString(R.string.time_unit_h)
        val min = getString(R.string.minuteshort)
        // If either source is missing, the text is zeroed and the chart lists stay empty.
        if (sleepList.isEmpty() || firstSleep == null) {
            sleepDuration = "0 $hour 0 $min"
            sleepGoalPercent = "0%"
            bedTime = "00 : 00"
            weekTime = "00 : 00"
            lightTime = "0 $hour 0 $min"
            deepTime = "0 $hour 0 $min"
            return
        }
        // 添加数据
        var sleepTotalTime = 0
        val deviceType = BleService.getInstance().getDeviceInfo().deviceType
        for (item in sleepList) {
            // For the three named device types, mode 0 records are dropped entirely, with no slice
            // and no time added; for any other device they count as sleep and get the yellow
            // slice.
            if (item.sleepMode == 0) {
                when (deviceType) {
                    "DEVICE_ZH", "DEVICE_CRP", "DEVICE_FUNDO" -> {
                        AppLog.logger.log("醒来时间不计入睡眠")
                    }
                    else -> {
                        sleepTotalTime += item.subTime
                        // Slice sizes are a percent of 1440 minutes, e.g. 90 minutes becomes 6.25.
                        entries.add(PieEntry(percentOfDay(item.subTime.toFloat()), ""))
                        colors.add(when (item.sleepMode) {
                            0 -> AppContext.AppHolder.getColor( R.color.yellow_sleep_color)
                            1 -> AppContext.AppHolder.getColor( R.color.blue_sleep_color)
                            2 -> AppContext.AppHolder.getColor( R.color.deepblue_sleep_color)
                            3 -> AppContext.AppHolder.getColor( R.color.gray_date_text_color)
                            else -> {
                                AppLog.logger.log("默认")
                                AppContext.AppHolder.getColor( R.color.gray_date_text_color)
                            }
                        })
                    }
                }
            } else {
                sleepTotalTime += item.subTime
                entries.add(PieEntry(percentOfDay(item.subTime.toFloat()), ""))
                colors.add(when (item.sleepMode) {
                    0 -> AppContext.AppHolder.getColor( R.color.yellow_sleep_color)
                    1 -> AppContext.AppHolder.getColor( R.color.blue_sleep_color)
                    2 -> AppContext.AppHolder.getColor( R.color.deepblue_sleep_color)
                    3 -> AppContext.AppHolder.getColor( R.color.gray_date_text_color)
                    else -> {
                        AppLog.logger.log("默认")
                        AppContext.AppHolder.getColor( R.color.gray_date_text_color)
                    }
                })
            }
        }
        // Adds the rest of the day as a gray slice, e.g. 480 minutes of records leaves 960, about
        // 66.67, so the slices sum to 100.
        entries.add(PieEntry(percentOfDay((24 * 60 - sleepTotalTime).toFloat()), ""))
        colors.add(AppContext.AppHolder.getColor( R.color.gray_heart_color))
        //正上方为0度，顺时针为正，逆时针为负
        val first = sleepList.first()
        val startTime = 60 * first.hour + first.minute
        // Maps the first record's minutes since midnight onto 360 degrees, e.g. 23:00 is 1380
        // minutes, 1380/1440*360 = 345, minus 90 gives 255.
        rotationAngle = startTime / (24 * 60f) * 360f - 90f
        AppLog.logger.log("startrotationAngle $rotationAngle  ")
        val startHour = "%02d".format(first.hour)
        val startMin = "%02d".format(first.minute)
        bedTime = "$startHour:$startMin"
        // Wake time is the clock time stored on the last record, not start plus duration.
        val last = sleepList.last()
        val endHour = "%02d".format(last.hour)
        val endMin = "%02d".format(last.minute)
        weekTime = "$endHour:$endMin"

        // The total comes from the summary's light plus deep minutes, not from the per-record sum,
        // e.g. 425 minutes gives "07:05".
        sleepDuration =
                "${"%02d".format((firstSleep.light + firstSleep.deep) / 60)}:${"%02d".format(
                        (firstSleep.light + firstSleep.deep) % 60
                )}"
        // Converting to an integer truncates, e.g. 425 minutes of a 480 goal is 88.54, shown as
        // 88%.
        sleepGoalPercent =
                "${(((firstSleep.light + firstSleep.deep) /
                        BleService.getInstance().getUserInfo().sleepGoal.toFloat() * 100).toInt())}%"
        deepTime =
                "${"%02d".format(firstSleep.deep / 60)} $hour ${"%02d".format(firstSleep.deep % 60)} $min"
        lightTime =
                "${"%02d".format(firstSleep.light / 60)} $hour ${"%02d".format(firstSleep.light % 60)} $min"
    }

    override fun onVisible() {
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
    }

    override fun onNothingSelected() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sleep_deatail_day
    }

    /**
     * Registering here and unregistering in onStop means events arrive only while the fragment is
     * started.
     */
    override fun onStart() {
        super.onStart()
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    /**
     * Converts minutes to a percent of a day, the unit every slice uses.
     */
    private fun percentOfDay(f: Float): Float {
        return f / (24 * 60) * 100
    }
}
