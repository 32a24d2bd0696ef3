/*
 * Shows a training summary for one week, month or year: a bar chart of average distance per day or
 * per month, plus totals for time, distance, session count, calories and pace. loadData queries
 * the stored SportBean records for the selected date and mode, then refills the shared totals and
 * barEntries. refreshChart reads those fields into the chart and text views, so it must run after
 * loadData. Both run on first load, on a date change from the DateSelectView, and on a sport-type
 * MessageEvent from the EventBus, which is registered in initView and unregistered in onDestroy.
 */
package com.dradanor.orunningplus.function.sportStatistics.week

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.base.BaseFragment
import app.constants.ModeHolder
import app.core.ViewIds
import app.event.MessageEvent
// Labels by index: the chart label formatter of the detail screens.
import app.ui.detail.charthr.axis.HrAxisFormatter as StringAxisFormatter
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util.UnitFormatter
import app.util2.DateFormatter
import app.support.StringFormat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 周统计日统计数据
 */
class WeekStatisFragment() : BaseFragment(), OnChartValueSelectedListener, Parcelable {

    /**
     * The totals and sportCount are reset and refilled by loadData for modes 1 to 3, and read by
     * refreshChart; in mode 0 no branch resets them.
     */
    var totalCalories: Float = 0F
    var totalPace: Float = 0f
    var totalDistance: Float = 0f
    var totalTime: Int = 0
    var sportCount: Int = 0

    //  1 周  2 月  3 年
    var statisMode: Int = 0

    /**
     * One bar per slot (7, 31 or 12). refreshChart hands this same list to the chart's data set,
     * so loadData's clear and refill change what the set holds.
     */
    private val barEntries = arrayListOf<BarEntry>()

    /**
     * Starts as the current moment. The date listener replaces it, and loadData's loops and
     * refreshChart's labels both read it.
     */
    var selectedDate = Date()

    /**
     * Used to fix the mode when the fragment is created; the no-argument constructor leaves
     * statisMode at 0.
     */
    constructor(statisMode: Int) : this() {
        this.statisMode = statisMode
    }

    override fun getLayoutId(): Int = R.layout.fragment_week_statis

    fun initOther() {
    }

    override fun initView() {
        registerEventBus(this)
    }

    override fun initData() {
        // Mode 0 and modes 1 to 3 set the view's time model; the initial load passes
        // DEFAULT_VALUE, so every sport model is counted.
        requireView().findViewById<DateSelectView>(ViewIds.dsv_week).apply {
            when (statisMode) {
                0 -> {
                    this.setTimeModel(0)
                }
                1, 2, 3 -> {
                    this.setTimeModel(statisMode)
                }
            }
            loadData(selectedDate, DEFAULT_VALUE)
            refreshChart()

            // A date change reloads with DEFAULT_VALUE, so a sport type picked earlier through
            // onEvent no longer filters the data.
            this.setListener(object : DateSelectView.onDateChageListener {
                override fun OnChage(date: Date) {
                    selectedDate = date
                    loadData(selectedDate, DEFAULT_VALUE)
                    refreshChart()
                }
            })
        }
    }

    override fun initListeners() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only MODE_SELECTED_TYPE events are handled; the message is cast to Int and used as the
        // model filter, while the current selectedDate is kept.
        if (event.messageType == ModeHolder.MODE_SELECTED_TYPE) {
            AppLog.logger.log("选中类型   " + event.message)
            loadData(selectedDate, event.message as Int)
            refreshChart()
        }
    }

    /**
     * Queries the records, then for the active mode sums the totals over all matched rows and
     * builds one bar per slot. In modes 1 and 2 a slot is a day; in mode 3 it is a month. Mode 0
     * runs the query but fills nothing.
     */
    fun loadData(selectDate: Date, model: Int) {
        val macAddress = BleService.getInstance().getDeviceInfo().bleAddress
        // Rows stored under the connected device's address and rows with an empty address both
        // count; the group keeps the OR from swallowing the later AND conditions.
        var list = SportBean().query {
            this.beginGroup().equalTo("macAddress", macAddress).or().equalTo("macAddress", "").endGroup()
            StringFormat.applyYearFilter(selectDate, this, "year")
            // Model 0 (DEFAULT_VALUE) adds no model condition, so all sport types pass.
            if (model != DEFAULT_VALUE) {
                this.equalTo("model", model)
            }
            // A week keeps its days in the month before or after; only the month view is held to its month.
            if (statisMode == 1) {
                this.equalTo("week", DateUtils.helper.getWeekOfYear(selectDate))
            }
            if (statisMode == 2) {
                StringFormat.applyMonthFilter(selectDate, this, "month")
            }
        }
        // Week mode walks seven days starting from firstDayOfWeek of selectedDate. Each day's rows
        // are found by comparing year, month and day on every row of the list.
        if (statisMode == 1) {
            totalDistance = 0f
            totalTime = 0
            totalCalories = 0f
            totalPace = 0f
            barEntries.clear()
            val helper = DateUtils.helper
            var weekStart = helper.firstDayOfWeek(selectedDate)
            var eachDaySportBeans = arrayListOf<SportBean>()

            // The count covers every queried row, not only the rows that landed in one of the
            // seven days.
            sportCount = list.size
            AppLog.logger.log("weekStart   " + helper.formatDate(weekStart, "yyyy-MM-dd"))
            for (i in 0..6) {
                var year = DateFormatter.getYear(weekStart)
                var month = DateFormatter.getMonth(weekStart)
                var day = DateFormatter.getDay(weekStart)
                // The same list is reused for each day, so it must be cleared before it is
                // refilled.
                eachDaySportBeans.clear()
                list.forEach {
                    AppLog.logger.log("所有运动数据  " + it.toString())
                    if (it.year == year && it.month == month && it.day == day) {
                        eachDaySportBeans.add(it)
                    }
                }
                eachDaySportBeans.forEach {
                    AppLog.logger.log("所有运动数据  分离天数据  " + it.toString())
                    totalDistance += it.distance
                    totalTime += it.sportTime.toInt()
                    totalCalories += it.calories
                    val avgPace = it.avgPace
                    if (avgPace != null) {
                        // Rows without avgPace are skipped. totalPace is a sum; the average is shown.
                        totalPace += avgPace.toInt()
                    }
                }
                // The bar is the mean distance of that day's sessions: runs of 3.0 and 5.0 give
                // 4.0. totalDistance is the running sum over the days handled so far, so it is
                // zero only while no earlier or current session had distance; an empty day also
                // gives 0.
                val result = if (totalDistance == 0f || eachDaySportBeans.size == 0) {
                    0f
                } else {
                    eachDaySportBeans.sumOf { it.distance.toDouble() }.toFloat() / eachDaySportBeans.size.toFloat()
                }
                // x positions run 0 to 6, which matches the week axis set in refreshChart.
                barEntries.add(BarEntry(i.toFloat(), result))
                weekStart = helper.nextDay(weekStart)
            }
        }
        // 月统计   28-31 即是X轴的刻度 一共28-31个点   此时还不知道当月的天数
        else if (statisMode == 2) {
            totalDistance = 0f
            totalTime = 0
            totalCalories = 0f
            totalPace = 0f
            barEntries.clear()
            val helper = DateUtils.helper
            var monthStart = helper.firstDayOfMonth(selectedDate)
            var eachDaySportBeans = arrayListOf<SportBean>()
            sportCount = list.size
            // Always 31 steps with x from 1 to 31 whatever the month length. For a shorter month
            // the last steps reach dates past its end, and they match only rows that carry those
            // dates.
            for (i in 1..31) {
                var year = DateFormatter.getYear(monthStart)
                var month = DateFormatter.getMonth(monthStart)
                var day = DateFormatter.getDay(monthStart)
                eachDaySportBeans.clear()
                list.forEach {
                    AppLog.logger.log("所有运动数据  " + it.toString())
                    if (it.year == year && it.month == month && it.day == day) {
                        eachDaySportBeans.add(it)
                    }
                }
                eachDaySportBeans.forEach {
                    AppLog.logger.log("所有运动数据  分离天数据  " + it.toString())
                    totalDistance += it.distance
                    totalTime += it.sportTime.toInt()
                    totalCalories += it.calories
                    val avgPace = it.avgPace
                    if (avgPace != null) {
                        totalPace += avgPace.toInt()
                    }
                }
                // Same per-day mean as in week mode, e.g. a single 6.0 session makes a 6.0 bar.
                val result = if (totalDistance == 0f || eachDaySportBeans.size == 0) {
                    0f
                } else {
                    eachDaySportBeans.sumOf { it.distance.toDouble() }.toFloat() / eachDaySportBeans.size.toFloat()
                }

                barEntries.add(BarEntry(i.toFloat(), result))
                monthStart = helper.nextDay(monthStart)
            }
        }
        //按年统计  及 月份的统计
        else if (statisMode == 3) {
            totalDistance = 0f
            totalTime = 0
            totalCalories = 0f
            totalPace = 0f
            barEntries.clear()
            val helper = DateUtils.helper
            // The calendar keeps the selected day of month and only moves to January. Rows are
            // then matched on year and month alone, so the day value is not used for matching.
            val cal = Calendar.getInstance()
            cal.time = selectedDate
            cal.set(Calendar.MONTH, Calendar.JANUARY)
            var monthStart = cal.time
            var eachDaySportBeans = arrayListOf<SportBean>()
            sportCount = list.size
            for (i in 1..12) {
                var year = DateFormatter.getYear(monthStart)
                var month = DateFormatter.getMonth(monthStart)
                var day = DateFormatter.getDay(monthStart)
                eachDaySportBeans.clear()
                list.forEach {
                    AppLog.logger.log("所有运动数据  " + it.toString())
                    if (it.year == year && it.month == month) {
                        eachDaySportBeans.add(it)
                    }
                }
                eachDaySportBeans.forEach {
                    AppLog.logger.log("所有运动数据  分离天数据  " + it.toString())
                    totalDistance += it.distance
                    totalTime += it.sportTime.toInt()
                    totalCalories += it.calories
                    val avgPace = it.avgPace
                    if (avgPace != null) {
                        totalPace += avgPace.toInt()
                    }
                }
                val result = if (totalDistance == 0f || eachDaySportBeans.size == 0) {
                    0f
                } else {
                    eachDaySportBeans.sumOf { it.distance.toDouble() }.toFloat() / eachDaySportBeans.size.toFloat()
                }

                barEntries.add(BarEntry(i.toFloat(), result))
                // Each step moves one month ahead, giving bars at x 1 to 12.
                monthStart = helper.nextMonth(monthStart)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshChart() {
        // This listener and axis setup run on every refresh, not only the first.
        requireView().findViewById<BarChart>(ViewIds.bc_sport_week).apply {
            this.setOnChartValueSelectedListener(this@WeekStatisFragment)
            this.setDrawBarShadow(false)
            this.setDrawValueAboveBar(true)
            this.isScaleXEnabled = false
            this.description.isEnabled = false

            var xAxis = StringFormat.setupXAxis(this, 24, false, false, "barChart.getXAxis()")
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.setLabelCount(xAxis.labelCount)
            var leftAxis = this.axisLeft
            leftAxis.setLabelCount(10, false)
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            leftAxis.spaceTop = 10f
            leftAxis.axisMinimum = 0f
            // The y axis tops out at the user's distance goal, so bars above that goal run past
            // the top.
            leftAxis.axisMaximum = BleService.getInstance().getUserInfo().distanceGoal.toFloat()
            this.axisRight.isEnabled = false
            this.legend.isEnabled = false

            var helper = DateUtils.helper
            if (statisMode == 1) {
                // Seven bars at x 0 to 6; the minimum of -0.5 leaves room for half of the first
                // bar.
                xAxis.axisMaximum = 6f
                xAxis.granularity = 1f
                xAxis.axisMinimum = -0.5F
                xAxis.setLabelCount(7)
                var date = helper.firstDayOfWeek(selectedDate)
                var values = Array(7) { "" }

                for (i in 0..6) {
                    // Labels read day/month, e.g. "3/5", in the order the seven days are walked in
                    // loadData.
                    values[i] = helper.getDayOfMonth(date).toString() + "/" + helper.getMonth(date)
                    date = helper.nextDay(date)
                }

                xAxis.valueFormatter = StringAxisFormatter(values)
            } else if (statisMode == 2) {
                // The month axis is not given a value formatter here, so its labels come from the
                // axis set up by setupXAxis.
                xAxis.axisMaximum = 31f
                xAxis.setLabelCount(11)
                xAxis.axisMinimum = -0.5F
                xAxis.granularity = 1f
                xAxis.setLabelCount(xAxis.labelCount)
            }
        }

        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_sport_week)
        val color = AppContext.getColor(R.color.icon_green_color)
        // 已有数据集时只替换数据，否则新建数据集
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            val set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = barEntries
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(barEntries, "")
            // A new set is coloured with the green icon colour and bars are 0.5 wide, half of one
            // x step.
            val data = StringFormat.toBarData(StringFormat.colorDataSets(set1, intArrayOf(color), set1), 10f)
            data.barWidth = 0.5f
            barChart.data = data
        }
        // Value labels are turned off on every set, so only bar heights show.
        requireView().findViewById<BarChart>(ViewIds.bc_sport_week).data.dataSets.forEach {
            it.setDrawValues(false)
        }
        requireView().findViewById<BarChart>(ViewIds.bc_sport_week).animateXY(1000, 1000)
        requireView().findViewById<BarChart>(ViewIds.bc_sport_week).invalidate()
        AppLog.logger.log("totalTime ${totalTime} ")
        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_total_time).apply {
            // Hours are totalTime / 3600, the middle field the minutes and the last is always
            // "00"; e.g. totalTime 3725 gives "01 : 02 : 00".
            text = "${String.format("%02d", totalTime / 3600)} : ${String.format("%02d", totalTime % 3600 / 60)} : ${"00"}"
        }
        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_distance).apply {
            text = UnitFormatter.formatDistance(totalDistance)
        }
        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_unit).apply {
            text = UnitFormatter.getDistanceUnit()
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_times).apply {
            text = "${sportCount} ${getString(R.string.sport_unit_times)}"
        }

        // A '.' decimal separator is forced regardless of locale, with two decimals: 123.456 kcal
        // shows "123.46".
        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_calories).apply {
            val df = DecimalFormat("0.00")
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'
            df.decimalFormatSymbols = symbols
            text = "${df.format(totalCalories)} ${getString(R.string.caloriesunit)}"
        }
        requireView().findViewById<ThemeTextView>(ViewIds.tv_sport_details_pace).apply {
            // The pace is totalPace divided by all queried sessions, including any without
            // avgPace: paces 300 and 360 over 2 sessions give 330. With no sessions, 0 is
            // formatted.
            text = "${UnitFormatter.formatPace(if (sportCount > 0) totalPace / sportCount else 0f)} /${UnitFormatter.getDistanceUnit()} "
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {
    }

    override fun onVisible() {

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    /**
     * Writes the mode and the five totals in this order; anything that reads them back must use
     * the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statisMode)
        parcel.writeFloat(totalDistance)
        parcel.writeInt(totalTime)
        parcel.writeInt(sportCount)
        parcel.writeFloat(totalCalories)
        parcel.writeFloat(totalPace)
    }

    /**
     * DEFAULT_VALUE 0 is the model value that means no sport-type filter in loadData.
     */
    companion object {

        /**
         * 默认值0不筛选
         */
        const val DEFAULT_VALUE = 0
    }

}
