/*
 * Extension on WristbandDevice that unzips a firmware package and takes the app_MP file as
 * firmwarePath and the JY file as firmwareVersion. dfuManager starts on the JY file first, or,
 * when none is found, directly on the firmware file with retryScheduled set; any exception clears
 * firmwareUpdating and reports failure.
 */
package app.ble.device

import app.event.MessageEvent
import app.util.AppLog
import app.util.FileUtils
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus

internal fun WristbandDevice.unzipFirmwareTask(dfuFilePath: String, sdpathFirmware: String) {
    try {
        FileUtils.unzip(dfuFilePath, sdpathFirmware, true)
        val filesOnPhone = FileUtils.listFilePaths(sdpathFirmware)
        if (filesOnPhone != null) {
            // A later matching path overwrites an earlier one, so the last one listed wins.
            for (pathOnPhone in filesOnPhone) {
                if (pathOnPhone.contains("._")) {
                    continue
                }
                if (pathOnPhone.contains("app_MP")) {
                    firmwarePath = pathOnPhone
                }
                if (pathOnPhone.contains("JY")) {
                    firmwareVersion = pathOnPhone
                }
            }
        }
        AppLog.logger.d("解析DFU地址    fitCloudDfuPck  $firmwarePath")
        // The field is read here, so a value left from an earlier call also counts as found.
        if (firmwareVersion.length == 0) {
            AppLog.logger.d("UI部分为空 --直接升级固件部分   $firmwarePath")
            retryScheduled = true
            dfuManager?.start(firmwarePath, true)
        } else {
            AppLog.logger.d("FitCloud 解压文件  先升级固件 UI部分   $firmwareVersion")
            dfuManager?.start(firmwareVersion, false)
        }
    } catch (e1: java.lang.Exception) {
        e1.printStackTrace()
        firmwareUpdating = false
        BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
        EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
        AppLog.logger.d("文件解压出错  $e1")
    }
}
