/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_gps_sport: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_gps_sport

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

/**
 * Each access runs findViewById again, where the plugin's accessors keep found views in a
 * per-activity cache, so code that reads these views often pays for a lookup every time here.
 */
val Activity.fl_map: FrameLayout get() = find(R.id.fl_map)
val Activity.iv_avg_speed: ImageView get() = find(R.id.iv_avg_speed)
val Activity.iv_back: ImageView get() = find(R.id.iv_back)
val Activity.iv_calories: ImageView get() = find(R.id.iv_calories)
val Activity.iv_distance: ImageView get() = find(R.id.iv_distance)
val Activity.iv_end: ImageView get() = find(R.id.iv_end)
val Activity.iv_hr: ImageView get() = find(R.id.iv_hr)
val Activity.iv_map: ImageView get() = find(R.id.iv_map)
val Activity.iv_max_speed: ImageView get() = find(R.id.iv_max_speed)
val Activity.iv_pace: ImageView get() = find(R.id.iv_pace)
val Activity.iv_pause: ImageView get() = find(R.id.iv_pause)
val Activity.iv_restart: ImageView get() = find(R.id.iv_restart)
val Activity.iv_settings: ImageView get() = find(R.id.iv_settings)
val Activity.iv_speed: ImageView get() = find(R.id.iv_speed)
val Activity.iv_step: ImageView get() = find(R.id.iv_step)
val Activity.iv_time: ImageView get() = find(R.id.iv_time)
val Activity.ll_edit_display: LinearLayout get() = find(R.id.ll_edit_display)
val Activity.ll_heart: LinearLayout get() = find(R.id.ll_heart)
val Activity.ttv_center_belw_text: ThemeTextView get() = find(R.id.ttv_center_belw_text)
val Activity.ttv_center_belw_text_2: ThemeTextView get() = find(R.id.ttv_center_belw_text_2)
val Activity.ttv_center_belw_text_3: ThemeTextView get() = find(R.id.ttv_center_belw_text_3)
val Activity.ttv_center_text: ThemeTextView get() = find(R.id.ttv_center_text)
val Activity.ttv_center_text_2: ThemeTextView get() = find(R.id.ttv_center_text_2)
val Activity.ttv_center_text_3: ThemeTextView get() = find(R.id.ttv_center_text_3)
val Activity.ttv_gps: ThemeTextView get() = find(R.id.ttv_gps)
val Activity.ttv_heart: ThemeTextView get() = find(R.id.ttv_heart)
val Activity.ttv_heart_2: ThemeTextView get() = find(R.id.ttv_heart_2)
val Activity.ttv_model: ThemeTextView get() = find(R.id.ttv_model)
val Activity.ttv_sport_time: ThemeTextView get() = find(R.id.ttv_sport_time)
val Activity.ttv_sport_time_2: ThemeTextView get() = find(R.id.ttv_sport_time_2)
val Activity.tv_str_time: TextView get() = find(R.id.tv_str_time)
