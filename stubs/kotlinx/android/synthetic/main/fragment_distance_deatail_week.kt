/*
 * Stand-in for the Kotlin Android Extensions accessors of layout fragment_distance_deatail_week: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.fragment_distance_deatail_week

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.github.mikephil.charting.charts.BarChart
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Fragment.bc_distance_week_detail: BarChart get() = find(R.id.bc_distance_week_detail)
val Fragment.dsv_week: DateSelectView get() = find(R.id.dsv_week)
val Fragment.tv_distance: TextView get() = find(R.id.tv_distance)
val Fragment.tv_distance_goal_proportion: TextView get() = find(R.id.tv_distance_goal_proportion)
val Fragment.tv_distance_unit: TextView get() = find(R.id.tv_distance_unit)
val Fragment.tv_distance_unit_goal: TextView get() = find(R.id.tv_distance_unit_goal)
val Fragment.tv_goal_distance: TextView get() = find(R.id.tv_goal_distance)
