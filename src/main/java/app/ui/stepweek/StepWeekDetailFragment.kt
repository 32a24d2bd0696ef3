/*
 * Shows one week of step records as a bar chart, with totals. Both initListeners (for the current
 * date) and the date selector's callback call loadWeekSteps and then refreshChart, in that order.
 * loadWeekSteps fills the shared weekLabels, barEntries and totalSteps, and refreshChart only
 * reads them. The chart is configured again on every refresh. After the first refresh, the
 * existing chart data gets the new entries instead of new data being built.
 */
package app.ui.stepweek

import android.widget.TextView
import app.base.BaseFragment
import app.ble.device.WeekRecordQuery
import app.core.ViewIds
// Labels by index: the chart label formatter of the detail screens.
import app.ui.detail.charthr.axis.HrAxisFormatter as WeekLabelFormatter
import app.util.AppLog
import app.util.AppContext as ColorUtils
import app.util.DateUtils
import app.util2.DateFormatter
import b.h.a.a.c.h
import b.h.a.a.c.i_2
import b.h.a.a.d.a
import b.h.a.a.d.b_2
import b.h.a.a.f.d
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.vicpin.krealmextensions.query
import java.util.ArrayList
import java.util.Date

class StepWeekDetailFragment : BaseFragment(), b.h.a.a.h.d {
    private lateinit var barEntries: MutableList<BarEntry>

    private var totalSteps = 0

    /**
     * One label per day of the week, read by the x-axis formatter through index.
     */
    private val weekLabels = arrayOfNulls<String>(7)

    /**
     * Read once when the fragment is constructed. A goal changed later is not shown until a new
     * fragment is created.
     */
    private val stepGoal: Int = BleService.getInstance().getUserInfo().stepGoal


    private var selectedDate = Date()

    init {
        barEntries = ArrayList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_step_deatail_week
    }

    override fun initView() {


    }

    fun initEvents() {

    }

    override fun initData() {
        val dateView = requireView().findViewById<DateSelectView>(ViewIds.dsv_week)

        dateView.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                // selectedDate must be updated before the call, because loadWeekSteps builds its
                // labels from selectedDate, not from its argument.
                selectedDate = date
                loadWeekSteps(selectedDate)
                refreshChart()
            }
        })


    }

    override fun initListeners() {

        // On first load, Date() and the initial selectedDate both stand for today, so labels and
        // query agree.
        loadWeekSteps(Date())
        refreshChart()
    }

    private fun loadWeekSteps(date: Date) {
        // axis labels always follow the selected week
        var currentTime = DateUtils.helper.firstDayOfWeek(selectedDate)
        for (index in 0..6) {
            // Labels are day, then month, joined by a slash, starting at the first day of the
            // week. There are seven in all.
            weekLabels[index] =
                "${DateUtils.helper.getDayOfMonth(currentTime)}/${DateUtils.helper.getMonth(currentTime)}"
            currentTime = DateUtils.helper.nextDay(currentTime)
        }
        val address = BleService.getInstance().getDeviceInfo().bleAddress

       // The query uses the device's BLE address and the given date to pick that week's records.
       val steps= StepBean().query(WeekRecordQuery(address,false,date))

        // Both are reset because they are shared fields. Without the reset, switching weeks would
        // add onto the previous week's totals and bars.
        totalSteps = 0
        barEntries.clear()
        steps.forEach {
            AppLog.logger.debug("周数据查询  $it")
            // The weekday index of each record becomes the bar's x position, matching the seven
            // label slots.
            val week = DateFormatter.getWeekDayIndex(it.date)
            totalSteps += it.step
            AppLog.logger.debug("视图数据 week $week  it.step ${it.step} ")
            barEntries.add(BarEntry(week, it.step.toFloat()))
        }
    }


    override fun c(e: Entry?, h: d?) {


    }


    override fun onVisible() {

    }

    private fun refreshChart() {
        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_step_week_detail)
        barChart.setOnChartValueSelectedListener(this)

        barChart.setDrawBarShadow(false)
        barChart.setDrawValueAboveBar(true)

        barChart.setScaleXEnabled(false)

        barChart.description.a_4 = false

        barChart.setMaxVisibleValueCount(24)
        barChart.setPinchZoom(false)
        barChart.setDrawGridBackground(false)
        val xAxis = barChart.xAxis
        val xAxisFormatter = WeekLabelFormatter(weekLabels)
        xAxis.H = h.a.BOTTOM
        xAxis.s = false
        xAxis.h(1f)
        xAxis.i(7)
        xAxis.f(6f)
        xAxis.g(-0.5f)
        xAxis.f = xAxisFormatter
        val leftAxis = barChart.axisLeft
        leftAxis.i(10)
        leftAxis.r = false
        leftAxis.L = i_2.b_2.OUTSIDE_CHART
        leftAxis.J = 10f
        leftAxis.g(-0.5f)
        leftAxis.f(10000f)
        leftAxis.b(5f, 5f, 0f)
        val rightAxis = barChart.axisRight
        rightAxis.a_4 = false
        val mLegend = barChart.legend
        mLegend.a_4 = false
        // This is the same view as barChart, looked up a second time.
        val mChart = requireView().findViewById<BarChart>(ViewIds.bc_step_week_detail)
        val values = barEntries

        val barColor = ColorUtils.getColor(R.color.yellow_progress_color)

        // Later refreshes find data already set and take this branch, passing the current
        // barEntries list to the existing data instead of building new data.
        if (mChart.data != null && mChart.data.c() > 0) {
            val set1 = mChart.data.b(0) as b_2
            set1.o = values
            set1.U0()
            mChart.data.a()
            mChart.o()
        } else {
            // create a dataset and give it a type
            val set1 = b_2(values, "")
            set1.setColors(barColor)
            val dataSets = ArrayList<b.h.a.a.g.b.a>()
            dataSets.add(set1)
            val data = a(dataSets)
            data.setValueTextSize(10f)
            data.j = 0.5f
            mChart.data = data
        }
        for (set in mChart.data.i) set.F0(false)
        mChart.e(1000, 1000)
        mChart.invalidate()
        // This is the sum of every record the query returned for the week.
        requireView().findViewById<TextView>(ViewIds.tv_step).text = totalSteps.toString()

        // The average is taken over the days that have records, not over seven. For example, 14000
        // steps across 4 records gives 3500. With no records this is 0/0, which is NaN, and
        // NaN.toInt() shows as 0.
        val stepGoalProportion = totalSteps.toFloat() / barEntries.size

        val view = this.requireView().findViewById<TextView>(ViewIds.tv_step_goal_proportion)

        view.text = stepGoalProportion.toInt().toString()

        val view2 = this.requireView().findViewById<TextView>(ViewIds.tv_goal_step)

        // Shows the user's step goal as read at construction.
        view2.text = stepGoal.toString()

    }


}
