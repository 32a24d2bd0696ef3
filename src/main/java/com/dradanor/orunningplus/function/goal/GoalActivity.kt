/*
 * Shows the user's four daily goals (steps, distance, calories and sleep) and, when a row is
 * tapped, opens a one-column wheel picker to choose a new value. initView reads the goals from the
 * UserInfo held by BleService and writes them out with unit labels. Each row's click handler
 * builds a list of option strings and passes it to showPicker, together with a kind code and the
 * index of the current goal. showPicker picks the label and icon for that kind, converts distance
 * options for display when the unit setting is not 0, and gives the unconverted list to
 * GoalSelectListener.
 */
package com.dradanor.orunningplus.function.goal

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.goal.GoalSelectListener
import app.util.AppContext
import app.util.PreferenceHelper
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class GoalActivity : BaseActivity() {

    /**
     * Kind codes passed to showPicker to choose the label, icon and option conversion. Steps use
     * the literal 0, which none of these fields holds.
     */
    @JvmField var distanceType = 1
    @JvmField var caloriesType = 2
    @JvmField var sleepType = 3
    /**
     * Read once when the activity object is built, so distanceUnit keeps the unit set at that
     * moment. formatDistance reads the same preference again on every call.
     */
    private val unitType = PreferenceHelper.getInt("CURR_UNIT", 0)
    private val stepsUnit = AppContext.resolve(R.string.steps_unit)
    private val distanceUnit = if (unitType == 0) AppContext.resolve(R.string.kmdistanceunit) else AppContext.resolve(R.string.imdistanceunit)
    private val caloriesUnit = AppContext.resolve(R.string.caloriesunit)
    private val hourUnit = AppContext.resolve(R.string.str_main_hour)


    /**
     * Fetched once at construction; initView and every click handler read the goals from this
     * object.
     */
    @JvmField var user: UserInfo = BleService.getInstance().getUserInfo()

    @SuppressLint("SetTextI18n")
    override fun initView() {

        findViewById<ThemeTextView>(R.id.tv_goal_set_steps_value)?.text = "${user.stepGoal} $stepsUnit"
        findViewById<ThemeTextView>(R.id.tv_goal_set_distance_value)?.text = "${formatDistance(user.distanceGoal.toFloat())} $distanceUnit"
        findViewById<ThemeTextView>(R.id.tv_goal_set_calories_value)?.text = "${user.caloriesGoal} $caloriesUnit"
        // The sleep goal is divided by 60 for display next to the hour unit, so a stored 480 shows
        // as 8.
        findViewById<ThemeTextView>(R.id.tv_goal_set_sleep_value)?.text = "${user.sleepGoal / 60} $hourUnit"


        setToolbar(AppContext.resolve(R.string.dailygoal), true)

        findViewById<LinearLayout>(R.id.ll_goal_set_steps).setOnClickListener {
            val datas = ArrayList<String>()
            // Options run from 1000 to 10000 in steps of 1000. indexOf gives -1 when the current
            // goal is not one of them, for example 7500.
            for (i in 1..10) {
                val data = (1000 * i).toString()
                datas.add(data)
            }
            showPicker(
                this,
                stepsUnit,
                0,
                datas,
                null,
                null,
                datas.indexOf(user.stepGoal.toString())
            )
        }
        findViewById<LinearLayout>(R.id.ll_goal_set_distance).setOnClickListener {
            val datas = ArrayList<String>()
            // Options are the strings "1.0" to "12.0", so a goal whose toString is "5.0"
            // preselects index 4. showPicker converts these strings for display, but the listener
            // gets them unchanged.
            for (i in 1..12) {
                val data = "${i.toFloat()}"
                datas.add(data)
            }
            showPicker(
                this,
                AppContext.resolve(R.string.manage_distance),
                distanceType,
                datas,
                null,
                null,
                datas.indexOf(user.distanceGoal.toString())
            )
        }
        findViewById<LinearLayout>(R.id.ll_goal_set_calories).setOnClickListener {
            val datas = ArrayList<String>()
            // Options run from 100 to 1000. The calories goal is cut to an Int before matching, so
            // 300.0 matches "300" at index 2.
            for (i in 1..10) {
                val data = (100 * i).toString()
                datas.add(data)
            }
            showPicker(
                this,
                AppContext.resolve(R.string.sport_detail_calories),
                caloriesType,
                datas,
                null,
                null,
                datas.indexOf(user.caloriesGoal.toInt().toString())
            )
        }
        findViewById<LinearLayout>(R.id.ll_goal_set_sleep).setOnClickListener {
            val datas = ArrayList<String>()
            // Whole hours from 1 to 12, matched against the goal divided by 60.
            for (i in 1..12) {
                val data = i.toString()
                datas.add(data)
            }
            showPicker(
                this,
                AppContext.resolve(R.string.manage_sleep),
                sleepType,
                datas,
                null,
                null,
                datas.indexOf((user.sleepGoal / 60).toString())
            )
        }

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {

        return R.layout.activity_goal
    }


    /**
     * Returns metric distances as Float.toString, so 5.0 gives "5.0". Otherwise it multiplies by
     * 0.6213712 and formats with one decimal and a forced '.' separator, so 5.0 becomes 3.106856
     * and then "3.1" in any locale.
     */
    fun formatDistance(distance: Float): String {
        val df = DecimalFormat("0.0")
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        df.decimalFormatSymbols = symbols
        var unit = PreferenceHelper.getInt("CURR_UNIT", 0)
        if (unit == 0) {
            return distance.toString()
        } else {
            // kilometres to miles
            return df.format(distance * 0.6213712f)
        }

    }

    companion object {
        /**
         * Builds and shows the picker. A unit of 0 keeps the steps label and icon, and an unknown
         * code leaves an empty label with the steps icon. data1 must be non-null when unit is
         * distanceType, because the conversion loop dereferences it with !!.
         */
        private fun showPicker(
            goalActivity: GoalActivity,
            title: String,
            unit: Int,
            data1: MutableList<String>?,
            data2: MutableList<String>?,
            data3: MutableList<String>?,
            indexOf: Int
        ) {
            var label = ""
            var options = data1
            var icon = R.mipmap.information_goal_steps_selected
            if (unit == 0) {
                label = goalActivity.stepsUnit
            } else if (unit == goalActivity.distanceType) {
                label = goalActivity.distanceUnit
                icon = R.mipmap.information_goal_distance_selected
                val datas = ArrayList<String>()
                for (i in data1!!.indices) {
                    val data = data1[i]
                    datas.add(goalActivity.formatDistance(data.toFloat()))
                }
                options = datas
            } else if (unit == goalActivity.caloriesType) {
                icon = R.mipmap.information_goal_calories_selected
                label = goalActivity.caloriesUnit
            } else if (unit == goalActivity.sleepType) {
                icon = R.mipmap.information_goal_sleep_selected
                label = goalActivity.hourUnit
            }
            // The listener receives data1, not the converted options, so a selected index maps
            // back to the kilometre string even while miles are displayed.
            val listener = GoalSelectListener(goalActivity, unit, data1, s.u.c.t_2<String>().apply { element = label })
            val pvOptions =
                OptionsPickerBuilder(
                    goalActivity,
                    listener
                ).setTitleColor(goalActivity.getWhiteDateTextColor())
                    .setSubmitColor(goalActivity.getGreenIconColor())
                    .setCancelColor(goalActivity.getGreenIconColor()).setTitleText(title)
                    .setSelectOptions(indexOf)
                    .setDecorView(goalActivity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
                    .setLabels(label.lowercase(Locale.ROOT), null, null)
                    .setIcon(icon)
                    .isCenterLabel(true)
                    .setSubmitText(goalActivity.getString(R.string.ok))
                    .setCancelText(goalActivity.getString(R.string.button_cancel))
                    .setTitleBgColor(goalActivity.getPrimaryColor())
                    .setBgColor(goalActivity.getPrimaryColor())
                    .build()
            // Only the first column gets data, which gives a single wheel. This call is made on
            // the picker returned by build().
            pvOptions.setNPicker(options, null, null)
            pvOptions.show()
        }
    }

    override fun initListeners() {
    }

    override fun onClick(v: View) {
    }

    /**
     * Only defers to the base class; the goal texts are not refreshed here, so they reflect user
     * as it was when initView ran.
     */
    override fun onResume() {
        super.onResume()

    }
}
