/*
 * Shows a month of daily distances for the connected device as a bar chart, with labels for the
 * total, the average per record, the goal and the unit. initListeners loads the current date right
 * away, and a pick in the month selector reloads for the chosen date. loadDistanceData fills
 * barEntries and distance, and renderChart reads that shared state. It writes the total and goal
 * labels twice: first raw, then in the chosen unit, so the second write is what stays on screen.
 */
package app.ui.distance.month

import app.base.BaseFragment
import app.ble.device.StepQuery
import app.core.ViewIds
import app.ui.distance.toBarChart
import app.util.AppContext
import app.util.PreferenceHelper
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date

class DistanceMonthFragment : BaseFragment(), OnChartValueSelectedListener {
    /**
     * One bar per queried StepBean, keyed by its day number; cleared on every load.
     */
    private val barEntries = mutableListOf<BarEntry>()
    private var distanceGoal: Float = 0f
    /**
     * Sum of the queried records' distances in the base unit; conversion happens only on local
     * copies in renderChart.
     */
    var distance = 0F
    private var selectedDate: Date = Date()


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onNothingSelected() {
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {}

    override fun getLayoutId(): Int = R.layout.fragment_distance_deatail_month

    init {
        // Read once at construction; later user-info changes do not reach the labels.
        distanceGoal = BleService.getInstance().getUserInfo().distanceGoal
    }

    override fun initView() {

    }

    override fun initData() {

        // Each picked date triggers a full reload and redraw for that date.
        requireView().findViewById<DateSelectView>(ViewIds.dsv_month).setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                loadDistanceData(selectedDate)
                renderChart()
            }

        })

    }

    override fun initListeners() {

        // Shows the current date immediately, without waiting for a selector change.
        loadDistanceData(Date())
        renderChart()
    }


    private fun loadDistanceData(selectedDate: Date) {
        distance = 0f
        barEntries.clear()

        BleService.getInstance().getDeviceInfo().bleAddress.apply {
            // StepQuery on the device address and date supplies the records for both the total and
            // the bars.
            val stepBeans= StepBean().query( StepQuery(this, false, selectedDate))
            // Summed as Double and narrowed to Float; e.g. records of 2.5 and 3.75 give 6.25. An
            // empty result gives 0.
            distance = stepBeans.sumByDouble { it.distance.toDouble() }.toFloat()
            stepBeans.forEach {
                // The x position is the record's day field, so the bars line up with the 0 to 31 x
                // range set in renderChart.
                barEntries.add(BarEntry(it.day.toFloat(), it.distance.toFloat()))
            }
        }


    }

    private fun renderChart() {
        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_distance_month_detail).apply {
            setOnChartValueSelectedListener(this@DistanceMonthFragment)
            setDrawBarShadow(false)
            isScaleXEnabled = false
            setDrawValueAboveBar(true)
            description.isEnabled = false
            setMaxVisibleValueCount(24)
            setPinchZoom(false)
            setDrawGridBackground(false)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                granularity = 1f
                labelCount = 7
                // 31 covers the highest day number; the -0.5 minimum keeps the first bar from
                // being clipped.
                axisMaximum = 31f
                axisMinimum = -0.5f
                labelCount = xAxis.labelCount
            }
            axisLeft.apply {
                labelCount = 10
                setDrawGridLines(false)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                labelXOffset = 10f
                axisMinimum = 0f
                // The y range is 0 to 6, or to the longest day when one goes further.
                axisMaximum = maxOf(6f, barEntries.maxOfOrNull { it.y } ?: 0f)
                enableGridDashedLine(5f, 5f, 0f)

            }


            axisRight.isEnabled = false
            legend.isEnabled = false
        }

        // The bars take the fixed green colour and the 10f argument passed here.
        barChart.toBarChart(barEntries, AppContext.getColor(R.color.green_heart_color), 10f)



        (barChart.data as BarData).dataSets.forEach {
            // Hides the per-bar value labels on every data set once the data is attached.
            it.setDrawValues(false)
        }

        barChart.apply {
            animateXY(1000, 1000)
            invalidate()
        }



        // Temporary text with the unconverted total; the write further down replaces it with the
        // unit-converted value.
        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance).apply {
            var decimalFormat = DecimalFormat("0.00")
            val dfs = DecimalFormatSymbols()
            dfs.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = dfs
            text = decimalFormat.format(distance)
        }

        // Average distance per record rather than a share of the goal, e.g. 30 over 10 records
        // gives 3. With no records, 0f/0 is NaN and toInt turns that into 0.
        val goalProportion = (distance / barEntries.size)

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_goal_proportion).apply {
            // Shown truncated and without a percent sign.
            text = goalProportion.toInt().toString()
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_goal_distance).apply {
            // Temporary raw goal text; it is replaced below by the "0.0" formatted, unit-converted
            // value.
            text = distanceGoal.toString()
        }


        var dist = distance
        var disGoal = distanceGoal


        //set distance unit
        val units = arrayOf<String>(
                AppContext.getString(R.string.kmdistanceunit),
                AppContext.getString(R.string.imdistanceunit)
        )

        // Same "CURR_UNIT" preference as the day view: 0, the default, is kilometres and 1
        // converts to miles.
        val currUintIndex = PreferenceHelper.store.getInt("CURR_UNIT", 0)

        if (currUintIndex == 1) {
            // km to miles
            dist *= 0.6213712f
            // Only these local copies are scaled, so distance and distanceGoal stay in the base
            // unit for the next render.
            disGoal *= 0.6213712f
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_goal_distance).apply {
            var decimalFormat = DecimalFormat("0.0")
            val dfs = DecimalFormatSymbols()
            dfs.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = dfs
            // The '.' separator keeps the goal text the same in every locale, e.g. 6 km in miles
            // becomes "3.7".
            text = decimalFormat.format(disGoal)
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit).apply {
            text = units[currUintIndex]
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit_goal).apply {
            text = units[currUintIndex]
        }


        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance).apply {
            var decimalFormat = DecimalFormat("0.00")
            val dfs = DecimalFormatSymbols()
            dfs.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = dfs
            // The final total text, in the chosen unit with two decimals, e.g. 6.25 km in miles
            // shows "3.88".
            text = decimalFormat.format(dist)
        }

    }

    override fun onVisible() {
    }


}
