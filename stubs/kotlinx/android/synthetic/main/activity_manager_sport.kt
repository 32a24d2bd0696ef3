/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_manager_sport: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_manager_sport

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Activity.iv_back: ImageView get() = find(R.id.iv_back)
val Activity.rv_enable_motion: RecyclerView get() = find(R.id.rv_enable_motion)
val Activity.rv_option_motion: RecyclerView get() = find(R.id.rv_option_motion)
val Activity.toolbar_save: ToolbarTextView get() = find(R.id.toolbar_save)
