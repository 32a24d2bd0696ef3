/*
 * Stand-in for the Kotlin Android Extensions accessors of layout fragment_sleep_deatail_day: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.fragment_sleep_deatail_day

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.github.mikephil.charting.charts.PieChart
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Fragment.dsv_day: DateSelectView get() = find(R.id.dsv_day)
val Fragment.sleep_pic_chart: PieChart get() = find(R.id.sleep_pic_chart)
val Fragment.tv_bed_time: TextView get() = find(R.id.tv_bed_time)
val Fragment.tv_deep_time: TextView get() = find(R.id.tv_deep_time)
val Fragment.tv_light_time: TextView get() = find(R.id.tv_light_time)
val Fragment.tv_sleep: TextView get() = find(R.id.tv_sleep)
val Fragment.tv_sleep_goal_proportion: TextView get() = find(R.id.tv_sleep_goal_proportion)
val Fragment.tv_week_time: TextView get() = find(R.id.tv_week_time)
