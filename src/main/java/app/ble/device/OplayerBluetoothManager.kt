/*
 * Connects an OPLAYER watch through a BluetoothManager2, to which each instance adds itself as a
 * listener at construction; only finishActivity removes it. Most outgoing commands go through
 * send, which frames the A/B codes with commandSender and silently drops them while disconnected.
 * Entering state 2 sets the clock, asks for the battery and requests the day's history. Bytes from
 * the watch pass through onCommand_d2a to DataParser, which calls onResult: history goes to the
 * step, sleep and heart-rate observers, and the battery goes into the stored device info. A
 * firmware update closes the link and opens a separate GATT connection after a delay.
 */
package app.ble.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import app.base.DeviceView
import app.bluetooth.BluetoothManager2
import app.bluetooth.CommandCallback
import app.bluetooth.ConnectListener
import app.event.MessageEvent
import app.parser.DataParser
import app.remind.RemindBean2
import app.strava.ota.gatt.GattCallback
import app.strava.ota.gatt.IPCConstant
import app.util.AppLog
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * The OPLAYER family: the link through BluetoothManager2/BleBluetooth, commands framed by
 * CommandSender, replies read by DataParser. Command codes (A, B): 0x02 0x20 time, 0x02 0x21
 * alarms, 0x0A 0xA0 history of a day, 0x02 0x30 battery, 0x02 0x40 find, 0x02 0x50 factory reset,
 * 0x02 0x60 units and time format, 0x03 0x01 notification, 0x04 0x01 dial data, 0x81 0x01 workout.
 */
class OplayerBluetoothManager : DeviceView, ConnectListener, CommandCallback {

    /** The link that DfuReconnectTask reconnects after an update. */
    @JvmField
    val bleManager: BluetoothManager2 = helper
    /**
     * DataParser calls back onResult on this object for every parsed reply.
     */
    private val parser = DataParser()
    /**
     * Holds the last reported state and gates send, setSyncDate, showRemindList and pushDialFile.
     */
    private var connected = false

    /** BleBluetooth.initialize registers the link's one BluetoothCleanReceiver (a second one here bonded and linked twice). */
    init {
        bleManager.addListener(this)
    }

    private fun send(a: Int, b: Int, data: ByteArray = ByteArray(0)) {
        // Nothing is queued: a command made while disconnected is dropped.
        if (connected) bleManager.sendCommand(commandSender.wrapCommand(a.toByte(), b.toByte(), data))
    }

    override fun onConnectState(connectState: Int) {
        AppLog.info("OPLAYER 连接状态 $connectState")
        // Only state 2 counts as connected, state 1 means connecting, and any other value is
        // reported as a failure.
        connected = connectState == 2
        when (connectState) {
            2 -> {
                BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                // The time command is sent straight to the manager rather than through send;
                // connected is already true at this point.
                bleManager.sendCommand(commandSender.buildSyncTime(true))
                refreshData()
                setSyncDate(Date())
            }
            1 -> BleService.getInstance().sendConnectAction("CONNECTIONNTING")
            else -> BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
        }
    }

    override fun onConnectDevice(bluetoothDevice: BluetoothDevice) {
        AppLog.info("OPLAYER 设备 ${bluetoothDevice.address}")
    }

    /**
     * Passing this makes the parser deliver its results to onResult.
     */
    override fun onCommand_d2a(sourceBytes: ByteArray) = parser.parse(sourceBytes, this)

    @Suppress("UNCHECKED_CAST")
    override fun onResult(command: Byte, a_type: Byte, data: Any) {
        if (command == DataParser.CMD_HISTORY_A) {
            // History types other than step, sleep and heart rate are ignored.
            when (a_type.toInt()) {
                DataParser.TYPE_STEP -> {
                    q.a.s_2.create(ListObservable<Any>(data as List<Any>)).subscribe(HistoryStepObserver())
                    // The data is cast to a list, and its last element is read as a map of year,
                    // month, day and step.
                    saveTodaySteps(data.lastOrNull() as Map<String, Any>?)
                }
                // Sleep and heart-rate history arrive as arrays and are handed to new subscribers.
                DataParser.TYPE_SLEEP -> SleepDataSubscriber().onNext(data as Array<Any>)
                DataParser.TYPE_HEART -> HeartRateSyncObserver().onNext(data as Array<Any>)
            }
        } else if (command.toInt() == 0x02 && a_type.toInt() == 0x30) {
            val info = BleService.getInstance().getDeviceInfo()
            // The first byte of the reply, read as a signed value, becomes the battery level.
            info.battery = (data as ByteArray)[0].toInt()
            BleService.getInstance().saveDeviceInfo(info)
            EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
        }
    }

    /** HistoryStepObserver keeps today's total out; today's is the running total of its last hour. */
    private fun saveTodaySteps(last: Map<String, Any>?) {
        val now = Calendar.getInstance()
        // Returns unless the last hour belongs to today. Calendar.MONTH counts from 0, hence the +
        // 1. The map values are compared as boxed objects, so the match holds only when they are
        // stored as Int.
        if (last == null || last["year"] != now.get(Calendar.YEAR) || last["month"] != now.get(Calendar.MONTH) + 1 || last["day"] != now.get(Calendar.DAY_OF_MONTH)) return
        // The last hour's step value is saved as today's total under the current time.
        val steps = last["step"] as Int
        val user = BleService.getInstance().getUserInfo()
        HealthDataSaver.saveStepData(Date(), steps, DialSyncTask.distanceKm(steps, user.height, user.gender), DialSyncTask.calories(steps, user.weight))
    }

    override fun isConnected(): Boolean = connected

    override fun showDevice(deviceAddress: BluetoothDeviceInfo) {
        bleManager.connect(deviceAddress.scanResult.bleDevice.macAddress, false)
    }

    override fun updateUi() = hideEmptyView()

    override fun hideEmptyView() {
        // The flag is cleared at once rather than waiting for a state callback.
        bleManager.bleBluetooth?.disconnect()
        connected = false
    }

    override fun setSyncDate(date: Date) {
        // Connection is checked on every pass, so a disconnect partway through stops the remaining
        // requests.
        for (type in intArrayOf(DataParser.TYPE_STEP, DataParser.TYPE_SLEEP, DataParser.TYPE_HEART)) {
            if (connected) bleManager.sendCommand(commandSender.buildDateCommand(type.toByte(), date))
        }
    }

    override fun refreshData() = send(0x02, 0x30)

    override fun findDevice() = send(0x02, 0x40)

    /**
     * Despite its name, this sends 0x02 0x50, the factory-reset code.
     */
    override fun showLoading() = send(0x02, 0x50)

    /**
     * Both setLoading and setSwitchEnabled ignore their Boolean and resend the unit settings.
     */
    override fun setLoading(b: Boolean) = sendUnits()

    override fun setSwitchEnabled(enabler: Boolean) = sendUnits()

    /**
     * Two bytes: the CURR_UNIT preference (default 0), then 1 when IS_12HOURFORMAT is set (default
     * true) and 0 otherwise.
     */
    private fun sendUnits() = send(0x02, 0x60, byteArrayOf(
        app.util.PreferenceHelper.getInt("CURR_UNIT", 0).toByte(),
        if (app.util.PreferenceHelper.getBoolean("IS_12HOURFORMAT", true)) 1 else 0
    ))

    /**
     * toByteArray encodes the text as UTF-8, and only the first 200 bytes are sent.
     */
    override fun showNotification(bean: NotificationDate) =
        send(0x03, 0x01, "${bean.contentTitle}:${bean.contentText}".toByteArray().take(200).toByteArray())

    override fun showRemindList(reminds: List<RemindBean>) {
        super.showRemindList(reminds)
        // Only the first five reminders are sent. A null hour, minute or type becomes 0, and a
        // null repeat becomes "0000000".
        val alarms = reminds.take(5).map {
            RemindBean2(it.open, (it.startHour ?: 0).toByte(), (it.startMinute ?: 0).toByte(), it.repeat ?: "0000000", (it.type ?: 0).toByte())
        }.toMutableList()
        if (connected) bleManager.sendCommand(commandSender.packAlarms(alarms))
    }

    /** Sends a dial file in 200-byte parts, reporting DIAL_SEND_PROGRESS and DIAL_SEND_END. */
    fun pushDialFile(path: String) {
        val file = File(path)
        // When disconnected or the file is missing, DIAL_SEND_END false is posted without a start
        // event.
        if (!connected || !file.exists()) {
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
            return
        }
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_START"))
        // The whole file is read into memory before sending begins.
        val bytes = file.readBytes()
        var offset = 0
        while (offset < bytes.size) {
            // A disconnect between parts ends the transfer with false after the parts already
            // sent.
            if (!connected) {
                EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
                return
            }
            val end = minOf(offset + 200, bytes.size)
            send(0x04, 0x01, bytes.copyOfRange(offset, end))
            offset = end
            // Progress is an integer percentage. A 450-byte file is sent as 200, 200 and 50 bytes,
            // reporting 44, 88 and 100.
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", offset * 100 / bytes.size))
        }
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))
    }

    /** 0 start, 1 end, 2 pause, 3 resume. */
    fun sendSportCommand(command: Int) = send(0x81, 0x01, byteArrayOf(command.toByte()))

    /** Firmware update over the OTA characteristic (GattCallback), reported by UiCommandHandler. */
    override fun showMessage(msg: String) {
        // Without a stored address nothing happens; msg is taken as the firmware file path.
        val address = BleService.getInstance().getDeviceInfo().bleAddress ?: return
        IPCConstant.address = address
        // The address and firmware bytes are set in IPCConstant before the GattCallback is
        // created.
        IPCConstant.firmware = File(msg).readBytes()
        // The existing link is closed before the GATT connection is made.
        hideEmptyView()
        val main = Handler(Looper.getMainLooper())
        main.post {
            val callback = GattCallback()
            callback.uiHandler = UiCommandHandler()
            // The GATT connection starts one second after the posted block runs on the main
            // looper.
            main.postDelayed(ConnectGattRunnable(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), callback), 1000)
        }
    }

    /**
     * showAddress takes the same firmware path, using its argument as the file path.
     */
    override fun showAddress(address: String) = showMessage(address)

    override fun setCameraEnabled(enabler: Boolean) = send(0x02, 0x70, byteArrayOf(if (enabler) 1 else 0))

    override fun showUserInfo(userInfo: UserInfo) {}

    override fun showWeather(weather: String?, currentTemp: Double, maxTemp: Double, minTemp: Double, date: Int, forecasts: List<LocalWeatherBean>) {}

    override fun setSwitchStates(timeFormat24h: Boolean, metric: Boolean) {}

    override fun showEmptyView() {}

    override fun addRemind(remindBean: RemindBean) {}

    override fun updateRemind(remindBean: RemindBean) {}

    override fun setDrinkReminder(bean: RemindBean) {}

    override fun removeRemind(bean: RemindBean) {}

    override fun addRemindToList(bean: RemindBean) {}

    override fun editRemind(bean: RemindBean) {}

    /**
     * This only detaches the listener; the manager itself stays open.
     */
    override fun finishActivity() = bleManager.removeListener(this)
}
