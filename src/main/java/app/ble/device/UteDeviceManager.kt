/*
 * Connects a UTE watch through the SDK's BLEServiceOperate and WriteCommandToBLE, both obtained
 * when the shared instance is first built. The init block sets up the DataProcessing listeners and
 * the ICallback once. That callback tracks the connection and battery level; on connect it sets
 * the watch clock, reads the battery and asks for all stored data. Results come back only through
 * the listeners. Many DeviceView methods do nothing for this family.
 */
package app.ble.device

import app.base.DeviceView
import app.constants.DialerInfo
import app.event.MessageEvent
import app.util.AppContext
import app.util.DateUtils
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.yc.pedometer.sdk.BLEServiceOperate
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save
import com.yc.pedometer.sdk.DataProcessing
import com.yc.pedometer.sdk.HistoryDataListener
import com.yc.pedometer.sdk.ICallback
import com.yc.pedometer.sdk.WriteCommandToBLE
import java.util.Date

/**
 * The UTE ("UET") family: BLEServiceOperate connects, WriteCommandToBLE sends, DataProcessing
 * hands steps, live heart rate and blood pressure (RateChangeHandler, BloodPressureChangeHandler)
 * and the watch's stored heart rates, blood pressures and sleep, each with its own time, on.
 */
class UteDeviceManager private constructor() : DeviceView {

    companion object {
        /**
         * Lazy and synchronized, so init, and with it every listener registration, runs once.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UteDeviceManager() }

        /** ICallback state codes of the SDK. */
        const val CONNECTED = 1
        const val DISCONNECTED = 2
        const val BATTERY = 3
    }

    /**
     * Both SDK objects are fetched with the app context at construction.
     */
    private val operate = BLEServiceOperate.getInstance(AppContext.context())
    private val writer = WriteCommandToBLE.getInstance(AppContext.context())
    /**
     * Set only by the ICallback: true on CONNECTED and false on DISCONNECTED.
     */
    private var connected = false

    init {
        DataProcessing.getInstance(AppContext.context()).apply {
            // Live heart rate and blood pressure go to shared handler instances.
            setOnRateListener(RateChangeHandler.INSTANCE)
            setOnBloodPressureListener(BloodPressureChangeHandler.INSTANCE)
            setOnStepChangeListener { steps ->
                val user = BleService.getInstance().getUserInfo()
                // Live steps are saved as the day's total under the current time, using the
                // distance and calorie formulas from DialSyncTask.
                HealthDataSaver.saveStepData(Date(), steps, DialSyncTask.distanceKm(steps, user.height, user.gender), DialSyncTask.calories(steps, user.weight))
            }
            setOnHistoryDataListener(object : HistoryDataListener {
                override fun onRateHistory(time: Date, rate: Int) = HealthDataSaver.saveHistoryHeartRate(rate, time)

                override fun onBloodPressureHistory(time: Date, highPressure: Int, lowPressure: Int) {
                    val mac = BleService.getInstance().getDeviceInfo().bleAddress
                    // A reading at an already stored time for this device is skipped, whatever its
                    // values.
                    if (BPBean().query { equalTo("macAddress", mac).equalTo("date", time) }.isNotEmpty()) return
                    BPBean(macAddress = mac, sbp = highPressure, dbp = lowPressure, isHistory = true, date = time, year = DateUtils.getYear(time),
                        month = DateUtils.getMonth(time), week = DateUtils.getWeekOfYear(time), day = DateUtils.getDayOfMonth(time)).save()
                    // Unlike the DialSyncTask version, this event carries no time.
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BP"))
                }

                override fun onSleepHistory(starts: Array<Date>, modes: IntArray, minutes: IntArray) {
                    val total = IntArray(3)
                    starts.forEachIndexed { i, start ->
                        HealthDataSaver.saveSubSleep(start, modes[i], minutes[i])
                        if (modes[i] in 0..2) total[modes[i]] += minutes[i]
                    }
                    // Totals go in the order mode 1, mode 2, mode 0, dated at the last segment's
                    // start; the starts array must not be empty.
                    HealthDataSaver.saveSleepSummary(starts.last(), total[1], total[2], total[0])
                }
            })
        }
        // status is used only as the battery level in the BATTERY case.
        operate.setCallback(ICallback { state, status ->
            when (state) {
                CONNECTED -> {
                    connected = true
                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                    // The clock is set before the battery and history requests.
                    writer.syncBLETime()
                    refreshData()
                    setSyncDate(Date())
                }
                BATTERY -> {
                    val info = BleService.getInstance().getDeviceInfo()
                    info.battery = status
                    BleService.getInstance().saveDeviceInfo(info)
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
                }
                DISCONNECTED -> {
                    connected = false
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                }
            }
        })
    }

    override fun isConnected(): Boolean = connected

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        operate.connect(deviceAddress.scanResult.bleDevice.macAddress)
    }

    override fun updateUi() = hideEmptyView()

    override fun hideEmptyView() {
        // The flag is not cleared here; it waits for the DISCONNECTED callback.
        operate.disConnect()
    }

    /**
     * The date is ignored; everything the watch has stored is requested, and the results come back
     * through the history listeners.
     */
    override fun setSyncDate(date: Date) {
        writer.syncAllStepData()
        writer.syncAllSleepData()
        writer.syncAllRateData()
        writer.syncAllBloodPressureData()
    }

    /**
     * The level arrives later through the BATTERY case of the ICallback.
     */
    override fun refreshData() = writer.sendToReadBLEBattery()

    override fun findDevice() = writer.findBand()

    override fun showLoading() {}

    override fun setLoading(b: Boolean) {}

    override fun setSwitchEnabled(enabler: Boolean) {}

    /** A call goes as its caller, an SMS or app notification as "title:text"; the type is the app's place among the notification switches (the last, "other", for any app not listed). */
    override fun showNotification(bean: NotificationDate) {
        val apps = DialerInfo.shareAppPackages
        // A package that is not listed gets the last index, which is -1 if the list is empty.
        val type = apps.indexOf(bean.pkg).takeIf { it >= 0 } ?: apps.lastIndex
        // Type 0 sends only the text; every other type sends "title:text".
        writer.sendMessage(if (type == 0) bean.contentText else "${bean.contentTitle}:${bean.contentText}", type)
    }

    override fun addRemindToList(bean: RemindBean) {}

    override fun removeRemind(bean: RemindBean) {}

    override fun showAddress(address: String) {}

    override fun showMessage(msg: String) {}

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
