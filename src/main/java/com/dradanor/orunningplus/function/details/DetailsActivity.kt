/*
 * Picks a toolbar title and an ordered list of (tab label, fragment) pairs from the TodayDataType
 * extra. The same list feeds both the pager adapter and the tab strip, so tab i always shows
 * fragment i. Any other type, including the default 0 when the extra is missing, gets the steps
 * title with only week and month tabs. DetailsTabListener is given this activity when tabs are
 * selected.
 */
package com.dradanor.orunningplus.function.details

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.calories.day.CaloriesDayFragment
import app.sleep.day.SleepDayFragment
import app.sleep.detail.month.SleepMonthFragment
import app.sleep.detail.query.HeartRateFragment
import app.sleep.detail.week.SleepWeekFragment
import app.ui.detail.DetailsTabListener
import app.ui.detail.charthr.axis.DistanceWeekFragment
import app.ui.distance.day.DistanceDayFragment
import app.ui.distance.month.DistanceMonthFragment
import app.ui.stepdetail.month.StepMonthFragment
import app.ui.stepweek.StepWeekDetailFragment
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.intersales.denverbfh14.R

/**
 * Day, week and month charts of one Today card ("TodayDataType": 0 steps, 1 heart rate, 2 sleep,
 * 6 distance, 7 calories), as far as the card has charts for them. The day comes as the sticky
 * "TodayDate" event the charts read.
 */
class DetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_details

    /**
     * Looks the view up on every call; nothing is cached.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun initView() {
        val day = R.string.detail_day
        val week = R.string.detail_week
        val month = R.string.detail_month
        // Destructures a Pair of title and tabs. For example, type 7 yields one tab, so the pager
        // has a count of 1.
        val (title, tabs) = when (intent.getIntExtra("TodayDataType", 0)) {
            // The arguments 0, 1 and 2 match the day, week and month tab positions.
            1 -> R.string.manage_hr to listOf(day to HeartRateFragment(0), week to HeartRateFragment(1), month to HeartRateFragment(2))
            2 -> R.string.manage_sleep to listOf(day to SleepDayFragment(), week to SleepWeekFragment(), month to SleepMonthFragment())
            6 -> R.string.manage_distance to listOf(day to DistanceDayFragment(), week to DistanceWeekFragment(), month to DistanceMonthFragment())
            7 -> R.string.sport_detail_calories to listOf(day to CaloriesDayFragment())
            else -> R.string.steps_title to listOf(week to StepWeekDetailFragment(), month to StepMonthFragment())
        }
        setToolbar(getString(title), true)
        findViewById<NoScrollViewPager>(R.id.nvp_detail).apply {
            // All fragments are built up front in the list, and getItem returns those same
            // instances instead of creating new ones.
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int = tabs.size
                override fun getItem(position: Int): Fragment = tabs[position].second
            }
        }
        findViewById<NavigationTabStrip>(R.id.nts_detail).apply {
            // Spreads the label resource ids in tab order into the vararg.
            setTitles(*tabs.map { it.first }.toIntArray())
            setOnTabStripSelectedIndexListener(DetailsTabListener(this@DetailsActivity))
        }
    }

    override fun initData() = Unit

    override fun initListeners() = Unit

    override fun onClick(view: View) = Unit
}
