/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_init_user_info: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.activity_init_user_info

import android.app.Activity
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Activity.vp_welcome: NoScrollViewPager get() = find(R.id.vp_welcome)
