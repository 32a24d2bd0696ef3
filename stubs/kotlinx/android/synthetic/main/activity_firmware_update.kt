/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_firmware_update: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_firmware_update

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Activity.bt_firmware_check: Button get() = find(R.id.bt_firmware_check)
val Activity.iv_back_firm: ImageView get() = find(R.id.iv_back_firm)
val Activity.iv_select_file: ImageView get() = find(R.id.iv_select_file)
val Activity.ll_last: LinearLayout get() = find(R.id.ll_last)
val Activity.progress_firmware_data: ProgressBar get() = find(R.id.progress_firmware_data)
val Activity.toolbar_title: ToolbarTextView get() = find(R.id.toolbar_title)
val Activity.tv_firmware_address: TextView get() = find(R.id.tv_firmware_address)
val Activity.tv_firmware_progress: TextView get() = find(R.id.tv_firmware_progress)
val Activity.tv_firmware_version: TextView get() = find(R.id.tv_firmware_version)
val Activity.tv_last_version: TextView get() = find(R.id.tv_last_version)
val Activity.tv_tip: TextView get() = find(R.id.tv_tip)
