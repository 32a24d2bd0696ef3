/*
 * Handles a tap on a scanned device in the connect screen's list. It stops scanning, then rejects
 * unknown devices and devices with no name. Otherwise it picks one of three paths from the device
 * name. A match in the activity's shield rules opens ShieldActivity with the company data. A name
 * containing "DfuTarg" opens FirmwareUpdateActivity for an unfinished update. Any other device is
 * connected through BleService, and the list is cut down to that one device.
 */
package app.connect

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.util.AppContext
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.shield.ShieldActivity
import com.dradanor.orunningplus.service.BleService
import org.json.JSONObject

class DeviceItemClickListener(val activity: ConnectActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Scanning is stopped before any check, so it stays stopped even when the tap is rejected.
        activity.isScanning = false
        BleService.getInstance().stopScanDevice()

        val deviceState = activity.deviceList[position]
        if (deviceState.deviceType == "DEVICE_UNKNOWN") {
            activity.showToast(activity.getString(R.string.unknow_device))
            return
        }
        // Uses the scan result's name, falling back to bluetoothLeDevice's name when that is null
        // or empty. `.let` without `?` also runs on null, and isNullOrEmpty handles that case.
        val device: String? = deviceState.scanResult.bleDevice?.name.let { if (it.isNullOrEmpty()) deviceState.bluetoothLeDevice?.name else it }
        if (device.isNullOrEmpty()) {
            AppLog.error("当前连接设备为空  $device" + " " + deviceState)
            return
        }

        var shield = false
        try //当点击到需要屏蔽的项目时  进入屏蔽页面
        {
            // Normalises the name for the rule lookup; for example, "My Band 1" becomes "MYBAND1".
            var upperDevice = device.uppercase()
            upperDevice = Regex("\\s").replace(upperDevice, "") //去掉\t \n \r \f 空格

            AppLog.info("upperDevice $upperDevice")
            // shieldRules is JSON text, and contains is a substring test on it. If the name
            // matches only part of a key, getJSONArray throws and the catch below logs it. shield
            // then stays false, so the device is connected normally.
            if (activity.shieldRules.contains(upperDevice)) {
                val companyJson = JSONObject(activity.shieldRules).getJSONArray(upperDevice)
                // Each rule is an array with the company name at index 0 and its URL at index 1.
                AppLog.info("data[0]  " + companyJson[0] + "  data[1] " + companyJson[1])
                val intent = Intent(activity, ShieldActivity::class.java)
                intent.putExtra("CompanyName", companyJson[0].toString())
                intent.putExtra("CompanyUrl", companyJson[1].toString())
                // NEW_TASK combined with CLEAR_TASK clears the current task, so pressing back does
                // not return to the device list.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                AppLog.info("data intent $intent")
                activity.startActivity(intent)
                shield = true
            }
        } catch (e: Exception) {
            AppLog.error("屏蔽规则解析失败 $e")
        }

        if (!shield) {
            // Checked on the raw name, case-sensitively, not on the upper-cased copy.
            if (device.contains("DfuTarg")) {
                val intent = Intent(activity, FirmwareUpdateActivity::class.java)
                intent.putExtra("IsUnfinished", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
            } else {
                activity.showAlert(AppContext.getString(R.string.device_state_connecting), true, R.mipmap.ic_launcher, false)
                AppLog.info("发送连接对象")
                BleService.getInstance().connect(deviceState)
                val rv_devices = activity.findViewById<RecyclerView>(ViewIds.rv_devices)
                // While the connection runs, the list is disabled and reduced to the chosen device
                // only.
                rv_devices.isEnabled = false
                activity.deviceList.clear()
                activity.deviceList.add(deviceState)
                activity.mDeviceAdapter.setNewData(activity.deviceList)
            }
        }
    }
}
