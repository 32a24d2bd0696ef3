/*
 * Holds one lazily built BleDfuManager whose companion keeps a single KCTBluetoothManager that
 * every nested helper reaches through getBluetoothManager. The runnables open or drop device
 * links, either as a direct LE GATT connection or through the KCT manager. DfuUiHandler,
 * DfuProgressListener and DialPushListener turn numbered handler messages and library callbacks
 * into log lines and MessageEvent posts on the default EventBus. That is how firmware and
 * watch-face start, progress and end reach the rest of the app. Firmware progress is posted with
 * 100 added, while dial progress is posted as received.
 */
package app.ble.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Message
import app.event.MessageEvent
import app.strava.ota.gatt.GattCallback
import app.strava.ota.gatt.IPCConstant
import app.util.AppLog
import com.valbelia.bluetooth.KCTBluetoothManager
import com.valbelia.bluetooth.callback.ClockDialPushCallback
import com.valbelia.bluetooth.callback.IDFUProgressCallback
import com.valbelia.bluetooth.conn.ClockDialPushController
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.service.BleService
import io.realm.RealmQuery
import org.greenrobot.eventbus.EventBus

class BleDfuManager private constructor() {
companion object {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build one instance,
     * and the private constructor leaves this as the only way to get one.
     */
    val instance: BleDfuManager  by lazy {
        BleDfuManager()
    }

    /**
     * Fetched on first use and then shared by the runnables and listeners below, so they all drive
     * the same manager.
     */
    private val kctManager: KCTBluetoothManager by lazy {
        KCTBluetoothManager.getInstance()
    }

        fun getBluetoothManager(): KCTBluetoothManager {
        return kctManager
        }
}




    /**
     * autoConnect false asks for an immediate connection attempt, and TRANSPORT_LE forces the LE
     * link on dual-mode devices; connection results arrive only in gattCallback.
     */
    class ConnectGattRunnable(var device: BluetoothDevice, var gattCallback: GattCallback) : Runnable {
    override fun run() {
        AppLog.logger.d("连接设备  name " + device.getName() + "  address   " + device.getAddress())
        device.connectGatt(OSportApplciation.getContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }
}


    /**
     * Reconnects through the shared KCT manager instead of opening a raw GATT connection as
     * ConnectGattRunnable does.
     */
    class ReconnectDfuRunnable : Runnable {
    private var device: BluetoothDevice

    constructor(device: BluetoothDevice) {
        this.device = device
    }

    override fun run() {
        AppLog.logger.d("重新连接至DFU设备   " + device.name + "  " + device.address)
        getBluetoothManager().connect(device)
    }
}

    /**
     * Holds no state, so the single object can be posted any number of times.
     */
    object DisconnectDfuRunnable : Runnable {
    override fun run() {
        getBluetoothManager().disConnect_a2d()
    }
}

    /**
     * The address is read from BleService on every invoke, so the query matches whichever device
     * is current at that moment.
     */
    object BleMacQuery : (RealmQuery<Any>) -> Unit {
        override fun invoke(realm: RealmQuery<Any>) {
            realm.e("bleMac", BleService.getInstance().getDeviceInfo().bleAddress)
            realm.b("remind", false)
        }

    }

/**
 * The no-argument Handler constructor binds to the Looper of the creating thread, so messages run
 * there. Codes 0, 1 and 4 need a String in obj and code 8 needs an Int; any other type throws
 * ClassCastException.
 */
class DfuUiHandler : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
            val str = msg.obj as String
            AppLog.logger.d("消息  UI_CMD_UPDATE_OTA_STEP  $str")
        }
        1 -> {
        val str = msg.obj as String
        AppLog.logger.d("消息  UI_CMD_UPDATE_ERROR_MSG  $str")
        }
        2 -> {
        AppLog.logger.d("消息  UI_CMD_SCAN_BTN_CHECK  ")
        }
        3 -> {
        AppLog.logger.d("消息  UI_CMD_SCAN_BTN_UNCHECK  ")
        }
        4 -> {
        val str = msg.obj as String
        AppLog.logger.d("消息  UI_CMD_UPDATE_TIMER_COUNTE  $str")
        }
        5 -> {
        AppLog.logger.d("消息  UI_CMD_RECONNECT  ")
        // Each reconnect builds a new GattCallback that points back at this handler, so its later
        // messages return here; getRemoteDevice throws if IPCConstant.address is not a valid MAC
        // string.
        val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(IPCConstant.address)
        val gattCallback = GattCallback()
        gattCallback.uiHandler = this
        remoteDevice.connectGatt(OSportApplciation.getContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        }
        6 -> {
        AppLog.logger.d("消息  UI_CMD_DEVICE_BEING_CLICKED  ")
        }
        7 -> {
        AppLog.logger.d("消息  UI_CMD_DEVICE_CLICK_RESPONSED  ")
        }
        8 -> {
        val i = msg.obj as Int
        // Values under 100 are posted with the offset, so 40 becomes 140; 100 or more posts a
        // successful end event instead of progress.
        val progress = i + 100
        AppLog.logger.d("消息  升级进度  $i")
        if (i < 100) {
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", progress))
        } else {
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
        }
        }
        else -> {
        AppLog.logger.d("PXI  未知   ")
        }
    }
    }
    }

class DfuProgressListener : IDFUProgressCallback {

    /* 设备连接状态 */
    override fun onDeviceConnected(s: String) {
        AppLog.logger.d("固件升级设备已连接  ")
    }


    override fun onDeviceDisconnected(s: String) {
        AppLog.logger.d("固件设备已断开")
    }

    override fun onDeviceDisconnecting(s: String) {
        AppLog.logger.d("固件设备断开中")
    }

    override fun onDeviceConnecting(s: String) {
        AppLog.logger.d("固件升级设备连接中  ")
    }

    //升级状态
    override fun onDfuAborted(s: String) {
        AppLog.logger.d("固件升级退出")
    }


    override fun onDfuProcessStarted(s: String) {
        AppLog.logger.d("开始固件升级")
    }

    override fun onDfuProcessStarting(s: String) {
        AppLog.logger.d("开始固件升级中  ")

    }

    override fun onEnablingDfuMode(s: String) {
        AppLog.logger.d("dfu模式  s ${s}")
    }

    override fun onFirmwareValidating(s: String) {
        AppLog.logger.d("固件校验中。。")
    }

    override fun onDfuCompleted(s: String) {
        AppLog.logger.d("固件升级已完成")
        // Completion detaches this listener from the shared manager and posts the same successful
        // end event that handler code 8 posts at 100.
        getBluetoothManager().unregisterDFUProgressListener()
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
    }


    override fun onProgressChanged(s: String, progress: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        AppLog.logger.d("固件升级进度  $progress")
        // Same offset as handler code 8: a reported 25 is posted as 125.
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", progress+100))

    }


    /**
     * The error codes and message are only logged; subscribers get just a failed end event.
     */
    override fun onError(s: String, i: Int, i1: Int, s1: String) {
        AppLog.logger.d("固件升级失败----start---")
        AppLog.logger.d("固件升级失败    i  $i")
        AppLog.logger.d("固件升级失败    i1  $i1")
        AppLog.logger.d("固件升级失败    s1  $s1")
        AppLog.logger.d("固件升级失败----end---")
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))

    }


}

/**
 * Validating and cancel post nothing, so a cancelled push sends no DIAL_SEND_END event.
 */
class DialPushListener: ClockDialPushCallback {
    override fun onValidating(controller: ClockDialPushController?) {
        AppLog.logger.d("onValidating onPreparing")
    }

    override fun onCancelled(controller: ClockDialPushController?) {
    }

    override fun onProgress(controller: ClockDialPushController?, progress: Int) {
        // Posted without the offset used for firmware progress.
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_PROGRESS", progress))
    }

    override fun onPreparing(controller: ClockDialPushController?) {
        AppLog.logger.d("fundo onPreparing")
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_START"))
    }

    override fun onSuccess(controller: ClockDialPushController?) {
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))

    }

    override fun onError(controller: ClockDialPushController?, e: Throwable?) {
        AppLog.logger.d("--- fundomanager  DIAL_SEND_END  false")
        EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
        AppLog.logger.e("推送失败  " + e)

    }

}

}
