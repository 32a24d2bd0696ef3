/*
 * Declares the UI callbacks that a device screen implements, along with default bodies that need
 * no view state. isEnabled reports whether the camera screen is on top. takePhoto uses that result
 * to either post a capture event or open the camera. showRemindList replaces stored reminders
 * through the Realm extension functions. The defaults reach the app only through
 * AppContext.AppHolder.context, EventBus and Realm.
 */
package app.base

import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.constants.DefaultsHolder
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.function.camera.CameraActivity
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Define some operations to de UI
 */
interface DeviceView : Toggleable {
    fun setSyncDate(date: Date)
    fun showDevice(deviceAddress: BluetoothDeviceInfo)
    fun showNotification(bean: NotificationDate)
    fun showMessage(msg: String)
    fun setLoading(b: Boolean)
    fun addRemind(remindBean: RemindBean)
    fun updateRemind(remindBean: RemindBean)
    fun setDrinkReminder(bean: RemindBean)
    fun removeRemind(bean: RemindBean)
    fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean)
    fun showUserInfo(userInfo: UserInfo)

    fun isConnected(): Boolean

    // True when CameraActivity is the top activity
    override fun isEnabled(): Boolean {
        val mActivityManager: ActivityManager =
            AppContext.AppHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On newer Android versions getRunningTasks reports only the caller's own tasks, none
        // while the app has no activity.
        val runningTask = mActivityManager.getRunningTasks(1)
        val className: String? = runningTask.firstOrNull()?.topActivity?.className
        // Compares fully qualified class names, so an activity with the same simple name in
        // another package does not match.
        return className == CameraActivity::class.java.name
    }

    // Replaces each stored remind with the given one
    fun showRemindList(reminds: List<RemindBean>) {
        // Each item is handled in list order: any stored match is deleted and then the item is
        // saved.
        reminds.forEach {
            // Stored results matching the query are removed before the new copy is saved.
            val saved = RemindBean().query(RemindQueryNoOpen(it))
            if (saved.isNotEmpty()) {
                // If deleting by RemindQueryNoOpen throws IllegalArgumentException, the error is
                // logged and the delete is retried with RemindQueryWithOpen.
                try {
                    RemindBean().delete(RemindQueryNoOpen(it))
                } catch (e: IllegalArgumentException) {
                    AppLog.logger.error("鬧鐘刪除失敗 狀態改變 ", e)
                    RemindBean().delete(RemindQueryWithOpen(it))
                }
            }
            // Runs whether or not a match existed; for example, with one stored remind and one new
            // remind, the first is deleted and re-saved and the second is simply inserted.
            it.save()
        }
    }

    fun hideEmptyView()
    fun showEmptyView()
    fun addRemindToList(bean: RemindBean)

    /**
     * Empty default, so implementers need not override it.
     */
    fun startScan() {}

    fun updateUi() {}

    fun finishActivity()
    fun editRemind(bean: RemindBean)
    fun findDevice()
    fun showLoading()
    fun showWeather(
        weather: String?,
        currentTemp: Double,
        maxTemp: Double,
        minTemp: Double,
        date: Int,
        forecasts: List<LocalWeatherBean>,
    )

    fun refreshData()
    fun showAddress(address: String)
    fun setCameraEnabled(enabler: Boolean)
    fun setSwitchEnabled(enabler: Boolean)

    fun takePhoto() {
        // In Kotlin this property syntax calls isEnabled(), the camera-on-top check.
        if (isEnabled) {
            EventBus.getDefault()
                .post(MessageEvent(DefaultsHolder.COMPANION, "TAKE_PHOTO"))
        } else {
            AppLog.logger.log("启动相机")
            val context = AppContext.AppHolder.context
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("isPhoneOPen", false)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
