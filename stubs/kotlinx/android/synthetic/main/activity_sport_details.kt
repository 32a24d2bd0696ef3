/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_sport_details: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_sport_details

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dradanor.orunningplus.view.MapContainer
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.github.mikephil.charting.charts.LineChart
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

/**
 * These getters do not cache, so every read walks the view tree through findViewById, while the
 * plugin's accessors answer repeat reads from a map kept on the activity.
 */
val Activity.bc_heart_chart: LineChart get() = find(R.id.bc_heart_chart)
val Activity.bc_pace_chart: LineChart get() = find(R.id.bc_pace_chart)
val Activity.fl_map_container: MapContainer get() = find(R.id.fl_map_container)
val Activity.fl_map_detail: FrameLayout get() = find(R.id.fl_map_detail)
val Activity.heart_chart_agerage: TextView get() = find(R.id.heart_chart_agerage)
val Activity.heart_chart_fastest: TextView get() = find(R.id.heart_chart_fastest)
val Activity.iv_back: ImageView get() = find(R.id.iv_back)
val Activity.iv_imageView: ImageView get() = find(R.id.iv_imageView)
val Activity.iv_share: ImageView get() = find(R.id.iv_share)
val Activity.iv_strava: ImageView get() = find(R.id.iv_strava)
val Activity.ll_chart: LinearLayout get() = find(R.id.ll_chart)
val Activity.ll_detail: LinearLayout get() = find(R.id.ll_detail)
val Activity.ll_heart: LinearLayout get() = find(R.id.ll_heart)
val Activity.ll_pace_line_view: LinearLayout get() = find(R.id.ll_pace_line_view)
val Activity.ll_pace_step: LinearLayout get() = find(R.id.ll_pace_step)
val Activity.nts_date: NavigationTabStrip get() = find(R.id.nts_date)
/**
 * Reading the six heart bars one after another costs six separate lookups here, and repeating that
 * costs them again, where the plugin's cache would find each view once.
 */
val Activity.pv_heart_1: ProgressBar get() = find(R.id.pv_heart_1)
val Activity.pv_heart_2: ProgressBar get() = find(R.id.pv_heart_2)
val Activity.pv_heart_3: ProgressBar get() = find(R.id.pv_heart_3)
val Activity.pv_heart_4: ProgressBar get() = find(R.id.pv_heart_4)
val Activity.pv_heart_5: ProgressBar get() = find(R.id.pv_heart_5)
val Activity.pv_heart_6: ProgressBar get() = find(R.id.pv_heart_6)
val Activity.rl_heart: RelativeLayout get() = find(R.id.rl_heart)
val Activity.rl_kcal: RelativeLayout get() = find(R.id.rl_kcal)
val Activity.rl_pace: RelativeLayout get() = find(R.id.rl_pace)
val Activity.rl_step: RelativeLayout get() = find(R.id.rl_step)
val Activity.scrollView: ScrollView get() = find(R.id.scrollView)
val Activity.sport_user_image: ImageView get() = find(R.id.sport_user_image)
val Activity.ttv_avg_pace: TextView get() = find(R.id.ttv_avg_pace)
val Activity.ttv_done: ThemeTextView get() = find(R.id.ttv_done)
val Activity.ttv_fast_pace: TextView get() = find(R.id.ttv_fast_pace)
val Activity.tv_distance: TextView get() = find(R.id.tv_distance)
val Activity.tv_heart_1: TextView get() = find(R.id.tv_heart_1)
val Activity.tv_heart_2: TextView get() = find(R.id.tv_heart_2)
val Activity.tv_heart_3: TextView get() = find(R.id.tv_heart_3)
val Activity.tv_heart_4: TextView get() = find(R.id.tv_heart_4)
val Activity.tv_heart_5: TextView get() = find(R.id.tv_heart_5)
val Activity.tv_heart_6: TextView get() = find(R.id.tv_heart_6)
val Activity.tv_heart_str: TextView get() = find(R.id.tv_heart_str)
val Activity.tv_pace_str: TextView get() = find(R.id.tv_pace_str)
val Activity.tv_sport_details_calories: TextView get() = find(R.id.tv_sport_details_calories)
val Activity.tv_sport_details_distance: TextView get() = find(R.id.tv_sport_details_distance)
val Activity.tv_sport_details_pace: TextView get() = find(R.id.tv_sport_details_pace)
val Activity.tv_sport_details_time: TextView get() = find(R.id.tv_sport_details_time)
val Activity.tv_sport_hr: TextView get() = find(R.id.tv_sport_hr)
val Activity.tv_sport_time: TextView get() = find(R.id.tv_sport_time)
val Activity.tv_sport_type: TextView get() = find(R.id.tv_sport_type)
val Activity.tv_str_km: TextView get() = find(R.id.tv_str_km)
val Activity.tv_unit: TextView get() = find(R.id.tv_unit)
val Activity.tv_user_name: TextView get() = find(R.id.tv_user_name)
