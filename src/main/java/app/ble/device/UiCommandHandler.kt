/*
 * Handles numbered UI commands on the looper of the thread that creates it. Codes 0–4, 6 and 7 are
 * only logged. Code 5 reconnects to IPCConstant.address through a new GattCallback. Code 8 relays
 * firmware-update progress on the EventBus.
 */
package app.ble.device

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Handler
import android.os.Message
import app.event.MessageEvent
import app.strava.ota.gatt.GattCallback
import app.strava.ota.gatt.IPCConstant
import app.util.AppLog
import com.dradanor.orunningplus.OSportApplciation
import org.greenrobot.eventbus.EventBus

class UiCommandHandler : Handler() {


    override fun handleMessage(msg: Message) {


        // msg.what selects the command. For 0, 1 and 4, msg.obj must be a String, and for 8 it
        // must be an Int, or the cast throws.
        when (msg.what) {

            0 -> {
                val s = msg.obj as String
                AppLog.info("消息  UI_CMD_UPDATE_OTA_STEP  $s")
            }
            1 -> {
                val s = msg.obj as String
                AppLog.info("消息  UI_CMD_UPDATE_ERROR_MSG  $s")
            }
            2 -> {
                AppLog.info("消息  UI_CMD_SCAN_BTN_CHECK  ")

            }
            3 -> {
                AppLog.info("消息  UI_CMD_SCAN_BTN_UNCHECK  ")

            }
            4 -> {
                val s = msg.obj as String
                AppLog.info("消息  UI_CMD_UPDATE_TIMER_COUNTE  $s")

            }
            5 -> {
                AppLog.info("消息  UI_CMD_RECONNECT  ")

                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(IPCConstant.address)

                // Each reconnect builds a new callback and gives it this handler as its uiHandler.
                val mCallback = GattCallback()
                OSportApplciation.getContext()
                mCallback.uiHandler = this
                // Below API 23 no connection is attempted, because the four-argument connectGatt
                // with a transport only exists from M.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.connectGatt(OSportApplciation.getContext(), false, mCallback, 2)
                }

            }
            6 -> {
                AppLog.info("消息  UI_CMD_DEVICE_BEING_CLICKED  ")


            }
            7 -> {
                AppLog.info("消息  UI_CMD_DEVICE_CLICK_RESPONSED  ")

            }
            8 ->{

                val progress = msg.obj as Int
                AppLog.info("消息  升级进度  $progress")


                // Progress below 100 is posted as 100 plus the progress, so 40 posts 140. At 100
                // or above, FIRMWARE_UPDATE_END with true is posted instead.
                if(progress <100){
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_PROGRESS",(100 + progress )))
                }else{
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
                }

            }

            else -> {
                // Unknown codes are logged and otherwise ignored.
                AppLog.info("PXI  未知   ")
            }
        }

    }

}
