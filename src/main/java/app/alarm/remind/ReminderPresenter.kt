/*
 * Holds one reminder under edit (seven weekday repeat flags, a type and an "HH:mm" time) and turns
 * it into a device reminder. The view is attached first, and its callbacks then set the flags, the
 * type and the time. saveTime formats the picked hour and minute into time and echoes it back to
 * the view. saveReminder reads the same fields and, unless a CRP device rejects the time, builds a
 * RemindBean, hands it to BleService and posts an alarm update event.
 */
package app.alarm.remind

import app.event.MessageEvent
import app.util.AppLog
import app.util.DateUtils
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus
import java.util.Date

class ReminderPresenter : ReminderEditPresenter {

    /**
     * Set by attachView and cleared by detachView; every view call uses a safe call, so calls made
     * while it is null do nothing.
     */
    private var view: ReminderEditView? = null
    /**
     * Each flag is tested against 1 for today's weekday and written as it stands into the repeat
     * string; all start at 0, so a new reminder repeats on no day.
     */
    private var repeatMonday = 0
    private var repeatTuesday = 0
    private var repeatWednesday = 0
    private var repeatThursday = 0
    private var repeatFriday = 0
    private var repeatSaturday = 0
    private var repeatSunday = 0
    /**
     * Sent unchanged as the bean's type; 4 unless setRemindType replaces it.
     */
    private var remindType = 4
    /**
     * Kept as "HH:mm": it starts as "00:00" and saveTime writes only zero-padded pairs, which the
     * splits in showTimePicker and saveReminder rely on when they read two parts.
     */
    private var time = "00:00"

    override fun attachView(mRootView: ReminderEditView) {
        this.view = mRootView;
    }

    override fun saveReminder() {

        val date = Date()
        val currHour = DateUtils.getHourOfDay(date)
        val currMin = DateUtils.getMinute(date)
        val days = DateUtils.getDayOfWeek(date)
        var isSelectCurr = false

        // Only today's flag is looked at, with 0 as Sunday through 6 as Saturday; any other index
        // leaves isSelectCurr false, so the device check below is skipped.
        when (days) {
            0 -> {
                if (repeatSunday == 1) {
                    isSelectCurr = true
                }
            }
            1 -> {
                if (repeatMonday == 1) {
                    isSelectCurr = true
                }
            }
            2 -> {
                if (repeatTuesday == 1) {
                    isSelectCurr = true
                }
            }
            3 -> {
                if (repeatWednesday == 1) {
                    isSelectCurr = true
                }
            }
            4 -> {
                if (repeatThursday == 1) {
                    isSelectCurr = true
                }
            }
            5 -> {
                if (repeatFriday == 1) {
                    isSelectCurr = true
                }
            }
            6 -> {
                if (repeatSaturday == 1) {
                    isSelectCurr = true
                }
            }
        }

        if (time.isEmpty()) {
            return
        }

        // The stored time, for example "07:05", gives start hour 7 and start minute 5.
        val split = time.split(":")
        val houtInt = split[0].trim().toInt()
        val minInt = split[1].trim().toInt()


        // CRP devices: an alarm one or two minutes ahead on a selected day is rejected
        if (isSelectCurr && minInt - currMin in 1..2 && currHour == houtInt) {
            if (BleService.getInstance().getDeviceInfo().deviceType == "DEVICE_CRP") {
                view?.showEditError()
                return
            }
        }


        // A new bean is built on each save, switched on and tied to the connected device's BLE
        // address.
        val remind = RemindBean()
        remind.bleMac = BleService.getInstance().getDeviceInfo().bleAddress
        remind.remind = false
        remind.open = true
        // Seven characters, Sunday first and Saturday last. With 0/1 flags, Monday and Friday
        // selected gives "0100010".
        remind.repeat =
            "" + repeatSunday + repeatMonday + repeatTuesday + repeatWednesday + repeatThursday + repeatFriday + repeatSaturday
        remind.type = remindType
        remind.startHour = houtInt
        remind.startMinute = minInt

        AppLog.logger.log("保存闹钟  $remind")

        // The bean goes to BleService as a one-element list first, and the UPDATE_TYPE_ALARM event
        // is posted after it.
        BleService.getInstance().modifyReminderBeans(listOf(remind))
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_ALARM"))
    }

    override fun setThursdayRepeat(hour: Int) {
        this.repeatThursday = hour
    }


    override fun setWednesdayRepeat(minute: Int) {
        this.repeatWednesday = minute
    }

    override fun setFridayRepeat(friday: Int) {
        this.repeatFriday = friday
    }

    override fun showTimePicker() {
        val hourPickerData = ArrayList<String>()
        val minutePickerData = ArrayList<String>()
        // One loop fills both lists, each value padded to two digits so 7 gives "07": every i
        // becomes a minute from "00" to "59", and only i below 24 becomes an hour from "00" to
        // "23".
        for (i in 0..59) {
            val min = StringBuilder()
            if (i > 9) {
                min.append("")
            } else {
                min.append("0")
            }
            min.append(i)
            minutePickerData.add(min.toString())

            if (i < 24) {
                var hour: String = if (i > 9) {
                    "" + i
                } else {
                    "0$i"
                }
                hourPickerData.add(hour)
            }
        }
        // The stored time sets where the pickers open, so "08:30" opens them at 8 and 30.
        val split = time.split(":")
        val houtInt = split[0].trim().toInt()
        val minInt = split[1].trim().toInt()
        this.view?.showTimeDialog(hourPickerData, minutePickerData, houtInt, minInt)
    }

    override fun setSaturdayRepeat(saturday: Int) {
        this.repeatSaturday = saturday
    }


    override fun setSundayRepeat(sunday: Int) {
        this.repeatSunday = sunday
    }

    override fun setMondayRepeat(monday: Int) {
        this.repeatMonday = monday
    }

    override fun setRemindType(type: Int) {
        this.remindType = type
    }


    /**
     * Null input leaves time unchanged. If parsing throws, the error is logged and what was parsed
     * so far is kept, 0 otherwise, so "9" and "x" become 09:00.
     */
    override fun saveTime(hourStr: String?, minStr: String?) {

        if (hourStr == null || minStr == null) {
            return
        }

        var houtInt = 0
        var minInt = 0
        try {
            houtInt = hourStr.toInt()
            minInt = minStr.toInt()
        } catch (e: Exception) {
            AppLog.logger.error("setReminderTime  ", e)
        }

        val date = Date()
        val currHour = DateUtils.getHourOfDay(date)
        val currMin = DateUtils.getMinute(date)
        val currWeekIndex = DateUtils.getDayOfWeek(date)
        var isSelectCurr = false

        AppLog.logger.log("currWeekIndex " + currWeekIndex)
        AppLog.logger.log("isRepeatWed " + repeatThursday)
        AppLog.logger.log("currHour " + currHour)
        AppLog.logger.log("currMin " + currMin)
        AppLog.logger.log("houtInt " + houtInt)
        AppLog.logger.log("minInt " + minInt)

        when (currWeekIndex) {
            0 -> {
                if (repeatSunday == 1) {
                    isSelectCurr = true
                }
            }
            1 -> {
                if (repeatMonday == 1) {
                    isSelectCurr = true
                }
            }
            2 -> {
                if (repeatTuesday == 1) {
                    isSelectCurr = true
                }
            }
            3 -> {
                if (repeatWednesday == 1) {
                    isSelectCurr = true
                }
            }
            4 -> {
                if (repeatThursday == 1) {
                    isSelectCurr = true
                }
            }
            5 -> {
                if (repeatFriday == 1) {
                    isSelectCurr = true
                }
            }
            6 -> {
                if (repeatSaturday == 1) {
                    isSelectCurr = true
                }
            }
        }
        AppLog.logger.log("isSelectCurr  " + isSelectCurr)
        AppLog.logger.log("minInt-currMin<=2  " + (minInt - currMin <= 2) + ")")
        AppLog.logger.log("currHour==houtInt  " + (currHour == houtInt) + ")")
        // At 10:30 on a selected day, 10:31 and 10:32 are refused, while 10:30, 10:33 and 11:31
        // pass; a refused pick keeps the previous time.
        if (isSelectCurr && minInt - currMin in 1..2 && currHour == houtInt) {
            if (BleService.getInstance().getDeviceInfo().deviceType == "DEVICE_CRP") {
                view?.showEditError()
                return
            }
        }

        // Hour 7 and minute 5 are stored as "07:05" and shown through showRepeatText.
        val hour = String.format("%02d", houtInt)
        val min = String.format("%02d", minInt)
        time = hour + ":" + min
        this.view?.showRepeatText(time)


    }

    override fun detachView() {
        this.view = null
    }

    override fun setTuesdayRepeat(open: Int) {
        this.repeatTuesday = open
    }
}
