package app.ble.device

import app.base.DeviceView
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import com.crrepa.ble.CRPBleClient
import com.crrepa.ble.conn.CRPBleConnection
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import w.a.a.c
import java.io.File
import java.util.Date

/**
 * The CRP family: a CRPBleConnection to the watch. On connect its alarms and reminder settings are
 * read back into Realm through the callbacks of this package; steps are saved as they change.
 */
class BleDialSender private constructor() : DeviceView {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleDialSender() }
    }

    @JvmField
    var connection: CRPBleConnection? = null
    private var connected = false

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        val mac = deviceAddress.scanResult.bleDevice.macAddress
        val conn = CRPBleClient.create(AppContext.context()).getBleDevice(mac).connect()
        connection = conn
        conn.setConnectionStateListener { state ->
            when (state) {
                CRPBleConnectionStateListener.STATE_CONNECTED -> onConnected(mac)
                CRPBleConnectionStateListener.STATE_CONNECTING -> BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                else -> {
                    connected = false
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                }
            }
        }
        conn.setStepChangeListener { info ->
            HealthDataSaver.saveStepData(Date(), info.steps, info.distance / 1000f, info.calories.toFloat())
        }
        conn.setHeartRateChangeListener { rate -> HealthDataSaver.saveHeartRate(rate) }
    }

    private fun onConnected(mac: String) {
        connected = true
        BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
        val conn = connection ?: return
        conn.syncTime()
        conn.queryDeviceBattery { battery ->
            val info = BleService.getInstance().getDeviceInfo()
            info.battery = battery
            BleService.getInstance().saveDeviceInfo(info)
            c.b().j(MessageEvent("UPDATE_TYPE_BATTERY"))
        }
        conn.queryAllAlarmClock(AlarmClockCallback(this))
        conn.querySedentaryReminder(SedentaryReminderCallback(mac))
        conn.queryTimingMeasureHeartRate(HeartRateMeasureCallback(mac))
        conn.queryDrinkWaterPeriod(DrinkWaterPeriodCallback.INSTANCE)
        conn.queryPeriodTime(0, PeriodTimeCallback.INSTANCE)
        c.b().g(MessageEvent("DIAL_CRP_SUPPORT"))
        setSyncDate(Date())
    }

    /** A .bin is sent as a watch face file, a picture as the face background. */
    fun sendDial(path: String) {
        val conn = connection ?: return c.b().g(MessageEvent("DIAL_SEND_END", false))
        if (path.endsWith(".bin")) conn.sendWatchFace(File(path), FileTransListener())
        else conn.queryWatchFaceLayout(WatchFaceLayoutCallback(this, path))
    }

    override fun isConnected(): Boolean = connected

    override fun updateUi() = hideEmptyView()

    override fun hideEmptyView() {
        connection?.close()
        connected = false
    }

    override fun setSyncDate(date: Date) {
        connection?.syncStep()
        connection?.syncSleep()
    }

    override fun refreshData() {
        connection?.queryDeviceBattery { battery ->
            val info = BleService.getInstance().getDeviceInfo()
            info.battery = battery
            BleService.getInstance().saveDeviceInfo(info)
            c.b().j(MessageEvent("UPDATE_TYPE_BATTERY"))
        }
    }

    override fun findDevice() {
        connection?.findDevice()
    }

    override fun showLoading() {
        connection?.resetDevice()
    }

    override fun setLoading(b: Boolean) {
        connection?.sendMetricSystem(if (b) 1 else 0)
    }

    override fun setSwitchEnabled(enabler: Boolean) {
        connection?.sendTimeSystem(if (enabler) 0 else 1)
    }

    override fun showNotification(bean: NotificationDate) {
        connection?.sendMessage("${bean.contentTitle}:${bean.contentText}")
    }

    override fun showRemindList(reminds: List<RemindBean>) {
        super.showRemindList(reminds)
        reminds.take(3).forEachIndexed { index, it ->
            connection?.sendAlarmClock(index, it.open, it.startHour ?: 0, it.startMinute ?: 0, it.repeat ?: "0000000")
        }
    }

    override fun addRemindToList(bean: RemindBean) {
        connection?.sendSedentaryReminder(bean.open)
    }

    override fun removeRemind(bean: RemindBean) {
        connection?.enableTimingMeasureHeartRate(if (bean.open) bean.Interval ?: 5 else 0)
    }

    override fun showAddress(address: String) {}

    override fun showMessage(msg: String) {
        AppLog.info("CRP 固件升级 $msg")
        c.b().g(MessageEvent("FIRMWARE_UPDATE_END", false))
    }

    override fun setCameraEnabled(enabler: Boolean) {}

    override fun showUserInfo(userInfo: UserInfo) {}

    override fun showWeather(weather: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, date: Int, forecasts: List<LocalWeatherBean>) {}

    override fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean) {}

    override fun showEmptyView() {}

    override fun addRemind(remindBean: RemindBean) {}

    override fun updateRemind(remindBean: RemindBean) {}

    override fun deleteRemind(bean: RemindBean) {}

    override fun editRemind(bean: RemindBean) {}

    override fun finishActivity() {}
}
