/*
 * Stand-in for the Kotlin Android Extensions accessors of layout fragment_settings: each property finds the
 * view with the R.id of the same name, typed as the layout's view (null when there is no view).
 */
package kotlinx.android.synthetic.main.fragment_settings

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.intersales.denverbfh14.R
import kotlinx.android.synthetic.main.find

val Fragment.rl_setting_conn: RelativeLayout get() = find(R.id.rl_setting_conn)
val Fragment.rl_setting_disconn: RelativeLayout get() = find(R.id.rl_setting_disconn)
val Fragment.rv_settings: RecyclerView get() = find(R.id.rv_settings)
val Fragment.tv_battery: TextView get() = find(R.id.tv_battery)
val Fragment.tv_conn: TextView get() = find(R.id.tv_conn)
val Fragment.tv_last_sync: TextView get() = find(R.id.tv_last_sync)
