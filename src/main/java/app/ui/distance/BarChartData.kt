package app.ui.distance

import app.support.StringFormat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

/**
 * Shows the entries as the chart's one bar data set, in one colour, with value labels of the given
 * text size.
 */
fun BarChart.toBarChart(entries: List<BarEntry>, color: Int, valueTextSize: Float) {
    val dataSet = BarDataSet(entries, "")
    data = StringFormat.toBarData(StringFormat.colorDataSets(dataSet, intArrayOf(color), dataSet), valueTextSize)
    invalidate()
}
