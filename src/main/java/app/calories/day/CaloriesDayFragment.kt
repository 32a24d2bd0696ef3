/*
 * Shows one day's calorie records for the connected device as a bar chart, along with the day's
 * total and its share of the user's calorie goal. A date change can come from the date selector or
 * from a sticky "TodayDate" event. Either way it runs loadData and then updateChart. loadData
 * fills barEntries and totalCalories from two Realm queries, and updateChart reads both to draw
 * the chart and the three text views. The event subscription is active only between onStart and
 * onStop.
 */
package app.calories.day

import android.annotation.SuppressLint
import android.widget.TextView
import app.base.BaseFragment
import app.ble.device.AddressDateFilter
import app.core.ViewIds
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.util2.DateFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Date

@SuppressLint("SetTextI18n", "StringFormatInvalid")
class CaloriesDayFragment : BaseFragment(), OnChartValueSelectedListener {

    /**
     * Day being shown. It starts as now and is replaced on each date change before the data is
     * reloaded.
     */
    private var selectedDate: Date = Date()

    /**
     * Bars for the chart. loadData clears and refills this list in place, and the same list
     * instance is handed to the chart's data set.
     */
    private val barEntries = ArrayList<BarEntry>()
    private var totalCalories = 0f
    /**
     * Read once when the fragment is created, so later goal changes never reach the goal text or
     * the percentage. The left-axis maximum, by contrast, rereads the goal on every updateChart
     * call.
     */
    private val stepGoal = BleService.getInstance().getUserInfo().caloriesGoal
    override fun getLayoutId(): Int = R.layout.fragment_calories_deatail_day

    override fun initView() {}

    /**
     * loadData must run before updateChart, because the chart and the texts read the fields it
     * fills.
     */
    override fun initData() {
        requireView().findViewById<DateSelectView>(ViewIds.dsv_day).setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                loadData(selectedDate)
                updateChart()
            }
        })
    }

    override fun initListeners() {}

    override fun onVisible() {}

    /**
     * Sticky, so a "TodayDate" event posted before registerEventBus in onStart is still delivered
     * when registration happens. POSTING runs the handler on the thread that posted the event. The
     * message must be a Date, or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType == "TodayDate") {
            selectedDate = event.message as Date
            val dsv_day = requireView().findViewById<DateSelectView>(ViewIds.dsv_day)
            dsv_day.setDayTime(selectedDate)
            AppLog.info("onGetEvent $selectedDate")
            loadData(selectedDate)
            updateChart()
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {
    }

    override fun onStart() {
        super.onStart()
        // Registered on each start and unregistered in onStop, so events arrive only while the
        // fragment is started.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Bars come from the query whose filter flag is true. The total comes from the query whose
     * flag is false, and it is the calorie value of a single record, not a sum of the bars. Both
     * results are sorted by date, newest first. If the second query matches no record, the total
     * stays 0.
     */
    fun loadData(date: Date) {
        barEntries.clear()
        totalCalories = 0f
        val address = BleService.getInstance().getDeviceInfo().bleAddress
    val orderBy = "date"
        // day step sort
        val Add_and_DateDescending_filter = AddressDateFilter(address, true, date)
        val query1 = StepBean().querySorted(orderBy, Sort.DESCENDING, Add_and_DateDescending_filter)
        for (data in query1) {
            // The x position comes from DateFormatter.dateToValue on the record's date, and the
            // bar height is the record's calorie value.
            barEntries.add(BarEntry(DateFormatter.dateToValue(data.date), data.calorie))
        }
        //calculate calories
        val Add_and_DateDescending_false_filter = AddressDateFilter(BleService.getInstance().getDeviceInfo().bleAddress, false, date)
        val query_nor = StepBean().querySorted(orderBy, Sort.DESCENDING, Add_and_DateDescending_false_filter)
        if (query_nor.isNotEmpty()) {
            // Because of the descending sort, first() is the newest matching record.
            totalCalories = query_nor.first().calorie.toFloat()
        }
    }

    @SuppressLint("ResourceAsColor")
    fun updateChart() {
        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_calories_detail)
        barChart.setOnChartValueSelectedListener(this)
        barChart.setDrawBarShadow(false)
        barChart.setScaleXEnabled(false)
        barChart.setDrawValueAboveBar(true)

        barChart.description.isEnabled = false

        barChart.setMaxVisibleValueCount(24)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)
        val xAxis = barChart.xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.setLabelCount(7)
        // The range of -0.5 to 25 keeps a 0.5-wide bar at x = 0 fully inside the axis, since that
        // bar spans -0.25 to 0.25.
        xAxis.axisMaximum = 25f
        xAxis.axisMinimum = -0.5f
        xAxis.labelRotationAngle = xAxis.labelRotationAngle


        val leftAxis = barChart.axisLeft
        leftAxis.setLabelCount(10, false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.spaceTop = 10f
        leftAxis.axisMinimum = 0f
        // Rereads the goal from BleService on every call, unlike stepGoal.
        leftAxis.axisMaximum = BleService.getInstance().getUserInfo().caloriesGoal.toFloat()
        leftAxis.enableGridDashedLine(5f, 5f, 0f)


        val rightAxis = barChart.axisRight
        rightAxis.isEnabled = false

        val legend = barChart.legend
        legend.isEnabled = false//不显示底部方块

        val y_values: List<BarEntry> = barEntries
        val colorInt = AppContext.getColor(R.color.red_heart_color)

        //无论是什么传进来的数据，都只能是一个List<BarEntry>。 数据为空，泛型也是存在的。
        val spo2SetColor = colorInt
        val data = barChart.data
        //data有值，则为数据更新
        if (data != null && data.dataSetCount > 0) {
            val set = data.getDataSetByIndex(0) as BarDataSet
            set.values = y_values
            data.notifyDataChanged()
            barChart.notifyDataSetChanged()

        } else {
            // First draw: a single red data set wrapped in BarData, with bars 0.5 wide and value
            // text size 10.
            val set = BarDataSet(y_values, "")
            set.setColors(*intArrayOf(spo2SetColor))//设置条目颜色
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val barDataSet = BarData(dataSets) //创建BarData，字体尺寸为10f
            barDataSet.setValueTextSize(10f)
            barDataSet.barWidth = 0.5f
            barChart.data = barDataSet
        }
        // Runs on both paths, so value labels stay hidden for every data set.
        for (set in barChart.data.dataSets)
            set.setDrawValues(false); //是否显示柱状上的数据
        barChart.animateXY(1000, 1000)
        barChart.invalidate()

        val tv_calories = requireView().findViewById<TextView>(ViewIds.tv_calories)
        // Two decimals, with '.' forced as the separator in any locale; for example, 123.4 becomes
        // "123.40".
        val df = DecimalFormat("0.00")
        df.decimalFormatSymbols = DecimalFormatSymbols().also { it.decimalSeparator = '.' }
        val create: String = df.format(totalCalories)
        tv_calories.text = create
        // For example, 250 of a 500 goal gives 50.0, shown as "50 %". toInt truncates, so 49.9
        // shows as 49. A goal of 0 makes the float division give Infinity, or NaN when the total
        // is also 0; toInt turns these into Int.MAX_VALUE and 0 respectively.
        val proportion = totalCalories / stepGoal * 100
        val tv_calories_goal_proportion = requireView().findViewById<ThemeTextView>(ViewIds.tv_calories_goal_proportion)
        tv_calories_goal_proportion.text = "${proportion.toInt()} %"
        val tv_goal_calories = requireView().findViewById<TextView>(ViewIds.tv_goal_calories)
        tv_goal_calories.text = stepGoal.toString()
    }

}
