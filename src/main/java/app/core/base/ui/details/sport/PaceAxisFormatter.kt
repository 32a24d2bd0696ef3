package app.core.base.ui.details.sport

import app.util.UnitFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Y axis of the pace chart: the chart holds paces negated (seconds per unit), so the slowest sits
 * lowest; labels show them as pace again, e.g. -325 gives 05'25".
 */
class PaceAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String = UnitFormatter.formatPace(-value)
}
