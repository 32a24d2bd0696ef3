/*
 * Loads stored heart-rate samples for the chosen date and draws them as a filled line chart with
 * max, min and average text, in one of three layouts picked by the constructor's mode. Mode 0
 * plots each sample by time of day, mode 1 plots one daily mean for seven days, and mode 2 plots
 * one daily mean for days 1 to 31. A date reaches loadHeartRates either from the date selector
 * listener set in initData or from a sticky "TodayDate" event received between onStart and onStop.
 * Each load clears the shared entries list and the three summary fields before refilling them,
 * then rebuilds the chart data and sets the x-axis range and label formatter for the mode.
 */
package app.sleep.detail.query

import app.base.BaseFragment
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util2.DateFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import kotlinx.android.synthetic.main.fragment_heart_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * mode is fixed for the instance; a value other than 0, 1 or 2 fills no entries and leaves all
 * three summaries at 0.
 */
class HeartRateFragment(@JvmField var mode: Int) : BaseFragment() {

    /**
     * Summary values for the three text views; every load resets them to 0, so 0 is also what is
     * shown when there is no data.
     */
    private var maxHeartRate = 0
    private var minHeartRate = 0
    private var avgHeartRate = 0
    /**
     * Chart points shared across loads; loadHeartRates clears them first and then hands them to a
     * new LineDataSet.
     */
    private val entries = mutableListOf<Entry>()
    var selectedDate = Date()

    companion object {
        const val DEFAULT_MODE = 0
    }


    /**
     * Because the subscription is sticky, registering in onStart delivers the last posted event at
     * once; POSTING runs the handler on the poster's thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType == "TodayDate") {
            // The cast assumes "TodayDate" events carry a Date; any other payload throws
            // ClassCastException.
            selectedDate = event.message as Date
            AppLog.logger.log("onGetEvent $selectedDate")
            // Moves the selector to the same day before reloading, so the selector and the chart
            // show one date.
            dsv_day.setDayTime(selectedDate)
            //改变数据
            loadHeartRates(selectedDate)
        }
    }

    private fun loadHeartRates(date: Date) {
        entries.clear()
        maxHeartRate = 0
        minHeartRate = 0
        avgHeartRate = 0
        // A missing address becomes an empty string rather than null.
        val bleMacAddress: String = BleService.getInstance().getDeviceInfo().bleAddress.orEmpty()

        // Results come back in ascending "date" order, so mode 0 adds its entries in time order.
        val heartRates = HeartRateBean().querySorted("date", Sort.ASCENDING, MacDateQuery(this, bleMacAddress, date))

        when (mode) {
            DEFAULT_MODE -> {
                //最大值  最小值
                maxHeartRate = heartRates.maxByOrNull { it.heartrate }?.heartrate ?: 0
                // An empty result gives 0 for both max and min through the elvis fallback.
                minHeartRate = heartRates.minByOrNull { it.heartrate }?.heartrate ?: 0

                var sum = 0
                for (ele in heartRates) {
                    sum += ele.heartrate
                }

                // Integer average; skipping a zero sum avoids dividing by an empty list's size.
                // Example: 60, 62 and 65 sum to 187, and 187 / 3 = 62.
                if (sum != 0) {
                    // 平均值
                    avgHeartRate = sum / heartRates.size
                }

                for (it in heartRates) {
                    val date = it.date
                    AppLog.logger.log("heart 查询  $it")
                    //x 为当天的分钟数 / 10，每格十分钟
                    val minuteOfDay = DateFormatter.getHour(date).times(60).plus(DateFormatter.getMinute(date))
                    // Example: 13:25 gives 13*60+25 = 805 minutes, so x = 80.5; a full day spans 0
                    // to 143.9, matching the axis maximum of 144 set below.
                    entries += Entry(minuteOfDay.toFloat() / 10, it.heartrate.toFloat())
                }
            }
            1 -> {
                //一周 7天
                var date = DateUtils.firstDayOfWeek(selectedDate)
                val dailyHeartRates = mutableListOf<HeartRateBean>()
                for (i in 0..6) {
                    // The date advances before it is read, so point i is the day i+1 days after
                    // what firstDayOfWeek returns; samples are matched on their year, month and
                    // day fields.
                    date = DateUtils.nextDay(date)
                    val year = DateFormatter.getYear(date)
                    val month = DateFormatter.getMonth(date)
                    val day = DateFormatter.getDay(date)
                    // Scans the whole result for each of the seven days; dailyHeartRates is
                    // cleared at the end of each pass so days do not mix.
                    heartRates.forEach {
                        if (it.year == year && it.month == month && it.day == day) {
                            dailyHeartRates += it
                        }
                    }
                    var sum = 0
                    for (ele in dailyHeartRates) {
                        sum += ele.heartrate
                    }
                    // A day without samples gets mean 0 but still takes a point, keeping x = 0..6
                    // aligned with the seven labels.
                    val meanHeart = if (sum > 0) {
                        sum / dailyHeartRates.size
                    } else 0
                    entries += Entry(i.toFloat(), meanHeart.toFloat())
                    dailyHeartRates.clear()
                }

                var sum = 0
                var entryCount = 0
                // Summaries use daily means and skip zero days; minHeartRate starts at 0, so the
                // first positive mean seeds it. Example: means 0, 70 and 65 give min 65, max 70
                // and average 135 / 2 = 67.
                for (heart in entries) {
                    if (heart.y > 0) {
                        entryCount++
                        sum += heart.y.toInt()
                        if (minHeartRate <= 0) {
                            //最低心率为０时先赋值
                            minHeartRate = heart.y.toInt()
                        }

                        if (heart.y < minHeartRate) {
                            minHeartRate = heart.y.toInt()
                        }
                        if (heart.y > maxHeartRate) {
                            maxHeartRate = heart.y.toInt()
                        }
                    }
                }

                // sum is non-zero only after at least one day was counted, so entryCount is at
                // least 1 here.
                if (sum != 0) {
                    avgHeartRate = sum / entryCount
                }
            }
            2 -> {
                // Always 31 slots whatever the month length; samples are matched on the day field
                // only, and the mean stays a float, e.g. 70 and 73 give 71.5.
                for (i in 1..31) {
                    var heartRate = 0
                    var count = 0
                    for (data in heartRates) {
                        if (data.day == i) {
                            heartRate += data.heartrate
                            count++
                        }
                    }
                    if (heartRate > 0) {
                        entries.add(Entry(i.toFloat(), heartRate.toFloat() / count))
                    } else {
                        // Days without samples are plotted at 0 so that every day has a point.
                        entries.add(Entry(i.toFloat(), 0f))
                    }
                }

                // 最大 最小
                var entryCount = 0
                var sum = 0
                // Same rule as mode 1, but each y is truncated by toInt, so 71.5 counts as 71; the
                // average is recomputed on every entry and the last pass leaves the final value.
                entries.forEach {
                    if (it.y > 0) {
                        entryCount++
                        sum += it.y.toInt()
                        if (minHeartRate <= 0) {
                            //最低心率为０时先赋值
                            minHeartRate = it.y.toInt()
                        }

                        if (it.y < minHeartRate) {
                            minHeartRate = it.y.toInt()
                        }
                        if (it.y > maxHeartRate) {
                            maxHeartRate = it.y.toInt()
                        }
                    }

                    // 平均值
                    avgHeartRate = if (sum != 0) sum / entryCount else 0
                }


            }
        }

        // Values that no data filled are shown as 0.
        tv_hr_max.text = maxHeartRate.toString()
        tv_hr_min.text = minHeartRate.toString()
        tv_hr_avg.text = avgHeartRate.toString()

        val lineColor = AppContext.getColor(R.color.red_heart_color)
        val set1 = LineDataSet(entries, "").apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            lineWidth = 1f
            setDrawFilled(true)
            setDrawCircles(false)
            fillColor = lineColor
            fillAlpha = 80
            // Inside apply, mode resolves to the data set's drawing mode, not to the fragment's
            // mode field.
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        }

        with(cc_heart) {
            description.isEnabled = false
            xAxis.run {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawAxisLine(true)
                setDrawGridLines(false)
                // Leaves half a unit before x = 0; mode 2 later raises the minimum to 1.
                axisMinimum = -0.5f
            }

            with(axisLeft) {
                setLabelCount(10, false)
                setDrawAxisLine(false)
                enableGridDashedLine(5f, 5f, 0f)
                // A fixed 0 to 200 range is used for the y axis in every mode.
                setAxisMinimum(0f)
                axisMaximum = 200f
            }

            axisRight.isEnabled = false

            val lineData = LineData(set1).apply {
                setDrawValues(false)
            }
            data = lineData
            legend.isEnabled = false
            invalidate()
            animateX(1000)
        }


        // The per-mode x range and labels are set after the data is attached; other modes keep the
        // shared settings above.
        when (mode) {
            0 -> {
                with(cc_heart) {
                    // 144 ten-minute slots cover 24 hours.
                    xAxis.axisMaximum = 144f
                    xAxis.labelCount = 5
                    xAxis.valueFormatter = TimeFormatter()
                }
            }
            1 -> {
                with(cc_heart) {
                    xAxis.axisMaximum = 6f
                    xAxis.granularity = 1f
                    xAxis.axisMinimum = -0.5f

                    xAxis.labelCount = 7


                    var sundayDate = DateUtils.firstDayOfWeek(selectedDate)
                    val str = arrayOfNulls<String>(7)
                    for ((index, _) in str.withIndex()) {
                        // The date advances before it is read, as in the data loop, so label i
                        // names the day whose mean sits at x = i, written as day/month.
                        sundayDate = DateUtils.nextDay(sundayDate)
                        str[index] = "${DateUtils.getDayOfMonth(sundayDate)}/${DateUtils.getMonth(sundayDate)}"
                    }
                    xAxis.valueFormatter = LabelFormatter(str)
                }
            }
            2 -> {
                with(cc_heart) {
                    // The range 1 to 31 matches the day numbers used as x in loadHeartRates.
                    xAxis.axisMaximum = 31f

                    xAxis.labelCount = 11
                    xAxis.axisMinimum = 1f
                    xAxis.granularity = 1f
                    xAxis.j(xAxis.e())
                    axisLeft.A = false
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_heart_details

    override fun initView() {
    }

    override fun initData() {
        // Only modes 0, 1 and 2 configure the selector.
        when (mode) {
            0 -> {
                dsv_day.setTimeModel(0)
            }
            1 -> {
                dsv_day.setTimeModel(1)
            }
            2 -> {
                dsv_day.setTimeModel(2)
            }
        }
        // Each pick stores the date and reloads, the same path as the sticky event.
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                AppLog.logger.log("时间改变  $date")
                selectedDate = date
                loadHeartRates(selectedDate)
            }
        })
    }

    override fun initListeners() {
    }


    override fun onVisible() {
    }

    /**
     * Reverses the x mapping: 80.5 becomes 805 minutes and "13:25", and 0.5 becomes "0:05".
     * Minutes are padded to two digits; hours are not.
     */
    class TimeFormatter : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            //每格十分钟
            val minute = value.times(10)
            var hours = Math.floor(minute.toDouble() / 60).toInt()
            val minutes = minute.rem(60).toInt().toString()
            return hours.toString() + ":" + if ((minutes.length < 2)) "0" + minutes else minutes
        }
    }

    /**
     * x is truncated to an index; an index outside the array or a null entry falls back to the
     * numeric text, e.g. 7 gives "7.0".
     */
    class LabelFormatter(private val labels: Array<String?>) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return labels.getOrNull(value.toInt()) ?: value.toString()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events arrive only while the fragment is started.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }
}
