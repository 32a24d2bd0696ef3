package com.dradanor.orunningplus.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.provider.Telephony
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import app.base.DeviceView
import app.ble.device.BleDialSender
import app.ble.device.HealthDataSaver
import app.ble.device.Mtk2502Manager
import app.ble.device.Mtk2503Manager
import app.ble.device.UteDeviceManager
import app.ble.device.WatchCommandHandler
import app.ble.device.WristbandDevice
import app.ble.device.ZhDeviceController
import app.ble.device.bleManager
import app.ble.scan.AuthErrorConsumer
import app.ble.scan.FirmwareUpdateRequester
import app.ble.scan.RescanErrorConsumer
import app.ble.scan.ScanCompleteAction
import app.ble.scan.ScanDisposeAction
import app.ble.scan.ScanResultHandler
import app.ble.scan.ScanResultHandler2
import app.ble.scan.ServiceTimeConsumer
import app.ble.scan.ServiceTimerTask
import app.constants.AppConfig
import app.constants.DialerInfo
import app.event.MessageEvent
import app.net.api.FirmwareApi
import app.notify.filter.PhoneCallListener
import app.util.AppHelper
import app.util.AppLog
import app.util.PreferenceHelper
import app.util.RetrofitClient
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.intersales.denverbfh14.R
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The device hub: a foreground service that owns the scan, the connection to the bound watch
 * through its family's manager (the current [device]), the device and user records, and the
 * events that screens and watches exchange.
 */
class BleService : Service() {

    /** Server time (seconds) that signs the firmware check. */
    @JvmField
    var accessTimeLimit: Long = 0

    @JvmField
    var scanDisposable: q.a.k0.c? = null

    @JvmField
    var bluetoothAdapter: BluetoothAdapter? = null

    @JvmField
    var discoveryReceiver: BroadcastReceiver? = null

    @JvmField
    var context: Context = this

    /**
     * Set while an ECG measurement runs on the watch (ZH), so rescans leave the link alone. Only the
     * state: the ECG screens open and close the measurement (sent here too, it reached the bracelet twice).
     */
    var ecgMeasuring = false

    private var rescanTimer: Timer? = null
    private var phoneCallListener: PhoneCallListener? = null
    private var smsReceiver: SmsReceiver? = null
    private val scanExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate() {
        super.onCreate()
        instance = this
        startForeground(NOTIFICATION_ID, buildNotification())
        EventBus.getDefault().register(this)
        val info = getDeviceInfo()
        AppLog.info("BleService onCreate $info")
        if (info.isBind) {
            device = managerFor(info.deviceType)
            startRescan()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        stopScans()
        scanExecutor.shutdown()
        EventBus.getDefault().unregister(this)
        phoneCallListener?.let {
            (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(it, PhoneStateListener.LISTEN_NONE)
        }
        smsReceiver?.let { unregisterReceiver(it) }
        device?.finishActivity()
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun buildNotification(): android.app.Notification {
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
    }

    // ---- device and user records ----

    /** The bound (or last chosen) watch; a blank record when none was ever chosen. */
    fun getDeviceInfo(): DeviceInfo = DeviceInfo().queryFirst { equalTo("id", DEVICE_ID) } ?: DeviceInfo(id = DEVICE_ID)

    fun saveDeviceInfo(info: DeviceInfo) {
        info.id = DEVICE_ID
        info.save()
    }

    fun getDeviceType(): String = getDeviceInfo().deviceType ?: ""

    /** Protocol id of the watch for the dial catalogue: its platform code. */
    fun getProtoId(): String = getDeviceInfo().platformCode ?: ""

    /** The one user the service holds: loaded once, replaced by each save (sleep goal in minutes). */
    private var user: UserInfo? = null

    fun getUserInfo(): UserInfo = user
        ?: (UserInfo().queryFirst { } ?: UserInfo(stepGoal = 7000, distanceGoal = 5f, caloriesGoal = 300f, sleepGoal = 480)).also { user = it }

    /** Keeps one user record. */
    fun saveUserInfo(userInfo: UserInfo) {
        user = userInfo
        UserInfo().delete { }
        userInfo.save()
    }

    /** Saves the user and hands the body data and goals on to the watch. */
    fun syncUserInfo(userInfo: UserInfo) {
        saveUserInfo(userInfo)
        if (isConnected()) device?.showUserInfo(userInfo)
    }

    /**
     * The watch restarts after its firmware update or a factory reset; it stays bound (the update's
     * report reads its record after this): while its link is down the rescan looks for it, as after a reboot.
     */
    fun reset() {
        val info = getDeviceInfo()
        if (info.isBind && !info.isHandDisConnect && !isConnected()) startRescan()
    }

    // ---- connection ----

    fun isConnected(): Boolean = device?.isConnected() ?: false

    /** Binds the chosen watch: its family's manager becomes [device] and connects to it. */
    fun connect(info: BluetoothDeviceInfo) {
        stopScanDevice()
        val bleDevice = info.scanResult.bleDevice
        val record = getDeviceInfo()
        record.bleName = bleDevice?.name ?: info.bluetoothLeDevice?.name
        val address = bleDevice?.macAddress ?: info.bluetoothLeDevice?.address
        // another watch: the version and platform the last one reported are not its own
        if (address != record.bleAddress) record.apply { version = null; platformCode = null }
        record.bleAddress = address
        record.deviceType = info.deviceType
        record.isHandDisConnect = false
        saveDeviceInfo(record)
        val manager = managerFor(info.deviceType)
        if (device != null && device !== manager) device?.hideEmptyView()
        device = manager
        AppLog.info("connect $record")
        manager?.showDevice(info)
    }

    /** Disconnects by hand: no rescan until the user connects again. */
    fun disconnect() {
        val info = getDeviceInfo()
        info.isHandDisConnect = true
        saveDeviceInfo(info)
        stopRescan()
        device?.updateUi()
        sendConnectAction("CONNECTION_FAILED")
    }

    /** The bound watch was seen again by the rescan: connect to it. */
    fun onDeviceFound(info: BluetoothDeviceInfo) {
        stopScanDevice()
        if (!isConnected()) {
            if (device == null) device = managerFor(info.deviceType)
            device?.showDevice(info)
        }
    }

    /**
     * Reports a connection state ("CONNECTION_SUCCESS", "CONNECTION_FAILED", "CONNECTIONNTING")
     * as "BLUETOOTH_MESSAGE". A success binds the watch and syncs the weather; a failure starts
     * the rescan unless the user disconnected by hand.
     */
    fun sendConnectAction(state: String) {
        AppLog.info("sendConnectAction $state")
        val info = getDeviceInfo()
        when (state) {
            "CONNECTION_SUCCESS" -> {
                info.isBind = true
                info.isHandDisConnect = false
                saveDeviceInfo(info)
                stopRescan()
                val user = getUserInfo()
                AppHelper.syncWeather(user.latitude, user.longitude, LocalWeatherBean().queryFirst { })
            }
            "CONNECTION_FAILED" -> if (info.isBind && !info.isHandDisConnect) startRescan()
        }
        EventBus.getDefault().post(MessageEvent("BLUETOOTH_MESSAGE", state))
    }

    // ---- scanning ----

    /**
     * Scans for watches of every family, the classic discovery (DiscoveryReceiver) beside the BLE
     * scan; each result is posted as "SCAN_RESULT".
     */
    fun startScan(filter: ScanFilter) {
        stopScanDevice()
        val client = OSportApplciation.rxBleClient ?: return
        scanDisposable = q.a.k0.c(
            client.scanBleDevices(ScanSettings.Builder().build(), filter)
                .subscribe(ScanResultConsumer(), RescanErrorConsumer<Any>(this))
        )
        unnamed.DiscoveryConsumer<Any>(1, this).accept(filter)
    }

    /** One rescan for the bound watch, stopped after [SCAN_SECONDS]; a hit reconnects it. */
    fun startScan() {
        val info = getDeviceInfo()
        val client = OSportApplciation.rxBleClient
        if (client == null || info.bleAddress.isNullOrEmpty() || info.isHandDisConnect || isConnected() || scanDisposable != null || ecgMeasuring) return
        AppLog.info("rescan ${info.bleAddress}")
        // a 2502 is a classic watch: the classic discovery finds it (DiscoveryReceiver)
        if (info.deviceType == "DEVICE_2502") return unnamed.DiscoveryConsumer<Any>(1, this).accept(info)
        val scan = client.scanBleDevices(ScanSettings.Builder().build(), ScanFilter.Builder().setDeviceAddress(info.bleAddress).build())
            .take(SCAN_SECONDS, TimeUnit.SECONDS)
            .doFinally(ScanDisposeAction(this))
        scanDisposable = q.a.k0.c(scan.subscribe(ScanResultHandler<Any>(this, info), RescanErrorConsumer<Any>(this),
            ScanCompleteAction(this, 0, q.a.h(scan.toFlowable(io.reactivex.BackpressureStrategy.LATEST)))))
    }

    fun stopScanDevice() {
        scanDisposable?.dispose()
        scanDisposable = null
    }

    /** Classic Bluetooth discovery for watches that do not advertise over BLE. */
    inner class DiscoveryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_FOUND) {
                val found: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
                AppLog.info("classic device ${found.name} ${found.address}")
                val leDevice = com.valbelia.bluetooth.bean.BluetoothLeDevice(found, com.valbelia.bluetooth.bean.BluetoothLeDevice.TYPE_MTK)
                // no BLE advertisement: an empty record
                val record = com.polidea.rxandroidble2.internal.scan.ScanRecordImplCompat(null, null, null, 0, 0, null, ByteArray(0))
                val info = BluetoothDeviceInfo(ScanResult(null, 0, 0, null, record), "DEVICE_2502", false, leDevice)
                val bound = getDeviceInfo()
                // the rescan's discovery (no scan list runs) found the bound watch: reconnect it
                if (found.address == bound.bleAddress && bound.isBind && !bound.isHandDisConnect && scanDisposable == null) onDeviceFound(info)
                EventBus.getDefault().post(MessageEvent("SCAN_RESULT", info))
            } else if (intent.action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                unregisterReceiver(this)
                discoveryReceiver = null
            }
        }
    }

    /** Classifies each scan result off the main thread (ScanResultHandler2). */
    inner class ScanResultConsumer : Consumer<ScanResult> {
        override fun accept(scanResult: ScanResult) {
            scanExecutor.execute(ScanResultHandler2(this, scanResult))
        }
    }

    private fun startRescan() {
        if (rescanTimer != null) return
        rescanTimer = Timer("ble-rescan", true).apply { schedule(ServiceTimerTask(this@BleService), 0, RESCAN_PERIOD_MS) }
    }

    private fun stopRescan() {
        rescanTimer?.cancel()
        rescanTimer = null
        stopScanDevice()
    }

    private fun stopScans() {
        stopRescan()
        discoveryReceiver?.let { unregisterReceiver(it) }
        discoveryReceiver = null
    }

    /** Stops every scan, the rescan timer and the service itself. */
    fun stopBleService() {
        stopScans()
        stopSelf()
    }

    // ---- jobs handed to the connected watch ----

    fun syncData(date: Date) {
        val info = getDeviceInfo()
        info.syncDate = Date()
        saveDeviceInfo(info)
        device?.setSyncDate(date)
    }

    /** Sends a watch face (a .bin/.zip file, or a picture for a custom face). */
    fun snedDial(path: String) {
        when (val d = device) {
            is WristbandDevice -> if (path.endsWith(".bin") || path.endsWith(".zip")) d.startUpdate(true, path) else d.prepareDialFile(path)
            is WatchCommandHandler -> d.pushWatchFace(path)
            is BleDialSender -> d.sendDial(path)
            is app.ble.device.OplayerBluetoothManager -> d.pushDialFile(path)
            else -> EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
        }
    }

    /** Flashes a downloaded firmware file. */
    fun startDfu(path: String) {
        val info = getDeviceInfo()
        info.isDFU = true
        info.dfuFilePath = path
        saveDeviceInfo(info)
        device?.showMessage(path)
    }

    /** Mirrors a phone workout on the watch: 0 start, 1 end, 2 pause, 3 resume. */
    fun sendSportCommand(command: Int) {
        when (val d = device) {
            is WatchCommandHandler -> d.sendSportCommand(command)
            is app.ble.device.OplayerBluetoothManager -> d.sendSportCommand(command)
            else -> AppLog.info("sport command $command not supported by ${d?.javaClass?.simpleName}")
        }
    }

    /** Asks the watch for its stored ECG records (ZH sends them on a sync). */
    fun requestEcg(date: Date?) {
        if (isConnected()) device?.setSyncDate(date ?: Date())
    }

    /** Saves edited alarms and sends the whole alarm list to the watch. */
    fun modifyReminderBeans(reminds: List<RemindBean>) {
        reminds.forEach { it.save() }
        device?.showRemindList(RemindBean().query { equalTo("bleMac", getDeviceInfo().bleAddress).equalTo("remind", false) })
        EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_ALARM"))
    }

    /** Heart-rate (type 1) and health (type 8) auto-measure settings. */
    fun updateRemind(remind: RemindBean) {
        RemindBean().delete { equalTo("bleMac", remind.bleMac).equalTo("type", remind.type) }
        remind.save()
        device?.removeRemind(remind)
    }

    /** Starts forwarding incoming calls and SMS to the watch. */
    fun startNotification() {
        if (phoneCallListener != null) return
        phoneCallListener = PhoneCallListener(this).also {
            (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(it, PhoneStateListener.LISTEN_CALL_STATE)
        }
        smsReceiver = SmsReceiver().also { registerReceiver(it, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) }
    }

    /** An incoming SMS goes to the watch as the SMS app's notification (sender, text) while that app is switched on. */
    inner class SmsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            if (parts.isNullOrEmpty() || NotificationBean().queryFirst { equalTo("pkg", DialerInfo.smsPackage) }?.isOpen != true) return
            val sender = AppHelper.getContactName(context, parts[0].displayOriginatingAddress)
            EventBus.getDefault().post(MessageEvent(DialerInfo.Companion, NotificationDate(DialerInfo.smsPackage, "", sender, parts.joinToString("") { it.displayMessageBody })))
        }
    }

    private fun checkFirmware() {
        RetrofitClient.DEFAULT_INSTANCE.createRetrofit(AppConfig.otaV2Url).create(FirmwareApi::class.java)
            .getServiceTime(packageName, AppHelper.getVersionCode(this).toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServiceTimeConsumer<Any>(this), AuthErrorConsumer.INSTANCE, FirmwareUpdateRequester(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        val message = event.message
        if (message is NotificationDate) {
            if (isConnected()) device?.showNotification(message)
            return
        }
        when (event.messageType) {
            "PHONE_STATE_IDLE" -> device?.startScan()
            "FIRMWARE_CHECK_VERSION" -> checkFirmware()
        }
        if (!isConnected()) return
        when (message) {
            "FIND_DEVICE" -> device?.findDevice()
            "DEVICE_RESET" -> device?.showLoading()
            "SWITCH_HOUR_TYPE" -> device?.setSwitchEnabled(PreferenceHelper.getBoolean("IS_12HOURFORMAT", true))
        }
    }

    /** The family manager that speaks to a watch of this type. */
    private fun managerFor(deviceType: String?): DeviceView? = when (deviceType) {
        "DEVICE_FITCLOUD" -> WristbandDevice.deviceLazy.value
        "DEVICE_ZH" -> ZhDeviceController.instance
        "DEVICE_2502" -> Mtk2502Manager.getInstance()
        "DEVICE_2503" -> Mtk2503Manager.instance
        "DEVICE_FUNDO" -> WatchCommandHandler.instance
        "DEVICE_OPLAYER" -> bleManager
        "DEVICE_CRP" -> BleDialSender.instance
        "DEVICE_UET" -> UteDeviceManager.instance
        else -> null
    }

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "ble_service"
        private const val DEVICE_ID = "1"
        private const val SCAN_SECONDS = 10L
        private const val RESCAN_PERIOD_MS = 30_000L

        private var instance: BleService? = null

        /** The family manager of the connected (or bound) watch. */
        @JvmField
        var device: DeviceView? = null

        /** The running service; it is started with the application. */
        @JvmStatic
        fun getInstance(): BleService = instance ?: throw IllegalStateException("BleService is not running")
    }
}
