/*
 * Connects a CRP watch through one CRPBleConnection held by the shared instance. showDevice opens
 * the connection and attaches step, sleep, heart-rate and state listeners to it. When the state
 * listener reports the connected state, onConnected runs the watch queries, reads the battery and
 * starts a sync. Sync results come back only through the listeners set in showDevice. The
 * connected flag is set and cleared by the state listener and is also cleared by hideEmptyView.
 * Many DeviceView methods do nothing for this family.
 */
package app.ble.device

import app.base.DeviceView
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import com.crrepa.ble.CRPBleClient
import com.crrepa.ble.conn.CRPBleConnection
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * The CRP family: a CRPBleConnection to the watch. On connect its alarms and reminder settings are
 * read back into Realm through the callbacks of this package; a sync saves the day's steps, the
 * stored sleep (its segments and the night's totals) and the stored heart rates with their times.
 */
class BleDialSender private constructor() : DeviceView {

    companion object {
        /**
         * Lazy and synchronized, so concurrent first calls still build a single instance; the
         * constructor is private.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleDialSender() }
    }

    @JvmField
    var connection: CRPBleConnection? = null
    private var connected = false

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        val mac = deviceAddress.scanResult.bleDevice.macAddress
        // Every call builds a new client and connection, and the listeners below are attached to
        // that new connection.
        val conn = CRPBleClient.create(AppContext.context()).getBleDevice(mac).connect()
        connection = conn
        conn.setStepChangeListener { info ->
            val user = BleService.getInstance().getUserInfo()
            // Saves the watch's running total under the current time. For example, 10000 steps at
            // height 170 with gender 0 gives 170 × 0.413 × 10000 / 100000 = 7.021 km. Weight 60
            // gives 45 × 10000 × 0.000693 + 0.005895 ≈ 311.86 kcal.
            HealthDataSaver.saveStepData(Date(), info.steps, DialSyncTask.distanceKm(info.steps, user.height, user.gender), DialSyncTask.calories(info.steps, user.weight))
        }
        conn.setSleepChangeListener { info ->
            val minutes = IntArray(3)
            info.details.forEach {
                HealthDataSaver.saveSubSleep(it.startTime, it.type, it.minutes)
                // Types outside 0..2 are still stored as segments but are left out of the totals.
                if (it.type in 0..2) minutes[it.type] += it.minutes
            }
            // The totals go in the order type 1, type 2, type 0. Segments 1:120, 2:60, 1:90, 0:10
            // give (210, 60, 10), dated at the last segment's start. An empty detail list saves no
            // summary.
            info.details.lastOrNull()?.let { HealthDataSaver.saveSleepSummary(it.startTime, minutes[1], minutes[2], minutes[0]) }
        }
        conn.setHeartRateChangeListener { rates -> rates.forEach { HealthDataSaver.saveHistoryHeartRate(it.heartRate, it.time) } }
        conn.setConnectionStateListener { state ->
            when (state) {
                CRPBleConnectionStateListener.STATE_CONNECTED -> onConnected(mac)
                CRPBleConnectionStateListener.STATE_CONNECTING -> BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                else -> {
                    // Every state other than connected or connecting counts as a failure.
                    connected = false
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                }
            }
        }
    }

    /** Reads the watch's alarms and reminder settings back, then syncs. */
    private fun onConnected(mac: String) {
        // The flag is set before the success action is sent and before any query goes out.
        connected = true
        BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
        val conn = connection ?: return
        // The alarm callback receives this instance, the sedentary and heart-rate callbacks
        // receive the mac, and the other two use shared instances.
        conn.queryAllAlarmClock(AlarmClockCallback(this))
        conn.querySedentaryReminder(SedentaryReminderCallback(mac))
        conn.queryTimingMeasureHeartRate(HeartRateMeasureCallback(mac))
        conn.queryDrinkWaterPeriod(DrinkWaterPeriodCallback.INSTANCE)
        conn.queryPeriodTime(0, PeriodTimeCallback.INSTANCE)
        EventBus.getDefault().post(MessageEvent("DIAL_CRP_SUPPORT"))
        refreshData()
        // The watch is synced for today's date right after the battery read is sent.
        setSyncDate(Date())
    }

    /** A picture becomes the watch-face background, sized by the watch's layout. */
    fun sendDial(path: String) {
        // With no connection, DIAL_SEND_END false is posted so the sender still gets an end event.
        // post returns Unit, so the elvis return is valid.
        val conn = connection ?: return EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
        conn.queryWatchFaceLayout(WatchFaceLayoutCallback(this, path))
    }

    override fun isConnected(): Boolean = connected

    /**
     * updateUi closes the connection too.
     */
    override fun updateUi() = hideEmptyView()

    override fun hideEmptyView() {
        // The field keeps the closed connection; only showDevice puts a new one in it.
        connection?.close()
        connected = false
    }

    /**
     * The date argument is unused. Results arrive through the step, sleep and heart-rate listeners
     * attached in showDevice.
     */
    override fun setSyncDate(date: Date) {
        connection?.syncStep()
        connection?.syncSleep()
        connection?.queryHistoryHeartRate()
    }

    override fun refreshData() {
        connection?.queryDeviceBattery { battery ->
            val info = BleService.getInstance().getDeviceInfo()
            info.battery = battery
            BleService.getInstance().saveDeviceInfo(info)
            // The event is sticky, so a screen that subscribes later still receives the battery
            // update.
            EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
        }
    }

    override fun findDevice() {
        connection?.findDevice()
    }

    /** Character i of the stored repeat (Sunday first) is bit (i + 6) % 7 of the watch's repeat mode (Monday bit 0). */
    override fun showRemindList(reminds: List<RemindBean>) {
        // The interface's default showRemindList runs before anything is sent.
        super.showRemindList(reminds)
        reminds.forEach {
            // For example, "1000001" sets bits 6 (i = 0) and 5 (i = 6), giving mask 96. A null
            // repeat gives 0.
            val repeat = (it.repeat ?: "").foldIndexed(0) { i, mask, ch -> if (ch == '1') mask or (1 shl ((i + 6) % 7)) else mask }
            // Each reminder is sent as its own alarm; a null hour or minute becomes 0.
            connection?.sendAlarmClock(CRPAlarmClockInfo(it.startHour ?: 0, it.startMinute ?: 0, repeat, it.open))
        }
    }

    override fun addRemindToList(bean: RemindBean) {
        // Only the on/off state reaches the watch; the reminder's times and interval are not sent.
        connection?.sendSedentaryReminder(bean.open)
    }

    override fun showLoading() {}

    override fun setLoading(b: Boolean) {}

    override fun setSwitchEnabled(enabler: Boolean) {}

    /** A call goes as its caller, an SMS or app notification as "title:text"; the type is the app's place among the notification switches (the last, "other", for any app not listed). */
    override fun showNotification(bean: NotificationDate) {
        val apps = app.constants.DialerInfo.shareAppPackages
        // A package that is not listed gets the last index. If the list is empty, both indexOf and
        // lastIndex are -1.
        val type = apps.indexOf(bean.pkg).takeIf { it >= 0 } ?: apps.lastIndex
        // Type 0 sends only contentText; every other type sends the title, a colon and the text.
        connection?.sendMessage(if (type == 0) bean.contentText else "${bean.contentTitle}:${bean.contentText}", type)
    }

    override fun removeRemind(bean: RemindBean) {}

    override fun showAddress(address: String) {}

    override fun showMessage(msg: String) {
        AppLog.info("CRP 固件升级 $msg")
        // A firmware request on this family only logs and reports an unsuccessful end.
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
    }

    override fun setCameraEnabled(enabler: Boolean) {}

    override fun showUserInfo(userInfo: UserInfo) {}

    override fun showWeather(weather: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, date: Int, forecasts: List<LocalWeatherBean>) {}

    override fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean) {}

    override fun showEmptyView() {}

    override fun addRemind(remindBean: RemindBean) {}

    override fun updateRemind(remindBean: RemindBean) {}

    override fun setDrinkReminder(bean: RemindBean) {}

    override fun editRemind(bean: RemindBean) {}

    override fun finishActivity() {}
}
