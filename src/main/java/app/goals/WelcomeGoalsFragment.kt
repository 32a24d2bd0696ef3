/*
 * Goals step of the welcome pager in InitUserInfoActivity. It sets the progress image to its
 * step-2 image, highlights the goals header and greys the personal and device headers. It also
 * wires a skip button and a next arrow.
 */
package app.goals

import android.annotation.SuppressLint
import android.widget.ImageView
import app.base.BaseFragment
import app.core.ViewIds
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.dradanor.orunningplus.view.them.ThemeTextView

@SuppressLint("SetTextI18n", "CheckResult")
class WelcomeGoalsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_goals

    override fun initView() {}

    override fun initData() {
        requireView().findViewById<ThemeTextView>(ViewIds.btn_skin_goal).setOnClickListener {
            // The cast throws if the fragment is hosted by any activity other than
            // InitUserInfoActivity.
            val homeActivity = activity as InitUserInfoActivity
            // The skip stores position 12 in the activity first, then moves the pager to that
            // stored value.
            homeActivity.scrollPosition = 12
            homeActivity.findViewById<NoScrollViewPager>(ViewIds.vp_welcome)
                .currentItem = homeActivity.scrollPosition
        }
        requireView().findViewById<ImageView>(ViewIds.iv_next).setOnClickListener {
            showNextPage()
        }

        requireView().findViewById<ImageView>(ViewIds.iv_progress)
            .setImageResource(R.mipmap.progress_2_select)

        requireView().findViewById<ThemeTextView>(ViewIds.tv_welcome_goals)
            .setTextColor(getWhiteDateTextColor())
        requireView().findViewById<ThemeTextView>(ViewIds.tv_welcome_personal)
            .setTextColor(getGrayDateTextColor())
        requireView().findViewById<ThemeTextView>(ViewIds.tv_welcome_device)
            .setTextColor(getGrayDateTextColor())
    }

    override fun onVisible() {}

    override fun initListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
