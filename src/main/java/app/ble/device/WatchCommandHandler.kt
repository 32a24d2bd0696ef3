/*
 * Connects a KCT watch through the KCTBluetoothManager singleton. The shared instance registers
 * its connect listener at construction, and finishActivity unregisters it. On connect the listener
 * reports success and KCT dial support, reads the firmware version and sets the time. It then
 * schedules BindDeviceTask one second later and sends system data, units, a battery read and the
 * day's history request. Incoming bytes pass from the listener to DataParser, which calls
 * onResult. Every command goes through sendCommand, which checks the manager's live state instead
 * of keeping a flag.
 */
package app.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import app.base.DeviceView
import app.constants.DialerInfo
import app.bluetooth.CommandCallback
import app.event.MessageEvent
import app.parser.DataParser
import app.util.AppContext
import app.util.AppLog
import app.util.PreferenceHelper
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.valbelia.bluetooth.KCTBluetoothManager
import com.valbelia.bluetooth.bean.BluetoothLeDevice
import com.valbelia.bluetooth.callback.IConnectListener
import com.valbelia.command.BLEBluetoothManager
import java.io.File
import java.util.Date

/**
 * The FUNDO family (KCT LE watches): connection, commands and pushes through KCTBluetoothManager;
 * the watch's replies are FunDo frames, read by DataParser and stored through HealthDataSaver.
 */
class WatchCommandHandler private constructor() : DeviceView, CommandCallback {

    companion object {
        /**
         * Lazy and synchronized, so the listener is registered once.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WatchCommandHandler() }

        /** Frames commands, e.g. the live workout frames of the sport screen. */
        val protocol get() = commandSender
    }

    val connection: KCTBluetoothManager = KCTBluetoothManager.getInstance()

    /** Set while the phone mirrors a workout on the watch. */
    var isSporting = false

    private val parser = DataParser()

    /**
     * Kept in a field so finishActivity can unregister the same object.
     */
    private val connectListener = object : IConnectListener {
        // Results go to the outer handler's onResult, not to this listener.
        override fun onCommand_d2a(bytes: ByteArray) = parser.parse(bytes, this@WatchCommandHandler)

        override fun onScanDevice(device: BluetoothLeDevice) {}

        override fun onConnectDevice(device: BluetoothDevice) {}

        // Only newState is read, and states without a branch here are ignored.
        override fun onConnectState(state: Int, newState: Int) {
            when (newState) {
                KCTBluetoothManager.STATE_CONNECTED -> {
                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                    // Settings adds its watch-face row for a KCT watch
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("DIAL_KCT_SUPPORT"))
                    // The firmware version of the watch's device info, kept for the firmware screen and check (it gives no platform code)
                    connection.customClockDialGetCompatInfo { compat ->
                        compat.firmwareVersion?.let { version ->
                            Handler(Looper.getMainLooper()).post {
                                // The save is posted to the main looper and happens only when the
                                // watch reports a version.
                                BleService.getInstance().saveDeviceInfo(BleService.getInstance().getDeviceInfo().apply { this.version = version })
                            }
                        }
                    }
                    // Sent through sendCommand, so it goes out only if the manager already reports
                    // the connected state.
                    sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_settime_pack())
                    Handler(Looper.getMainLooper()).postDelayed(BindDeviceTask(this@WatchCommandHandler), 1000)
                    // These four calls send system data, units, a battery read and today's history
                    // requests, in that order.
                    showEmptyView()
                    setLoading(true)
                    refreshData()
                    setSyncDate(Date())
                }
                KCTBluetoothManager.STATE_CONNECTING -> BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                // Other states send no action.
                KCTBluetoothManager.STATE_NONE, KCTBluetoothManager.STATE_CONNECT_FAIL ->
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
            }
        }
    }

    init {
        connection.registerListener(connectListener)
    }

    /** Replies of the watch: a day's history (the day's total steps too when it is today) and the battery (4, 65). */
    @Suppress("UNCHECKED_CAST")
    override fun onResult(command: Byte, a_type: Byte, data: Any) {
        AppLog.info("FUNDO 数据 $command $a_type")
        if (command == DataParser.CMD_HISTORY_A) {
            when (a_type.toInt()) {
                DataParser.TYPE_STEP -> {
                    // Each hour is expected as a map with year, month, day and step.
                    val hours = data as List<Map<String, Any>>
                    q.a.s_2.create(ListObservable<Any>(hours)).subscribe(HistoryStepObserver())
                    // An empty list is still handed to the observer, but there is no today's total
                    // to save.
                    val last = hours.lastOrNull() ?: return
                    val day = java.util.Calendar.getInstance()
                    // Calendar.MONTH counts from 0, hence the + 1. If the last hour is dated
                    // today, its step value is saved as the day's total.
                    if (last["year"] == day.get(java.util.Calendar.YEAR) && last["month"] == day.get(java.util.Calendar.MONTH) + 1 && last["day"] == day.get(java.util.Calendar.DAY_OF_MONTH)) {
                        val steps = last["step"] as Int
                        val user = BleService.getInstance().getUserInfo()
                        HealthDataSaver.saveStepData(Date(), steps, DialSyncTask.distanceKm(steps, user.height, user.gender), DialSyncTask.calories(steps, user.weight))
                    }
                }
                DataParser.TYPE_SLEEP -> SleepDataSubscriber().onNext(data as Array<Any>)
                DataParser.TYPE_HEART -> HeartRateSyncObserver().onNext(data as Array<Any>)
            }
        } else if (command.toInt() == 4 && a_type.toInt() == 65 && (data as ByteArray).isNotEmpty()) {
            val info = BleService.getInstance().getDeviceInfo()
            // The first byte, as a signed value, becomes the battery level.
            info.battery = data[0].toInt()
            BleService.getInstance().saveDeviceInfo(info)
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
        }
    }

    fun sendCommand(bytes: ByteArray) {
        // Commands made while disconnected are logged and dropped.
        if (isConnected()) connection.sendCommand_a2d(bytes) else AppLog.info("设备未连接")
    }

    /** Pushes a dial file (.bin) or sets a picture as the dial background. */
    fun pushWatchFace(path: String) {
        // The choice is by extension: any path not ending in ".bin" is decoded as a picture.
        if (path.endsWith(".bin")) {
            connection.pushFlashData(0, 3, File(path), 0, FlashPushCallback(BleDfuManager.instance, 3))
        } else {
            connection.customClockDialPushBackground(android.graphics.BitmapFactory.decodeFile(path), BleDfuManager.DialPushListener())
        }
    }

    /** 0 start, 1 end, 2 pause, 3 resume. */
    fun sendSportCommand(command: Int) {
        // Start and resume set the flag; end, pause and any other code clear it.
        isSporting = command == 0 || command == 3
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_synMotionStateToDevice_pack(command, 1))
    }

    override fun isConnected(): Boolean = connection.connectState == KCTBluetoothManager.STATE_CONNECTED

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        // Connects with the scanned BluetoothDevice object rather than the mac string.
        connection.connect(deviceAddress.scanResult.bleDevice.bluetoothDevice, KCTBluetoothManager.DEVICE_BLE)
    }

    /**
     * updateUi and hideEmptyView both disconnect.
     */
    override fun updateUi() = connection.disConnect_a2d()

    override fun hideEmptyView() = connection.disConnect_a2d()

    /** Asks for the day's steps, sleep and heart rates. */
    override fun setSyncDate(date: Date) {
        // Each request goes through sendCommand, so each one checks the connection.
        for (type in intArrayOf(DataParser.TYPE_STEP, DataParser.TYPE_SLEEP, DataParser.TYPE_HEART)) {
            sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(type, date))
        }
    }

    override fun refreshData() = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_getBatteryStatus_pack())

    override fun findDevice() = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_findDevice_pack())

    /**
     * Despite its name, this sends the factory-reset pack.
     */
    override fun showLoading() = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendFactoryReset_pack())

    /**
     * b is ignored; the unit and temperature-unit preferences, both defaulting to 0, are sent.
     */
    override fun setLoading(b: Boolean) =
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setUnit_pack(PreferenceHelper.getInt("CURR_UNIT", 0), PreferenceHelper.getInt("CURR_UNIT_TEMP", 0)))

    override fun setSwitchEnabled(enabler: Boolean) = setLoading(enabler)

    override fun showEmptyView() = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setSystemData_pack(AppContext.context()))

    override fun setCameraEnabled(enabler: Boolean) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setTakePhoto_pack(if (enabler) 1 else 0))

    override fun showNotification(bean: NotificationDate) {
        // Dialer gives 1, SMS gives 2 and any other app gives 3; the text is always "title:text".
        val type = when (bean.pkg) {
            DialerInfo.dialerPackage -> 1
            DialerInfo.smsPackage -> 2
            else -> 3
        }
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(type, "${bean.contentTitle}:${bean.contentText}"))
    }

    /** The reminder as the watch's settings map. */
    private fun remindMap(bean: RemindBean): HashMap<String, Any> = hashMapOf(
        "enable" to bean.open, "startHour" to (bean.startHour ?: 0), "startMin" to (bean.startMinute ?: 0),
        "endHour" to (bean.endHour ?: 0), "endMin" to (bean.endMinute ?: 0), "interval" to (bean.Interval ?: 60),
        "start" to (bean.startHour ?: 0) * 60 + (bean.startMinute ?: 0), "end" to (bean.endHour ?: 0) * 60 + (bean.endMinute ?: 0),
        "hour" to (bean.startHour ?: 0), "minute" to (bean.startMinute ?: 0), "repeat" to (bean.repeat ?: "0000000").let { it.drop(1) + it.take(1) }, "type" to (bean.type ?: 0)
    )

    /**
     * remindMap turns null times into 0 and a null interval into 60, sends start and end also as
     * minutes of the day (8:30 gives 510), and moves the first repeat character to the end
     * ("1000001" becomes "0000011").
     */
    override fun showRemindList(reminds: List<RemindBean>) {
        super.showRemindList(reminds)
        // All reminders go in one pack, with no limit on their number here.
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(reminds.map { remindMap(it) }))
    }

    /**
     * The same map is used for the sedentary, drink, disturb and auto-heart packs below.
     */
    override fun addRemindToList(bean: RemindBean) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setSedentary_pack(remindMap(bean)))

    override fun setDrinkReminder(bean: RemindBean) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setDrink_pack(remindMap(bean)))

    override fun editRemind(bean: RemindBean) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setDisturb_pack(remindMap(bean)))

    override fun removeRemind(bean: RemindBean) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setAutoHeartData_pack(remindMap(bean)))

    override fun showMessage(msg: String) {
        val address = BleService.getInstance().getDeviceInfo().bleAddress ?: return
        connection.registerDFUProgressListener(BleDfuManager.DfuProgressListener())
        // The progress listener is registered before the upgrade starts; msg is the firmware file
        // path.
        connection.upgrade_DFU(File(msg), address)
    }

    /**
     * showAddress takes the same upgrade path, using its argument as the file.
     */
    override fun showAddress(address: String) = showMessage(address)

    /**
     * Only the step goal is sent.
     */
    override fun showUserInfo(userInfo: UserInfo) = sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setGoal_pack(userInfo.stepGoal))

    /**
     * Only the date and the min and max temperatures are sent, truncated toward zero (-2.7 becomes
     * -2, 25.9 becomes 25); the weather text, current temperature and forecasts are unused.
     */
    override fun showWeather(weather: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, date: Int, forecasts: List<LocalWeatherBean>) =
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setMeteorological_pack(date, minTemp.toInt(), maxTemp.toInt()))

    /**
     * timeFormat24h is ignored; only metric is passed, beside the fixed 0 and false.
     */
    override fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean) =
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setGesture_pack(0, metric, false))

    override fun addRemind(remindBean: RemindBean) {}

    override fun updateRemind(remindBean: RemindBean) {}

    override fun finishActivity() = connection.unregisterListener(connectListener)

    /**
     * An empty scan; the annotation only silences the lint check.
     */
    @SuppressLint("MissingPermission")
    override fun startScan() {}
}
