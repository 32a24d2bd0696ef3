/*
 * Stand-in for the Kotlin Android Extensions accessors of layout fragment_heart_details: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.fragment_heart_details

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.github.mikephil.charting.charts.LineChart
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Fragment.cc_heart: LineChart get() = find(R.id.cc_heart)
val Fragment.dsv_day: DateSelectView get() = find(R.id.dsv_day)
val Fragment.tv_hr_avg: TextView get() = find(R.id.tv_hr_avg)
val Fragment.tv_hr_max: TextView get() = find(R.id.tv_hr_max)
val Fragment.tv_hr_min: TextView get() = find(R.id.tv_hr_min)
