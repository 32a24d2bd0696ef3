/*
 * Loads step records for a chosen month and shows them as a bar chart of steps per day, together
 * with a step total, a per-record average and the user's step goal. `loadStepsForDate` fills the
 * shared `totalSteps` and `entries`, and `updateChart` reads them, so a load must come before
 * every redraw. `initListeners` draws the current date once, and the `DateSelectView` listener set
 * in `initData` repeats the load-then-draw pair on each date change.
 */
package app.ui.stepdetail.month

import android.view.View
import app.core.ViewIds
import app.base.BaseFragment
import app.ble.device.StepQuery
import app.util.AppContext
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.util.ArrayList
import java.util.Date

class StepMonthFragment: BaseFragment(), OnChartValueSelectedListener {

    /**
     * Sum of the step values from the most recent load; reset to zero at the start of every load.
     */
    var totalSteps = 0
    private val entries: MutableList<BarEntry> = ArrayList<BarEntry>()
    /**
     * Read once, when the fragment instance is constructed, from the service's user info.
     */
    private val stepGoal = BleService.getInstance().getUserInfo().stepGoal

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    /**
     * Rebuilds the shared state from scratch. For example, records for day 1 with 3000 steps and
     * day 2 with 4500 give `totalSteps` 7500 and the entries (1, 3000) and (2, 4500).
     */
    private fun loadStepsForDate(date: Date) {
        totalSteps = 0
        entries.clear()

        var mac = BleService.getInstance().getDeviceInfo().bleAddress
        mac = BleService.getInstance().getDeviceInfo().bleAddress

        val stepBeans = StepBean().query(StepQuery(mac, false, date))

        // Each record's step value is converted with `toInt` before it is added to the running
        // sum.
        totalSteps = stepBeans.fold(0) { acc, steps -> acc + steps.step.toInt()  }

        stepBeans.forEach {
            entries.add(
                BarEntry(
                    it.day.toFloat(),
                    it.step.toFloat()
                )
            )
        }
    }

    private fun updateChart() {

        // `view!!` requires the fragment's view to exist, so this runs only from `initData`'s
        // listener and `initListeners`.
        val barChart:BarChart = view!!.findViewById(ViewIds.bc_step_month_detail)
        barChart.setOnChartValueSelectedListener(this)

        barChart.setDrawBarShadow(false)
        barChart.setDrawValueAboveBar(true)
        barChart.setScaleXEnabled(false)
        barChart.description.isEnabled = false

        barChart.setMaxVisibleValueCount(31)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)

        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.labelCount = 7
        // The x range from -0.5 to 31, with a granularity of 1, keeps axis labels on whole day
        // numbers.
        xAxis.axisMaximum = 31f
        xAxis.axisMinimum = -0.5f
        xAxis.setAvoidFirstLastClipping(xAxis.isAvoidFirstLastClippingEnabled)

        val leftAxis = barChart.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.labelCount = 10
        leftAxis.spaceTop = 10f
        leftAxis.labelPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setAxisMinimum(0f)
        // The y axis is fixed at 0 to 10000 rather than scaled to the data.
        leftAxis.axisMaximum = 10000f
        leftAxis.enableGridDashedLine(5f, 5f, 0f)

        val rightAxis = barChart.axisRight
        rightAxis.isEnabled = false

        val legend = barChart.legend
        legend.isEnabled = false

        val sv1 = (view!!
            .findViewById<View>(ViewIds.bc_step_month_detail) as BarChart)
        val yVals1 = entries
        var color = AppContext.appHolder.getColor(R.color.yellow_progress_color)

        // Reuse the existing data set when the chart already holds data
        if (sv1.data != null && (sv1.data as BarData).dataSetCount > 0) {
            val set1 = (sv1.data as BarData).getDataSetByIndex(0) as BarDataSet
            set1.values = yVals1
            (sv1.data as BarData).notifyDataChanged()
            sv1.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(yVals1, "")
            set1.setColors(color)
            var dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            var data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.barWidth = 0.5f
            sv1.data = data
        }

        (sv1.data as BarData).dataSets.forEach {
            it.setDrawValues(false)
        }

        sv1.animateXY(1000, 1000)
        sv1.invalidate()

        view!!.findViewById<ThemeTextView>(ViewIds.tv_step).text = "$totalSteps"
        // This is the mean steps per loaded record; for example, 7500 over 2 entries gives 3750.
        // With no entries, 0 / 0f is NaN, and `toInt` turns it into 0.
        val proportion = totalSteps / entries.size.toFloat()
        view!!.findViewById<ThemeTextView>(ViewIds.tv_step_goal_proportion).text = "${proportion.toInt()}"
        view!!.findViewById<ThemeTextView>(ViewIds.tv_goal_step).text = "${stepGoal}"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_step_deatail_month
    }

    override fun initView() {

    }

    override fun initData() {

        view!!.findViewById<DateSelectView>(ViewIds.dsv_month).setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                loadStepsForDate(date)
                updateChart()
            }
        })

    }

    override fun initListeners() {
        // The first display uses today's date.
        loadStepsForDate(Date())
        updateChart()
    }

    override fun onVisible() {

    }

    override fun onNothingSelected() {

    }

    /**
     * Required by `OnChartValueSelectedListener`; selecting a bar has no effect.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }
}
