/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_welcome: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Activity.iv_icon: ImageView get() = find(R.id.iv_icon)
val Activity.rl_bg: RelativeLayout get() = find(R.id.rl_bg)
