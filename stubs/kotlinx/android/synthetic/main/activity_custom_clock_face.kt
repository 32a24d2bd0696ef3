/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_custom_clock_face: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_custom_clock_face

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import com.dradanor.orunningplus.view.ArrowDownloadButton
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Activity.adb_send: ArrowDownloadButton get() = find(R.id.adb_send)
val Activity.btn_start: Button get() = find(R.id.btn_start)
val Activity.iv_back: ImageView get() = find(R.id.iv_back)
val Activity.iv_selectphoto: ImageView get() = find(R.id.iv_selectphoto)
