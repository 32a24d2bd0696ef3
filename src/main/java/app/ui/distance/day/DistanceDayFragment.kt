/*
 * Shows one day's distance for the connected device as a bar chart, with labels for the total, the
 * goal, the unit and the percent of goal reached. A sticky EventBus message of type "TodayDate" or
 * a pick in the date selector sets selectedDate. loadDistanceData then fills barEntries and
 * distance from stored StepBean records for the device's BLE address, and renderChart draws the
 * chart and labels from those fields. The load must run before each render because renderChart
 * only reads the shared state. The subscriber is registered in onStart and removed in onStop, so
 * events are handled only while the fragment is started.
 */
package app.ui.distance.day

import app.base.BaseFragment
import app.ble.device.AddressDateFilter
import app.core.ViewIds
import app.event.MessageEvent
import app.ui.distance.toBarChart
import app.util.AppContext
import app.util.AppLog
import app.util.PreferenceHelper
import app.util2.DateFormatter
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
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date

class DistanceDayFragment : BaseFragment(), OnChartValueSelectedListener {
    /**
     * Bars for the selected day; the list is cleared and refilled on every load, so its contents
     * always belong to the last date loaded.
     */
    private val barEntries = mutableListOf<BarEntry>()
    /**
     * Read once when the fragment is constructed, so the labels and percentage keep that value
     * even if the user info changes later.
     */
    private var distanceGoal: Float = 0f
    /**
     * Total shown in the labels, always stored in the base (unconverted) unit; unit conversion
     * happens only on local copies in renderChart.
     */
    var distance =0F
    private var selectedDate: Date = Date()


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sticky delivery hands over the most recent matching event as soon as registerEventBus runs
     * in onStart. That gives the fragment a date on first show, since initListeners loads nothing
     * here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {
        // Any other message type is ignored; the payload is cast to Date without a check, so a
        // non-Date message with this type would throw.
        if (event.messageType == "TodayDate") {
            selectedDate = event.message as Date
            // Syncs the selector with the pushed date so its display matches the data loaded
            // below.
            requireView().findViewById<DateSelectView>(ViewIds.dsv_day).setDayTime(selectedDate)
            AppLog.logd("onGetEvent $selectedDate")
            loadDistanceData(selectedDate)
            renderChart()
        }
    }
    override fun onNothingSelected() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_distance_deatail_day

    override fun onValueSelected(e: Entry?, h: Highlight?) {}

    override fun initView() {
    }

    init {
        distanceGoal=BleService.getInstance().getUserInfo().distanceGoal
    }

    override fun initData() {
        // A date picked in the selector runs the same load-then-render sequence as the event
        // handler.
        requireView().findViewById<DateSelectView>(ViewIds.dsv_day).setListener(object : DateSelectView.onDateChageListener{
            override fun OnChage(date: Date) {
                selectedDate=date
                loadDistanceData(selectedDate)
                renderChart()
            }

        })
    }

    override fun initListeners() {
    }


    /**
     * Two queries on the device address: one feeds the chart bars, the other only sets the total.
     * The total stays 0 when the second query returns nothing.
     */
    private fun loadDistanceData(selectedDate: Date) {
        // Reset first so a day with no records shows 0 and no bars, rather than the previous
        // date's values.
        distance = 0f
        barEntries.clear()


        BleService.getInstance().getDeviceInfo().bleAddress.apply {
            val stepBeanList = StepBean().querySorted("date", Sort.DESCENDING,  AddressDateFilter(this, true, selectedDate))
            stepBeanList.forEach {
                // The x position comes from DateFormatter.dateToValue of each record's date; the y
                // value is that record's distance.
                barEntries.add(BarEntry(DateFormatter.dateToValue(it.date), it.distance.toFloat()))
            }
            // Same filter with the flag false; because the result is sorted by date descending,
            // last() below is the record with the earliest date.
            val stepBean = StepBean().querySorted("date", Sort.DESCENDING,  AddressDateFilter(this, false, selectedDate))
            if (stepBean.isNotEmpty()){
                distance = stepBean.last().distance
            }
        }

    }

    /**
     * Configures the chart each call, then writes the labels; it needs a created view because
     * every lookup goes through requireView().
     */
    private fun renderChart() {
        val barChart = requireView().findViewById<BarChart>(ViewIds.bc_distance_detail).apply {
            setOnChartValueSelectedListener(this@DistanceDayFragment)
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
                // The x range runs from -0.5 to 25 so the first bar at 0 is not cut in half at the
                // left edge.
                axisMaximum = 25f
                axisMinimum = -0.5f
                labelCount = xAxis.labelCount
            }
            axisLeft.apply {
                labelCount = 10
                setDrawGridLines(false)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                labelXOffset = 10f
                axisMinimum = 0f
                // The y maximum is read fresh from user info here, unlike distanceGoal, which is
                // cached in init.
                axisMaximum = BleService.getInstance().getUserInfo().distanceGoal

                enableGridDashedLine(5f, 5f, 0f)

            }

            axisRight.isEnabled = false
            legend.isEnabled = false
        }

        barChart.toBarChart(barEntries, AppContext.getColor(R.color.green_heart_color), 10f)




        (barChart.data as BarData).dataSets.forEach {
            // Value labels above bars are turned off for every data set after the data is
            // attached.
            it.setDrawValues(false)
        }

        barChart.apply {
            animateXY(1000, 1000)
            invalidate()
        }


        //set distance unit
        val decimalFormat: DecimalFormat
        val units = arrayOf<String>(
                AppContext.getString(R.string.kmdistanceunit),
                AppContext.getString(R.string.imdistanceunit)
        )
        var dist = distance
        var disGoal = distanceGoal
        //set distance unit
        val currUintIndex = PreferenceHelper.store.getInt("CURR_UNIT", 0)

        if (currUintIndex == 1) {
            // km to miles
            dist *= 0.6213712f
            // Both copies are scaled by the same factor, e.g. 10 km becomes 6.213712 and shows as
            // "6.21"; the fields themselves stay unconverted.
            disGoal *= 0.6213712f
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_goal_distance).apply {
            var decimalFormat = DecimalFormat("0.0")
            val dfs = DecimalFormatSymbols()
            // The separator is fixed to '.' so the number reads the same in every locale, e.g.
            // 4.97 instead of 4,97.
            dfs.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = dfs
            // A goal of 8 km in miles is 4.9709696, and the "0.0" pattern shows it as "5.0".
            text = decimalFormat.format(disGoal)
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit).apply {
            // The index from the "CURR_UNIT" preference (0 by default) picks the kilometre or the
            // imperial unit string.
            text = units[currUintIndex]
        }

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_unit_goal).apply {
            text = units[currUintIndex]
        }


        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance).apply {
            decimalFormat = DecimalFormat("0.00")
            val dfs = DecimalFormatSymbols()
            dfs.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = dfs
            text = decimalFormat.format(dist)
        }


        // Uses the unconverted fields so the ratio does not depend on the unit, e.g. 3.2 of 8
        // gives 40.
        val goalProportion = (distance / distanceGoal) * 100

        requireView().findViewById<ThemeTextView>(ViewIds.tv_distance_goal_proportion).apply {
            // toInt truncates, so 39.9 shows as "39 %".
            text = "${goalProportion.toInt()} %"
        }
    }

    override fun onVisible() {
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop so the sticky subscription is live only between
        // these two callbacks.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }
}
