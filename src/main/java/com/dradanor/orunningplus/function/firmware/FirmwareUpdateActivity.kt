/*
 * Runs the device firmware update screen: it shows the connected device's version and address,
 * asks for a version check by posting an EventBus message, and then updates from either a
 * downloaded file or a local .zip/.bin picked by the user. Results from other components arrive as
 * string-typed MessageEvents in onGetEvent, and Aria download callbacks arrive in the three
 * annotated task methods. The check button's enabled state doubles as the busy flag: while it is
 * disabled, both the back icon and the back key refuse to leave. Update outcomes are reported to
 * the server as state "0" (file ready), "1" (success) or "2" (failure), each signed with a server
 * timestamp.
 */
package com.dradanor.orunningplus.function.firmware

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import app.util.JavaUtil
import app.constants.AppConfig
import app.constants.ErrorCodes
import app.net.api.FirmwareApi
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppHelper
import app.util.AppLog
import app.util.FileUtils
import app.util.FirmwareFeedbackCallback
import app.util.PreferenceHelper
import app.util.RetrofitClient
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.FirmAuthorization
import com.dradanor.orunningplus.bean.FirmVersionBean
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.CommonDialog
import com.vicpin.krealmextensions.p
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_firmware_update.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

class FirmwareUpdateActivity : BaseActivity() {

    /**
     * Read from the "IsUnfinished" intent extra. When true, leaving the screen also opens
     * MainActivity as a new task, a finished download goes straight to startDfu, and
     * CONNECTION_SUCCESS resumes the update.
     */
    private var isUnfinished = false
    /**
     * Set only by the new-version events. reportUpdateState does nothing while this is null, so a
     * local-file update with no earlier check is never reported.
     */
    private var firmVersion: FirmVersionBean? = null
    /**
     * Captured once when the activity is built and used for the labels and the resume check. Most
     * other methods fetch the device info again from BleService.
     */
    private val deviceInfo = BleService.getInstance().getDeviceInfo()
    private val selectFileRequestCode = 0x0001


    /**
     * Hidden gesture: tapping tv_tip this many times within tapWindowMillis reveals the local file
     * picker.
     */
    private val requiredTapCount = 4
    private val tapWindowMillis = 1000L

    /**
     * Holds the last requiredTapCount tap times, oldest first. It starts as zeros, and since
     * uptime is normally far above the window, fewer than four real taps do not trigger the
     * reveal.
     */
    private var tapTimestamps = LongArray(requiredTapCount)

    override fun getLayoutId(): Int {
        return R.layout.activity_firmware_update
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        tv_firmware_version.text = "${getString(R.string.firmware_version)} ${deviceInfo.version}"
        tv_firmware_address.text = deviceInfo.bleAddress

    }

    override fun initData() {

    }

    override fun initView() {
        register(this)
        Aria.download(this).register()
        toolbar_title.text = getString(R.string.settings_firmware)
        iv_back_firm.setOnClickListener {
            // An enabled button means no check or update is running, so leaving is allowed.
            if (bt_firmware_check.isEnabled) {
                if (isUnfinished) {
                    navigateToNewTask(MainActivity::class.java)
                }
                finish()
            } else {
                showToastRes(R.string.firm_send_tip)
            }

        }

        iv_select_file.setOnClickListener {
            val intent =
                Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT)
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_file)),
                selectFileRequestCode
            )
        }

        tv_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shifts the times left and puts the new tap last. Example: taps at 0, 200, 400
                // and 700 ms give [0,200,400,700]; 0 >= 700-1000, so the picker is shown.
                System.arraycopy(
                    tapTimestamps, 1, tapTimestamps, 0,
                    tapTimestamps.size - 1
                )
                tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis()
                if (tapTimestamps[0] >= SystemClock.uptimeMillis() - tapWindowMillis) {
                    // Clearing the array means a further reveal needs four fresh taps.
                    tapTimestamps = LongArray(requiredTapCount)
                    iv_select_file.visibility = View.VISIBLE
                }
            }
        })


        bt_firmware_check.setOnClickListener {
            // Disables the button until the check result comes back as an event in onGetEvent.
            // With no network, only a warning is logged.
            if (hasNetwork(this)) {
                bt_firmware_check?.setEnabled(false)
                showAlert(
                    getString(R.string.firmware_checking),
                    false,
                    R.mipmap.settings_firmware,
                    true
                )
                EventBus.getDefault()
                    .post(MessageEvent("FIRMWARE_CHECK_VERSION"))
            } else {
                AppLog.logger.warn("网络未连接 检查版本")
            }
        }
        val intent = intent
        // A missing extra counts as false.
        isUnfinished = intent?.getBooleanExtra("IsUnfinished", false)!!
        if (isUnfinished) {
            val device = BleService.getInstance().getDeviceInfo()
            AppLog.logger.info(
                "检测到未升级完成设备 $isUnfinished $device"
            )
            // If the saved update file still exists, DFU resumes directly with the bar at 50%.
            // Otherwise a new version check is started.
            if (File(device.dfuFilePath.orEmpty()).exists()) {
                updateProgress(50)
                BleService.getInstance().startDfu(device.dfuFilePath.orEmpty())
            } else {
                bt_firmware_check?.setEnabled(false)
                showAlert(
                    getString(R.string.firmware_checking),
                    false,
                    R.mipmap.settings_firmware,
                    true
                )
                EventBus.getDefault()
                    .post(MessageEvent("FIRMWARE_CHECK_VERSION"))
            }
        }
    }

    /**
     * 是否有可用网络（WiFi、蜂窝或以太网）
     */
    private fun hasNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23, only Wi-Fi, cellular or Ethernet transports count. Older versions rely on
        // NetworkInfo.isConnected.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val activeNetworkInfo: NetworkInfo? = manager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }


    /**
     * A battery below 50 blocks the update and re-enables the button; a null battery level is
     * allowed. On confirm, a picked file (fromSelectFile) goes straight to startUpdate, while any
     * other path is treated as a download URL.
     */
    private fun showUpdateDialog(filePath: String?, fromSelectFile: Boolean) {
        val battery = BleService.getInstance().getDeviceInfo().battery
        if (battery != null && battery < 50) {
            showAlert(
                getString(R.string.ota_low_power),
                false,
                R.mipmap.settings_firmware,
                true
            )
            bt_firmware_check?.setEnabled(true)
            return
        } else {
            val commonDialog = createCommonDialog(
                this,
                getString(R.string.settings_firmware),
                getString(R.string.firmware_find_new_version)
            )
            val dialog = commonDialog.setPositiveText(getString(R.string.start))
            dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                override fun onCancelClick() {
                    // Cancelling re-enables the check button so the user can try again.
                    bt_firmware_check?.setEnabled(true)
                    dialog.dismiss()
                }

                override fun onOkClick() {
                    if (filePath != null) {
                        bt_firmware_check?.setEnabled(false)
                        if (fromSelectFile) {
                            startUpdate(filePath)
                        } else {
                            downloadFirmware(filePath)
                        }
                    }
                    dialog.dismiss()
                }

            })
            dialog.show()
        }
    }


    /**
     * The target name is the current millis plus the last four characters of the URL, e.g.
     * ".../fw.zip" becomes <filesDir>/<millis>.zip. Any exception while creating the task is
     * handled as a permission problem: the button is re-enabled and permissions are requested.
     */
    private fun downloadFirmware(filePath: String) {
        AppLog.logger.info("文件下载开始 $filePath  ")
        try {
            Aria.download(this@FirmwareUpdateActivity)
                .load(filePath)
                .setFilePath(
                    AppConfig.filesDir.toString() + "/" + System.currentTimeMillis() +
                            filePath.substring(filePath.length - 4)
                )
                .create()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.logger.warn("文件下载失败 权限被拒绝")
            bt_firmware_check?.setEnabled(true)
            checkPermissions(ErrorCodes.permissions)
        }
    }

    fun updateProgress(progress: Int) {
        progress_firmware_data.visibility = View.VISIBLE
        // Converts a 0–100 value to the fraction the bar expects, e.g. 50 becomes 0.5.
        progress_firmware_data.setPercent(progress / 100.toFloat())
        tv_firmware_progress.visibility = View.VISIBLE
        tv_firmware_progress.text = "$progress %"
    }

    /**
     * 下载文件 成功进入更新方法
     */

    private fun startUpdate(filePath: String) {
        EventBus.getDefault().post(MessageEvent("FIRMWARE_DOWNLOAD_FILE_SUCCESS"))
        val deviceInfo = BleService.getInstance().getDeviceInfo()
        deviceInfo?.isDFU = true
        deviceInfo?.dfuFilePath = filePath
        deviceInfo?.p()
        AppLog.logger.info("updateFirmware   ${BleService.getInstance().getDeviceInfo()}  $filePath")
        BleService.device?.showMessage(
            filePath
        )
    }

    /**
     * 升级状态上报
     */
    @SuppressLint("CheckResult")
    private fun reportUpdateState(updateState: String) {
        // Fetches the server time first and builds the report only in the completion action. If
        // the time request fails, the error consumer just logs, onComplete never runs, and nothing
        // is reported.
        if (firmVersion == null) return
        // A shared mutable holder: ServerTimeCallback writes it in onNext, and the completion
        // action reads it afterwards.
        val updateTime = Ref.LongRef()
        // Seconds, not milliseconds. Used as-is if the server's time never arrives.
        updateTime.element = System.currentTimeMillis() / 1000

        val firmwareApi: FirmwareApi =
            RetrofitClient.DEFAULT_INSTANCE.createRetrofit(AppConfig.otaV2Url).create(FirmwareApi::class.java)

        firmwareApi.getServiceTime(
            AppHelper.utils.getPackageName(this),
            AppHelper.utils.getVersionCode(this).toString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServerTimeCallback(updateTime), TimeRequestErrorLogger,
                object : Action {
                    override fun run() {
                        val deviceInfo = BleService.getInstance().getDeviceInfo()

                        val paramsD12 = deviceInfo.platformCode.toString()
                        val paramsD7 = deviceInfo.version.toString()
                        // If firmVersion or its data is null, this becomes the text "null".
                        val paramsD8: String = firmVersion?.data?.version.toString()
                        val paramsD9 = AppHelper.utils.getPackageName(this@FirmwareUpdateActivity)
                        val paramsD10: String = updateState
                        val paramsD11: String = (updateTime.element).toString()
                        // The signature is the MD5 of the fields joined with no separator, in this
                        // fixed order: platform code, current version, target version, package,
                        // client type "1", time, state. The request arguments follow the same
                        // order.
                        val md5 = JavaUtil.md5Decode32(paramsD12 + paramsD7 + paramsD8 + paramsD9 + "1" + paramsD11 + paramsD10)

                        AppLog.logger.info("升级状态反馈 - 参数值  firmwareId $paramsD12")
                        AppLog.logger.info("升级状态反馈 - 参数值  curVersion $paramsD7")
                        AppLog.logger.info("升级状态反馈 - 参数值  targetVersion $paramsD8")
                        AppLog.logger.info("升级状态反馈 - 参数值  packName $paramsD9")
                        AppLog.logger.info("升级状态反馈 - 参数值  clientType 1")
                        AppLog.logger.info("升级状态反馈 - 参数值  AccessTimeLimit $paramsD11")
                        AppLog.logger.info("升级状态反馈 - 参数值  updateState $paramsD10")
                        AppLog.logger.info("升级状态反馈 - md5 raw   " + paramsD12 + paramsD7 + paramsD8 + paramsD9 + "1" + paramsD11 + paramsD10)
                        AppLog.logger.info("升级状态反馈 - md5   $md5")

                        /***
                         * 发送请求 打印log
                         */
                        val updateFirmwareState: Call<ResponseBody> = RetrofitClient.DEFAULT_INSTANCE.createRetrofit(
                            AppConfig.otaV2Url
                        ).create(
                            FirmwareApi::class.java
                        ).updateFirmwareState(
                            paramsD12,
                            paramsD7,
                            paramsD8,
                            paramsD9,
                            "1",
                            paramsD11,
                            paramsD10,
                            md5,
                            AppHelper.utils.getVersionCode(AppContext.getContext()).toString()
                        )
                        // Sent asynchronously; FirmwareFeedbackCallback handles the response.
                        updateFirmwareState?.enqueue(FirmwareFeedbackCallback())
                    }
                })
    }


    /**
     * A server time of 0 is treated as missing and replaced with local epoch seconds.
     */
    private class ServerTimeCallback(serverTime: Ref.LongRef) :
        Consumer<FirmAuthorization> {
        private val serverTime: Ref.LongRef = serverTime
        override fun accept(t: FirmAuthorization) {
            AppLog.logger.info(" getServiceTime 返回 $t ")
            if (t.time == 0L) {
                AppLog.logger.warn(" 服务器返回时间为0  $t ")
                serverTime.element = System.currentTimeMillis() / 1000
            } else {
                serverTime.element = t.time
            }
        }
    }


    /**
     * Only logs the failure. Because the error ends the stream, no update state is sent.
     */
    internal object TimeRequestErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.logger.warn("请求时间失败 $t")
        }
    }

    /**
     * With sticky=true, a matching event posted before this subscriber was registered may be
     * delivered as soon as it registers.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "CONNECTION_SUCCESS" -> {
                // Resumes an interrupted update after reconnecting: it reuses the saved file path
                // if there is one, and otherwise checks for a version again.
                if (isUnfinished) {
                    AppLog.logger.info("当前设备 ${deviceInfo}")
                    if (!deviceInfo.dfuFilePath.isNullOrEmpty()) {
                        startUpdate(deviceInfo.dfuFilePath!!)
                    } else {
                        showAlert(
                            getString(R.string.firmware_checking),
                            false,
                            R.mipmap.settings_firmware,
                            true
                        )
                        EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION"))
                    }
                }
            }
            "FIRMWARE_NO_NEW_VERSION" -> {
                bt_firmware_check?.setEnabled(true)
                showAlert(
                    getString(R.string.update_isnew),
                    false,
                    R.mipmap.settings_firmware,
                    true
                )
            }
            "FIRMWARE_NEW_VERSION_AVAILABLE", "FIRMWARE_NEW_VERSION_AVAILABLE_DATA" -> {
                AppLog.logger.info("接收到升级信息")
                // The message must be a FirmVersionBean, or the cast throws.
                firmVersion = event.message as FirmVersionBean
                ll_last.visibility = View.VISIBLE
                tv_last_version.text =
                    "${getString(R.string.firmware_version)} ${firmVersion?.data?.version}"
                showUpdateDialog(
                    firmVersion?.data?.filePath,
                    false
                )
            }

            "FIRMWARE_DOWNLOAD_FILE_START" -> {

            }
            "FIRMWARE_DOWNLOAD_FILE_SUCCESS" -> {
                reportUpdateState("0")

            }
            "FIRMWARE_UPDATE_START" -> {

            }
            "FIRMWARE_UPDATE_PROGRESS" -> {
                val progress: Int = event.message as Int
                // Update progress is halved, so 0–100 is shown as 0–50%.
                updateProgress(progress / 2)
            }
            "FIRMWARE_UPDATE_END" -> {
                // The message must be a Boolean. The button is re-enabled and BleService reset
                // whether the update succeeded or failed.
                val success = event.message as Boolean
                AppLog.logger.info("固件升级结束 $success")
                bt_firmware_check?.setEnabled(true)
                BleService.getInstance().reset()
                if (success) {
                    reportUpdateState("1")
                    val currentTimeMillis = System.currentTimeMillis()
                    // On success only, the time of this check is saved under FIRM_CHECK_TIME.
                    PreferenceHelper.putLong("FIRM_CHECK_TIME", currentTimeMillis)

                    showAlert(
                        getString(R.string.firmware_tip_success),
                        false,
                        R.mipmap.settings_firmware,
                        true
                    )
                } else {
                    reportUpdateState("2")
                    showAlert(
                        getString(R.string.firmware_tip_fail),
                        false,
                        R.mipmap.settings_firmware,
                        true
                    )
                }

                val deviceInfo = BleService.getInstance().getDeviceInfo()
                // Clears the DFU flag so a later reconnect does not try to resume.
                deviceInfo.isDFU = false
                deviceInfo.p()

                progress_firmware_data.visibility = View.GONE
                tv_firmware_progress.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Other keys go to the default handling. Back follows the same rule as the back icon and
        // is always consumed (returns true), even when leaving is refused.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event)
        }
        if (bt_firmware_check.isEnabled) {
            if (isUnfinished) {
                navigateToNewTask(MainActivity::class.java)
            }
            finish()
        } else {
            showToastRes(R.string.firm_send_tip)
        }
        return true
    }

    override fun onDestroy() {
        // Undoes both registrations from initView.
        unregister(this)
        Aria.download(this).unRegister()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only .zip or .bin paths resolved by FileUtils. A null URI or null path is
        // silently ignored.
        if (requestCode == selectFileRequestCode && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                val filepath = FileUtils.getFilePath(this, uri)
                AppLog.logger.info("filepath  ${filepath}")
                if (filepath != null) {
                    if (filepath.endsWith(".zip") || filepath.endsWith(".bin")) {
                        showUpdateDialog(
                            filepath,
                            true
                        )
                    } else {
                        showAlert(
                            getString(R.string.select_file_file),
                            false,
                            R.mipmap.settings_firmware,
                            true
                        )
                    }

                }
            }
        }
    }


    /**
     * Sets the bar to 50%. For an unfinished update it records the file and calls startDfu
     * directly, skipping startUpdate, so no "0" state is reported in that case.
     */
    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        AppLog.logger.info("下载完成   ${task.filePath}")
        updateProgress(50)
        if (isUnfinished) {
            val device = BleService.getInstance().getDeviceInfo()
            device.isDFU = true
            device.dfuFilePath = task.filePath
            device.p()

            BleService.getInstance().startDfu(task.filePath)
        } else {
            startUpdate(task.filePath)
        }
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask) {
        // Posts the error event and re-enables the button so the check can be retried.
        AppLog.logger.info("下载失败  ")
        EventBus.getDefault()
            .post(MessageEvent("FIRMWARE_DOWNLOAD_FILE_ERROR"))
        bt_firmware_check?.setEnabled(true)
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        val progress = task.percent
        // Download percent is halved onto the first half of the bar, e.g. 60% is shown as 30%.
        updateProgress(progress / 2)
        AppLog.logger.info("文件下载进度 $progress  ")
    }

}
