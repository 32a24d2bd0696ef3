/*
 * Shows a week's distance records as a bar chart, with a weekly total, a goal ratio and
 * unit-converted text. loadDistance fills the shared barEntries, dayLabels and totalDistance, and
 * refreshChart reads all three, so the two are always called in that order: from initListeners for
 * today and from the week selector listener for a picked date. Distances appear in the unit stored
 * under "CURR_UNIT" and are converted to miles when that value is 1.
 */
package app.ui.detail.charthr.axis

import app.base.BaseFragment
import app.ble.device.WeekRecordQuery
import app.util.AppContext
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.vicpin.krealmextensions.query
import kotlinx.android.synthetic.main.fragment_distance_deatail_week.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date

class DistanceWeekFragment : BaseFragment(), OnChartValueSelectedListener {

    private val barEntries = mutableListOf<BarEntry>()

    /**
     * Read once when the fragment is created; a later goal change is not picked up by this
     * instance.
     */
    private var distanceGoal = BleService.getInstance().getUserInfo().distanceGoal
    private var totalDistance = 0f

    var selectedDate: Date = Date()

    /**
     * x-axis labels for indices 0..6, filled by loadDistance and passed to HrAxisFormatter in
     * refreshChart.
     */
    private val dayLabels = arrayOfNulls<String>(7)

    fun loadDistance(date: Date) {
        totalDistance = 0f
        barEntries.clear()
        // Labels come from the selectedDate field and the query from the parameter, so callers
        // pass selectedDate to keep both on one week; label 0 is the date firstDayOfWeek returns,
        // written as day/month.
        var date1 = DateUtils.firstDayOfWeek(selectedDate)
        for (i in 0..6) {
            dayLabels[i] = "${DateUtils.getDayOfMonth(date1)}/${DateUtils.getMonth(date1)}"
            date1 = DateUtils.nextDay(date1)
        }
        val bleMacAddress = BleService.getInstance().getDeviceInfo().bleAddress
        val weekDistances = StepBean().query(
          WeekRecordQuery(bleMacAddress, false, date)
        )
        // Sums every returned record as a Double before narrowing it to the float total.
        var doubleSum = 0.0
        for (element in weekDistances) {
            doubleSum += element.distance
        }
        totalDistance = doubleSum.toFloat()
        for (data in weekDistances) {
            // Each record adds its own bar at its weekday index, so two records on one weekday
            // give two entries at the same x.
            val _7_week_index = DateFormatter.getWeekDayIndex(data.date)
            barEntries += BarEntry(_7_week_index, data.distance)
        }
    }

    private fun refreshChart() {
        val barChart = bc_distance_week_detail
        val formatter = dayLabels

        with(barChart) {
            //设置事件
            setOnChartValueSelectedListener(this@DistanceWeekFragment)
            setDrawBarShadow(false)
            setDrawValueAboveBar(true) //在柱状图上面显示数值
            description.isEnabled = false //是否显示描述
            setMaxVisibleValueCount(24)
            setDrawGridBackground(false)  //是否显示表格颜色
            isScaleXEnabled = false  //是否可以缩放x轴
            isDragEnabled = false


            with(xAxis) {
                axisMinimum = -0.5f
                axisMaximum = 6.0f
                setLabelCount(7)   //设置x轴要显示多少个文字
                position = XAxis.XAxisPosition.BOTTOM //X轴位置
                setDrawGridLines(false) //不绘制网格线
                granularity = 1f //x轴最小间隔为1
                valueFormatter = HrAxisFormatter(formatter)
            }

            with(axisLeft) {
                setLabelCount(10, false)
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART //左边轴的位置
                spaceTop = 10f
                axisMinimum = 0f //Y轴的最小值
                // 0 to 6, or to the longest day when one goes further.
                axisMaximum = maxOf(6f, barEntries.maxOfOrNull { it.y } ?: 0f)
                enableGridDashedLine(5f, 5f, 0f)
            }

            axisRight.isEnabled = false
            legend.isEnabled = false


            //绘制柱状图
            val barColor = AppContext.getColor(R.color.green_heart_color)
            val data = barChart.data
            // When the chart already has a data set, its values are swapped and both the data and
            // the chart are notified; otherwise the data set is built once here.
            if (data != null && data.dataSetCount > 0) {
                val set = barChart.data.getDataSetByIndex(0) as BarDataSet
                set.values = barEntries
                barChart.data.notifyDataChanged()
                barChart.notifyDataSetChanged()
            } else {
                val barDataSet = BarDataSet(barEntries, "").run {
                    setColors(barColor)
                    this
                }
                val barData = BarData(barDataSet).also {
                    it.setValueTextSize(10f)
                    //决定了柱形图间的空间
                    it.barWidth = 0.5f
                }
                barChart.data = barData

            }

            // Highlighting is turned off on every data set, which matches the empty selection
            // callbacks below.
            barChart.data.dataSets.forEach {
                it.isHighlightEnabled = false
            }

            animateXY(1000, 1000)
            invalidate()
        }
        // The ratio is truncated to an integer: 8.5 km against a goal of 10 shows 0, and 25
        // against 10 shows 2. A goal of 0 makes it infinite, or NaN when the total is also 0,
        // which toInt turns into Int.MAX_VALUE or 0.
        val goalProportion = totalDistance / distanceGoal
        tv_distance_goal_proportion.text = "${goalProportion.toInt()}"
        val unitArray = arrayOf(AppContext.getString(R.string.kmdistanceunit), AppContext.getString(R.string.imdistanceunit))

        val currentUnit = PreferenceHelper.getInt("CURR_UNIT", 0)

        var kmDistance = totalDistance
        var kmDayDistanceGoal = distanceGoal
        // Unit 1 converts both values to miles: 10 km becomes 6.21, and a goal of 5 becomes 3.1.
        // Only 0 and 1 are valid indexes into unitArray.
        if (currentUnit == 1) {
            //转成mr
            kmDistance = kmDistance * 0.6213712f
            kmDayDistanceGoal = distanceGoal * (1 / 1.609344f)
        }
        // The decimal separator is forced to '.' whatever the locale.
        tv_goal_distance.text = DecimalFormat("0.0").apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        }.format(kmDayDistanceGoal)
        tv_distance_unit.text = unitArray[currentUnit]
        tv_distance_unit_goal.text = unitArray[currentUnit]
        tv_distance.text = DecimalFormat("0.00").apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
        }.format(kmDistance)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_distance_deatail_week

    override fun initView() {
    }

    override fun initData() {
        // Each pick reloads the chosen week and then redraws, in the order refreshChart needs.
        dsv_week.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                loadDistance(selectedDate)
                refreshChart()
            }
        })
    }

    override fun initListeners() {
        // Loads and draws the week that contains today.
        loadDistance(Date())
        refreshChart()
    }


    override fun onVisible() {
    }
}
