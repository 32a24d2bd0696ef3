package app.core.base.ui.details.sport

import app.util2.DateFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * X axis of the workout charts: elapsed seconds as "mm:ss" ("hh:mm:ss" from one hour on).
 */
class PaceTimeFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String =
        DateFormatter.formatDuration(value.toInt())
}
