/*
 * Edits one alarm through six type images, seven repeat-day views and a time line. Each view is
 * driven by a listener class that receives this activity and sets the public flags and images. The
 * presenter is attached in initView and detached in onDestroy; it opens the time picker through
 * showTimeDialog and writes the repeat text back through showRepeatText. initListeners first wires
 * every view, then replays clicks for the edited alarm, or for the default type, so the listeners
 * build the selection just as a user's taps would.
 */
package com.dradanor.orunningplus.function.main.remind

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alarm.remind.ReminderEditPresenter
import app.alarm.remind.ReminderEditView
import app.alarm.remind.ReminderPresenter
import app.remind.listener.EatTypeClickListener
import app.remind.listener.MedicineTypeClickListener
import app.remind.listener.MeetingTypeClickListener
import app.remind.listener.RemindCancelClickListener
import app.remind.listener.RemindFridayClickListener
import app.remind.listener.RemindMondayClickListener
import app.remind.listener.RemindOptionsSelectListener
import app.remind.listener.RemindSaturdayClickListener
import app.remind.listener.RemindSaveClickListener
import app.remind.listener.RemindSundayClickListener
import app.remind.listener.RemindThursdayClickListener
import app.remind.listener.RemindTuesdayClickListener
import app.remind.listener.RemindWednesdayClickListener
import app.remind.listener.SleepTypeClickListener
import app.remind.listener.SportTypeClickListener
import app.remind.listener.WakeTypeClickListener
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.intersales.denverbfh14.R

/**
 * Adds or edits ("remind" extra) an alarm: its type, time and repeat days, collected by
 * ReminderPresenter, which sends it to the watch on save.
 */
class AddRemindActivity : BaseActivity(), ReminderEditView {

    /**
     * Selection flags that the listener classes read and write. resetTypeSelection clears the six
     * type flags; the day flags are left to their listeners.
     */
    @JvmField var isEatSelected = false
    @JvmField var isMedicineSelected = false
    @JvmField var isMeetingSelected = false
    @JvmField var isSleepSelected = false
    @JvmField var isSportSelected = false
    @JvmField var isWakeSelected = false
    @JvmField var isMondaySelected = false
    @JvmField var isTuesdaySelected = false
    @JvmField var isWednesdaySelected = false
    @JvmField var isThursdaySelected = false
    @JvmField var isFridaySelected = false
    @JvmField var isSaturdaySelected = false
    @JvmField var isSundaySelected = false

    /**
     * Created with the activity, attached in initView and detached in onDestroy.
     */
    private val mPresenter = ReminderPresenter()

    /** Type views and their plain images, in the type codes' order 1 wake … 6 sleep. */
    private val types = listOf(
        R.id.img_add_reminders_wake to R.mipmap.type_wakeup, R.id.img_add_reminders_meeting to R.mipmap.type_meeting,
        R.id.img_add_reminders_sport to R.mipmap.type_sport, R.id.img_add_reminders_eat to R.mipmap.type_eat,
        R.id.img_add_reminders_medicine to R.mipmap.type_medcine, R.id.img_add_reminders_sleep to R.mipmap.type_sleep
    )
    /** Repeat day views, Sunday first as in RemindBean.repeat. */
    private val days = intArrayOf(
        R.id.tv_reminder_add_repeat_sun, R.id.tv_reminder_add_repeat_mon, R.id.tv_reminder_add_repeat_tue, R.id.tv_reminder_add_repeat_wed,
        R.id.tv_reminder_add_repeat_thu, R.id.tv_reminder_add_repeat_fri, R.id.tv_reminder_add_repeat_sat
    )

    override fun getLayoutId(): Int = R.layout.activity_add_remind

    /**
     * A plain lookup without caching, for the listener classes.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    fun getPresenter(): ReminderEditPresenter = mPresenter

    override fun initView() {
        setToolbar(getString(R.string.reminders_add), true)
        mPresenter.attachView(this)
    }

    override fun initListeners() {
        findViewById<View>(R.id.img_add_reminders_wake).setOnClickListener(WakeTypeClickListener(this))
        findViewById<View>(R.id.img_add_reminders_meeting).setOnClickListener(MeetingTypeClickListener(this))
        findViewById<View>(R.id.img_add_reminders_sport).setOnClickListener(SportTypeClickListener(this))
        findViewById<View>(R.id.img_add_reminders_eat).setOnClickListener(EatTypeClickListener(this))
        findViewById<View>(R.id.img_add_reminders_medicine).setOnClickListener(MedicineTypeClickListener(this))
        findViewById<View>(R.id.img_add_reminders_sleep).setOnClickListener(SleepTypeClickListener(this))
        // selectedDay builds a new oval on each call, so no two day views share one drawable.
        findViewById<View>(R.id.tv_reminder_add_repeat_mon).setOnClickListener(RemindMondayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_tue).setOnClickListener(RemindTuesdayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_wed).setOnClickListener(RemindWednesdayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_thu).setOnClickListener(RemindThursdayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_fri).setOnClickListener(RemindFridayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_sat).setOnClickListener(RemindSaturdayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_reminder_add_repeat_sun).setOnClickListener(RemindSundayClickListener(this, selectedDay()))
        findViewById<View>(R.id.tv_remind_time).setOnClickListener(RemindSaveClickListener(this))
        findViewById<View>(R.id.ttv_save).setOnClickListener(RemindCancelClickListener(this))
        // An alarm to edit shows its own type, days and time; a new one starts as the presenter's
        // default type. The clicks need the listeners above, which BaseActivity sets after initData.
        val remind = intent.getSerializableExtra("remind") as? RemindBean
        val type = remind?.type ?: 4
        // Type codes 1 to 6 map to indexes 0 to 5, and clamping sends out-of-range codes to the
        // ends: 0 goes to wake and 9 to sleep. A new alarm uses 4, the eat image.
        findViewById<View>(types[(type - 1).coerceIn(0, types.size - 1)].first).performClick()
        // Repeat is read Sunday first, so "0100010" clicks Monday and Friday. Characters past the
        // seventh are ignored, and a null repeat clicks no day.
        remind?.repeat?.forEachIndexed { i, c -> if (c == '1' && i < days.size) findViewById<View>(days[i]).performClick() }
        // Hour and minute are passed as unpadded strings: a new alarm starts at "0" and "0", and
        // 7:05 is passed as "7" and "5".
        mPresenter.saveTime("${remind?.startHour ?: 0}", "${remind?.startMinute ?: 0}")
    }

    /**
     * Nothing to load here: the alarm arrives as an intent extra and is applied in initListeners.
     */
    override fun initData() = Unit

    private fun selectedDay() = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(getGreenIconColor())
    }

    /** Shows every type as not chosen. */
    fun resetTypeSelection() {
        // Restores each type's plain image, dropping any selected look a listener set.
        types.forEach { findViewById<ImageView>(it.first).setImageResource(it.second) }
        isEatSelected = false
        isMedicineSelected = false
        isMeetingSelected = false
        isSleepSelected = false
        isSportSelected = false
        isWakeSelected = false
    }

    override fun showTimeDialog(hourList: List<String>, minuteList: List<String>, selectedHour: Int, selectedMinute: Int) {
        // selectedHour and selectedMinute are positions in hourList and minuteList. The third
        // column is null, which leaves a two-column picker.
        OptionsPickerBuilder(this, RemindOptionsSelectListener(this, hourList, minuteList))
            .setSelectOptions(selectedHour, selectedMinute)
            .build().apply { setNPicker(hourList, minuteList, null) }.show()
    }

    override fun showEditError() = showToastRes(R.string.remind_too_soon)

    override fun showRepeatText(repeatStr: String) {
        findViewById<TextView>(R.id.tv_remind_time).text = repeatStr
    }

    override fun onDestroy() {
        // Detaching here mirrors the attach in initView.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onClick(view: View) = Unit
}
