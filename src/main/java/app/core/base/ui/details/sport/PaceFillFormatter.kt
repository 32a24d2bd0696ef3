package app.core.base.ui.details.sport

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * The pace line's fill reaches down to the bottom of its axis, since all its values are negative.
 */
class PaceFillFormatter(private val axis: YAxis) : IFillFormatter {
    override fun getFillLinePosition(dataSet: ILineDataSet?, chart: LineChart?): Float = axis.axisMinimum
}
