/*
 * Drives one wristband over Bluetooth through the shared WristbandManager: connecting, pushing
 * settings, reminders, weather and notifications, and installing firmware or a watch-face file
 * through a DfuManager. showDevice is the entry point. It connects, then handles connection
 * states, and each CONNECTED event starts a chain of requests plus a data sync through
 * setSyncDate. Firmware and dial pushes both go through startUpdate. They share the dialMode,
 * dialSending, retryScheduled and firmwareUpdating flags with dfuCallback, which turns transfer
 * progress and results into EventBus MessageEvents. While firmwareUpdating is true, disconnects
 * are not reported to BleService, so that flag must be set before a transfer and cleared when it
 * ends.
 */
package app.ble.device

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.base.DeviceView
import app.constants.AppConfig
import app.constants.DialerInfo
import app.constants.WeatherCodes
import app.event.MessageEvent
import app.locale.LocaleUtils
import app.util.AppContext
import app.util.AppLog
import app.util.FileUtils
import app.util.PreferenceHelper
import com.htsmart.wristband2.WristbandApplication
import com.htsmart.wristband2.WristbandManager
import com.htsmart.wristband2.bean.BatteryStatus
import com.htsmart.wristband2.bean.ConnectionState
import com.htsmart.wristband2.bean.WristbandAlarm
import com.htsmart.wristband2.bean.WristbandConfig
import com.htsmart.wristband2.bean.WristbandNotification
import com.htsmart.wristband2.dfu.DfuCallback
import com.htsmart.wristband2.dfu.DfuManager
import com.htsmart.wristband2.dial.DialDrawer
import com.htsmart.wristband2.dial.DialWriter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.a
import com.vicpin.krealmextensions.j
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

/**
 * DeviceView implementation whose calls go to a single WristbandManager. Several overridden names
 * do different work from what they suggest; for example, showMessage and showAddress start a
 * firmware update and startScan sends a notification. Read each body before relying on a name.
 */
class WristbandDevice : DeviceView {

    /**
     * Taken from the companion's lazy holder, so every WristbandDevice instance talks to the same
     * manager object.
     */
    val wristbandManager: WristbandManager = wristbandManagerLazy.value
    /**
     * Subscription of the running data sync. setSyncDate checks it to refuse a second sync while
     * one has not yet finished.
     */
    var todayQueryDisposable: Disposable? = null

    var screenShape: Int = 0//0 方形 1圆形
    var dfuManager: DfuManager? = null
    var connectionDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null
    /**
     * False during the first DFU pass of a firmware update and true once onSuccess has scheduled
     * the second pass. onProgressChanged and onSuccess branch on it, and startUpdate resets it for
     * each new firmware update.
     */
    var retryScheduled = false
    /**
     * firmwarePath and firmwareVersion are only read in this class. A non-empty firmwareVersion
     * selects the split progress scale, and a non-empty firmwarePath lets onSuccess start the
     * second pass.
     */
    var firmwarePath = ""
    var firmwareVersion = ""
    /**
     * Set by showMessage and showAddress and cleared on DFU success, DFU error or a rejected file.
     * While true, updateUi and the DISCONNECTED branch do not send CONNECTION_FAILED to
     * BleService.
     */
    var firmwareUpdating = false
    /**
     * Chosen on each startUpdate call. It decides whether dfuCallback posts DIAL_* or
     * FIRMWARE_UPDATE_* events.
     */
    var dialMode = false
    /**
     * Set by prepareDialFile. In dial mode it decides whether progress is posted raw or shifted by
     * 100.
     */
    var dialSending = false

    /**
     * Single callback registered on every DfuManager this class creates. It reads the mode flags
     * at event time, so changing dialMode before DfuManager.start is what routes the events.
     */
    var dfuCallback: DfuCallback = object : DfuCallback {
        override fun onStateChanged(state: Int, cancelable: Boolean) {
            val logger = AppLog.logger
            when (state) {
                DfuManager.STATE_CHECK_DFU_FILE -> {
                    logger.info("onStateChanged   DfuManager.STATE_CHECK_DFU_FILE")
                }
                DfuManager.STATE_CHECK_DFU_MODE -> {
                    logger.info("onStateChanged   DfuManager.STATE_CHECK_DFU_MODE")
                }
                DfuManager.STATE_FIND_DFU_DEVICE -> {
                    logger.info("onStateChanged   DfuManager.STATE_FIND_DFU_DEVICE")
                }
                // For state value 4 only, posts a start event, DIAL_SEND_START or
                // FIRMWARE_UPDATE_START, depending on dialMode. The other listed states only log,
                // and unlisted states are ignored.
                4 -> {
                    val event: MessageEvent
                    if (dialMode) {
                        logger.info("onStateChanged  开始推送表盘")
                        event = MessageEvent("DIAL_SEND_START")
                    } else {
                        event = MessageEvent("FIRMWARE_UPDATE_START")
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(event)
                }
            }
        }

        // Maps the raw progress i onto the value posted with the event. In dial mode, i stays as
        // it is when dialSending is true and is shifted by 100 otherwise. For firmware, the value
        // is i + 100 when firmwareVersion is empty. Otherwise the two DFU passes are each squeezed
        // into half the range: for i = 40, the first pass posts 100 + 20 = 120 and the second
        // posts 150 + 20 = 170.
        @SuppressLint("StringFormatMatches")
        override fun onProgressChanged(i: Int) {
            var event: MessageEvent
            if (dialMode) {
                if (!dialSending) {
                    event = MessageEvent("DIAL_SEND_PROGRESS", i + 100)
                } else {
                    // 发送进度
                    event = MessageEvent("DIAL_SEND_PROGRESS", i)
                }
            } else {
                // Integer division halves the progress, so i = 99 gives 49 and a pass ends just
                // under the next 50 boundary.
                if (firmwareVersion.isEmpty()) {
                    event = MessageEvent("FIRMWARE_UPDATE_PROGRESS", i + 100)
                } else {
                    if (retryScheduled) {
                        //第二次升级
                        event = MessageEvent("FIRMWARE_UPDATE_PROGRESS", 150 + (i / 2))
                    } else {
                        //第一次升级
                        event = MessageEvent("FIRMWARE_UPDATE_PROGRESS", 100 + (i / 2))
                    }
                }
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(event)
        }

        // In dial mode, a success ends the transfer, clears firmwareUpdating and tells BleService
        // the connection is gone. A firmware success ends the update on the second pass, or right
        // away when firmwareVersion is empty. After the first pass with a known path, it waits
        // instead and starts the second pass.
        override fun onSuccess() {
            val logger = AppLog.logger
            logger.info("升级完成   onSuccess isDial $dialMode")
            if (dialMode) {
                // 表盘发送成功
                firmwareUpdating = false
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", true))
                BleService.getInstance().sendConnectAction("CONNECTION_FAILED")

            } else {
                // retryScheduled is true here only after the delayed second start has run, so this
                // branch marks the end of the second pass.
                if (retryScheduled || firmwareVersion.isEmpty()) {
                    logger.info("升级完成")
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", true))
                    firmwareUpdating = false
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                }
                // After the first pass, waits 24 000 ms on the main looper, then starts the same
                // file again with the second argument true and marks the retry. The delay is
                // posted with a plain Handler, so nothing cancels it if the DfuManager is replaced
                // in the meantime.
                if (firmwarePath.isNotEmpty() && !retryScheduled) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        dfuManager!!.start(firmwarePath, true)
                        retryScheduled = true
                    }, 24 * 1000L)
                }
            }
        }

        // Any DFU error ends the current mode's transfer with a false result, clears
        // firmwareUpdating first and reports the link as failed to BleService.
        override fun onError(errorType: Int, errorCode: Int) {
            AppLog.logger.info("固件推送失败  errorType $errorType  errorCode  $errorCode  isDial $dialMode")
            firmwareUpdating = false
            if (dialMode) {
                AppLog.logger.info("--- Fitc  DIAL_SEND_END  false")
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
            }
            BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
        }
    }

    /**
     * Creates the DfuManager and registers the callback once at construction. finishActivity can
     * null the manager later, and startUpdate then builds a fresh one the same way.
     */
    init {
        dfuManager = DfuManager(AppContext.context()).apply {
            setDfuCallback(dfuCallback)
        }
        dfuManager?.init()
    }

    /**
     * Runs only while connected; otherwise it does nothing. It edits the functionConfig object
     * held by the manager's current config in place, then sends it. Flags 0 and 1 are always
     * enabled, and flags 2 to 4 follow the stored unit and clock preferences.
     */
    @SuppressLint("CheckResult")
    fun applyFunctionConfig() {
        AppLog.logger.info("初始化配置")
        if (wristbandManager.isConnected) {
            val wristbandConfig = wristbandManager.wristbandConfig
            val functionConfig = wristbandConfig.functionConfig
            // CURR_UNIT and CURR_UNIT_TEMP count as switched on for any non-zero value. The
            // default of 0 leaves both flags off.
            val isLb = PreferenceHelper.getInt("CURR_UNIT", 0) != 0
            val isTunit = PreferenceHelper.getInt("CURR_UNIT_TEMP", 0) != 0
            // IS_12HOURFORMAT defaults to true, so without a stored value is24Hour is false and
            // flag 2 is enabled.
            val is24Hour = PreferenceHelper.getBoolean("IS_12HOURFORMAT", true).not()
            functionConfig.setFlagEnable(0, true)
            functionConfig.setFlagEnable(1, true)
            functionConfig.setFlagEnable(2, !is24Hour) //设置12或24
            functionConfig.setFlagEnable(3, isLb) // 设置英里
            functionConfig.setFlagEnable(4, isTunit)// 设置华氏
            // Fire-and-forget: the result is only logged on the main thread, and a failure leaves
            // the device unchanged without any retry.
            wristbandManager.setFunctionConfig(functionConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    AppLog.logger.info("格式同步 isLB $isLb  is24Hour $is24Hour")

                }, {
                    AppLog.logger.error("  throwable  ", it)
                })
        }
    }

    /**
     * Builds a language_country string from the current locale and maps it to a one-byte language
     * code for the device. A language of "us" is first rewritten to "en". Example: zh_TW matches
     * the TW check and gives 2, zh_CN gives 1, pt_BR gives 7, and an unlisted locale such as tr_TR
     * falls through to 3.
     */
    @SuppressLint("CheckResult")
    fun syncLanguage() {
        val locale = LocaleUtils.getLocale()
        var language = locale.language
        if (language == "us") {
            language = "en"
        }
        val language1 = language + "_" + LocaleUtils.getLocale().country
        var languageType: Byte = 2 //繁体中文
        // The when picks the first matching branch in order, so the TW/HK test must stay above the
        // zh test. Otherwise zh_TW would take the zh branch.
        when {
            //  繁体优先级高  不然会被当做简体
            language1.contains("TW") or language1.contains("HK") -> {
                languageType = 2 //繁体中文
            }
            language1.startsWith("zh") -> {
                languageType = 1 //简体中文
            }
            language1.startsWith("en") -> {
                languageType = 3 //美国英语
            }
            language1.startsWith("ja") -> {
                languageType = 9 //日语
            }
            language1.startsWith("ko") -> {
                languageType = 22 //韩语
            }
            language1.startsWith("de") -> {
                languageType = 4 //德国语
            }
            language1.startsWith("fr") -> {
                languageType = 8 //法国话
            }
            language1.startsWith("es") -> {
                languageType = 6 //西班牙
            }
            language1.startsWith("ar") -> {
                languageType = 10 //阿拉伯语
            }
            language1.startsWith("ru") -> {
                languageType = 5 //俄罗斯语
            }
            language1.startsWith("pl") -> {
                languageType = 25 //波兰
            }
            language1.startsWith("uk") -> {
                languageType = 40 //乌克兰语
            }
            language1.startsWith("it") -> {
                languageType = 12 //意大利语
            }
            language1.startsWith("nl") -> {
                languageType = 11 //荷兰语
            }
            language1.startsWith("hu") -> {
                languageType = 20 //匈牙利语
            }
            language1.startsWith("sv") -> {
                languageType = 28 //瑞典语
            }
            language1.startsWith("fi") -> {
                languageType = 42 //芬兰
            }
            language1.startsWith("da") -> {
                languageType = 16 //丹麦
            }
            language1.startsWith("no") -> {
                languageType = 36 //挪威
            }
            (language1.startsWith("cs")) or language1.startsWith("cz") -> {
                languageType = 15 //捷克
            }
            language1.startsWith("bg") -> {
                languageType = 39 //保加利亚语
            }
            language1.startsWith("ro") -> {
                languageType = 26 // 罗鲁尼亚语
            }
            language1.startsWith("sk") -> {
                languageType = 37 //斯洛伐克语
            }
            language1.startsWith("lv") -> {
                languageType = 34 //拉脱维亚
            }
            language1.startsWith("pt") -> {
                languageType = 7 //葡萄牙
            }
            else -> {
                // The default reuses the same code as the en branch, so any unlisted language is
                // sent to the device as that one.
                languageType = 3 //美国英语
            }
        }
        // Not moved to the main thread, so the log callbacks run on whatever thread the manager's
        // Completable signals on.
        wristbandManager.setLanguage(languageType).subscribe({
            AppLog.logger.info("同步语言代码  $languageType")
        }, {
            AppLog.logger.error("同步语言代码出错  ", it)
        })
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    /**
     * Sends the open/closed flag as it is. Both outcomes are only logged and nothing is retried.
     */
    override fun setCameraEnabled(open: Boolean) {
        wristbandManager.setCameraStatus(open).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("相机开启成功")
        }, {
            AppLog.logger.info("相机开启失败")
        })
    }

    /**
     * Marks an update as running before calling startUpdate. That order matters because
     * startUpdate closes the connection, and the flag keeps that disconnect from being reported as
     * a failure.
     */
    override fun showMessage(filePath: String) {
        AppLog.logger.info("-- updateFirmware")
        firmwareUpdating = true
        startUpdate(false, filePath)
    }

    /**
     * Shared entry for dial and firmware transfers. Dial files go straight to DfuManager.start
     * with the second argument false. Firmware paths must end in .zip. The connection is then
     * closed through updateUi and the archive is unpacked in a background coroutine into a new
     * folder named after the current time in milliseconds.
     */
    fun startUpdate(isDial: Boolean, path: String) {
        this.dialMode = isDial
        // Rebuilds the DfuManager after finishActivity has cleared it, registering the same
        // callback so events still reach this class.
        if (this.dfuManager == null) {
            dfuManager = DfuManager(AppContext.context()).apply {
                setDfuCallback(dfuCallback)
            }
            dfuManager?.init()
        }
        val logger = AppLog.logger
        logger.info("updateFirmwareOrDial isDial  $isDial")
        if (isDial) {
            dfuManager?.start(path, false)
        } else {
            //升级固件
            retryScheduled = false
            // Takes the last four characters, so "fw_1.zip" passes and "fw_1.bin" or "fw.ZIP" are
            // rejected. The path needs at least four characters, or substring throws.
            val substring = path.substring(path.length - 4)
            if (substring != ".zip") {
                logger.info("文件格式错误")
                firmwareUpdating = false
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
                return
            }
            // Closes the device link before the unpack. firmwareUpdating is expected to be true
            // already, so this does not send CONNECTION_FAILED.
            updateUi()
            //解压文件
            val dirPath = AppConfig.filesDir.toString() + "/" + System.currentTimeMillis()
            // System.currentTimeMillis() gives each update its own folder, so two updates in a row
            // do not unpack into the same place.
            val outDir = File(dirPath)
            if (!outDir.exists() && outDir.isDirectory) {
                outDir.mkdirs()
                logger.info("文件夹不存在 创建   $dirPath")
            }
            // GlobalScope.launch runs on Dispatchers.Default, so this method returns before
            // unpacking starts. Nothing here waits for the result or cancels the task.
            GlobalScope.launch { unzipFirmwareTask(path, dirPath) }
        }
    }

    /**
     * 准备表盘文件
     */
    @SuppressLint("CheckResult")
    @Throws(DialWriter.WriterException::class, IOException::class)
    fun prepareDialFile(filePath: String) {
        // Builds a watch-face file from the image at filePath and pushes it through startUpdate in
        // dial mode. It copies the bundled template for the screen shape into the app files
        // folder, decodes the image scaled toward 240 pixels, and draws a background and a preview
        // over a fixed logo. DialWriter then writes the result and may throw its WriterException
        // or an IOException. The method runs synchronously on the caller's thread.
        dialSending = true
        val filename: String = if (screenShape == 0) {
            "squarescreen.bin"
        } else {
            "roundscreen.bin"
        }
        // screenShape 0 selects the square template, and any other value selects the round one.
        // The asset is read from the bin/ folder under the same file name.
        val binFile = FileUtils.createFile(AppConfig.filesDir.absolutePath, filename)
        val openFd = AppContext.context().assets.open("bin/"+filename)
        var os: FileOutputStream? = null
        try {
            val bytes = ByteArray(2048)
            os = FileOutputStream(binFile)
            var read = openFd.read(bytes)
            // InputStream.read returns -1 at end of stream, so the loop writes each chunk of up to
            // 2048 bytes until the whole asset is copied.
            while (read > -1) {
                os.write(bytes, 0, read)
                read = openFd.read(bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("writeBytesToFile", "writeBytesToFile: $e")
        } finally {
            os?.close()
            openFd.close()
        }

        //创建文件 成功
        // 1.写入图片 计算Size
        val options = BitmapFactory.Options()
        // This first decode only fills outWidth and outHeight without allocating pixels. An
        // unreadable file leaves them at -1, so no sampling is applied.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        val imgWidth = options.outWidth
        val imgHeight = options.outHeight
        options.inSampleSize = 1
        // The longer side sets the sample size. For 1000x600, 1000 / 240 gives 4, and the decoder
        // reads a 250x150 bitmap. Android rounds non-power-of-two sizes down, so 1300 / 240 = 5
        // acts as 4.
        if (imgWidth > imgHeight) {
            if (imgWidth > 240) {
                options.inSampleSize = imgWidth / 240
            }
        } else {
            if (imgHeight > 240) {
                options.inSampleSize = imgHeight / 240
            }
        }
        // Must be switched back off, or the second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false
        //decode bitmap
        val bitmap = BitmapFactory.decodeFile(filePath, options)
        // 接着是 logo
        val logo = BitmapFactory.decodeResource(AppContext.getResources(), R.mipmap.dial_style1)
        //根据 宽高 创建Shape
        val shape = DialDrawer.Shape.createRectangle(240, 240)
        // The same TOP position is used for the preview drawing and for DialWriter, so the written
        // file matches the preview.
        val rectangle: DialDrawer.Position = DialDrawer.Position.TOP
        val scaleType = DialDrawer.ScaleType.CENTER
        val backgroundBitmap: Bitmap? = DialDrawer.createDialBackground(bitmap, shape, scaleType)
        val previewBitmap: Bitmap? = DialDrawer.createDialPreview(bitmap, logo, shape, scaleType, rectangle, 240, 240)

        // backgroundBitmap 和 previewBitmap 可直接显示于屏幕上

        //开始生成
        val dialWriter = DialWriter(binFile, backgroundBitmap, previewBitmap, rectangle)
        // A scratch copy named temp_ plus the bin file's name is placed next to the bin file.
        dialWriter.setCopyFile(File(binFile.getParent(), "temp_${binFile.getName()}"))
        dialWriter.setAutoScalePreview(true)
        val dailFiles = dialWriter.execute()
        val absolutePath = dailFiles.absolutePath
        AppLog.logger.info("开始发送表盘 $absolutePath")
        // Hands the written file to the shared DFU path. Progress and the result arrive through
        // dfuCallback with dialMode true.
        this.startUpdate(true, absolutePath)
    }

    /**
     * Rebuilds the full alarm list for the current device from stored RemindBean rows whose bleMac
     * matches the device address and whose remind field is false, then sends the whole list. Hour
     * and minute are copied only when present, so a null leaves the WristbandAlarm default in
     * place.
     */
    @SuppressLint("CheckResult")
    fun setAlarmList() {
        val list = RemindBean().j {
            this.equalTo("bleMac", BleService.getInstance().getDeviceInfo().bleAddress)
            this.equalTo("remind", false)
        }
        val array = mutableListOf<WristbandAlarm>()
        list.forEach {
            val snedremind = WristbandAlarm()
            snedremind.setEnable(it.open)
            if (it.startHour != null) {
                snedremind.hour = it.startHour!!
            }
            if (it.startMinute != null) {
                snedremind.minute = it.startMinute!!
            }
            // Without a stored repeat string, all seven positions count as set.
            var rePeatArr = "1111111".toCharArray() //初始化声明一个char数组用来存储
            if (it.repeat != null) {
                //右移转左移
                val substring = it.repeat!!.substring(1)
                val substringFirstCode = it.repeat!!.substring(0, 1)
                rePeatArr = (substring + substringFirstCode).toCharArray()
            }
            var mRepeat = 0
            // For each '1' at index i, checks bit i and flips it. mRepeat starts at 0 and each
            // index is visited once, so every flip sets the bit. "0110001" therefore enables
            // indices 1, 2 and 6.
            for (i in rePeatArr.indices) {
                if (rePeatArr[i].toString() == "1") {
                    mRepeat = if (WristbandAlarm.isRepeatEnableIndex(mRepeat, i)) {
                        //取消
                        WristbandAlarm.setRepeatEnableIndex(mRepeat, i, false)
                    } else {
                        // 设置
                        WristbandAlarm.setRepeatEnableIndex(mRepeat, i, true)
                    }
                }
            }
            snedremind.repeat = mRepeat
            AppLog.logger.info(" it.repeat  ${it.repeat}")
            AppLog.logger.info("rePeatArr  ${rePeatArr.toString()}")

            AppLog.logger.info("mRepeat  $mRepeat")

            AppLog.logger.info("snedremind  $snedremind")
            array.add(snedremind)
        }

        // The list replaces the device's alarms in one call. An empty query result sends an empty
        // list.
        wristbandManager.setAlarmList(array).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("闹钟添加完成")
        }, {
            AppLog.logger.error("闹钟添加出错   ", it)
        })
    }

    @SuppressLint("CheckResult")
    override fun setSwitchEnabled(enable: Boolean) {
        applyFunctionConfig()
    }

    /**
     * Edits the cached turnWristLightingConfig with a fixed window, start 0 and end 1357, and sets
     * only the enable state from states. The enable parameter is not read.
     */
    @SuppressLint("CheckResult")
    override fun setSwitchStates(enable: Boolean, states: Boolean) {
        val turnWristLightingConfig = getWristbandConfig().turnWristLightingConfig
        turnWristLightingConfig.start = 0
        turnWristLightingConfig.end = 1357
        turnWristLightingConfig.setEnable(states)
        wristbandManager.setTurnWristLightingConfig(turnWristLightingConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    AppLog.logger.info("翻腕亮屏发送成功 $states")
                },
                        {
                            AppLog.logger.error(" 翻腕亮屏发送失败  ", it)
                        })
    }

    /**
     * Starts a data sync unless the previous one is still running. Between 240 and 720 minutes
     * past midnight inclusive, it first ends sleep monitoring; for example, 7:15 gives 435 and
     * qualifies, while 12:01 gives 721 and does not. It then requests the latest health values and
     * runs syncData. Each emitted item is processed on the io scheduler by DialSyncTask, with
     * errors delayed until buffered items are processed, and the subscription is kept so the guard
     * can see it.
     */
    override fun setSyncDate(date: Date) {
        AppLog.logger.info("fitcloud todayQuery")
        val todayQuery = todayQueryDisposable
        // A disposed or finished subscription lets a new sync start. A subscription still running
        // makes this call return without doing anything.
        if (todayQuery != null && !todayQuery.isDisposed) {
            return
        }
        val instance = Calendar.getInstance()
        val hour = instance.get(Calendar.HOUR_OF_DAY)
        val minute = instance.get(Calendar.MINUTE)
        val hourToMinute = hour * 60 + minute
        // 当前时间在 4:00 ~ 12:00
        if (hourToMinute in 240..720) {
            // onErrorComplete turns a failure into plain completion, so a failed exit does not
            // stop the sync below from starting.
            wristbandManager.exitSleepMonitor().onErrorComplete().subscribe()
        }

        /**1.获取最近一次测量值*/
        wristbandManager.requestLatestHealthy()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LatestHealthyHandler.INSTANCE, ErrorLoggers.logError)
        /**2.获取自动测量值*/
        todayQueryDisposable = wristbandManager
                .syncData()
                .observeOn(Schedulers.io(), true)
                .flatMapCompletable(DialSyncTask(this))
                .doOnComplete(SyncDoneAction.syncDone)
                .subscribe(
                        SyncDoneAction.noop,
                        ErrorLoggers.logSyncFailed
                )
    }

    /**
     * Lets the base class handle the list, then resends the device's full alarm list from storage.
     * The passed reminds are not sent directly.
     */
    @SuppressLint("CheckResult")
    override fun showRemindList(reminds: List<RemindBean>) {
        super.showRemindList(reminds)
        setAlarmList()
    }

    /**
     * Sends the reminder through setHealthyRemind, the same path removeRemind uses, so adding and
     * removing both just resend that reminder's window and enable state.
     */
    @SuppressLint("CheckResult")
    override fun addRemind(reminds: RemindBean) {
        setHealthyRemind(reminds)
    }

    /**
     * Ignores the passed object and resends all stored alarms for this device.
     */
    @SuppressLint("CheckResult")
    override fun updateRemind(reminds: RemindBean) {
        setAlarmList()
    }

    /**
     * Converts the reminder's hours and minutes into minutes of the day for the cached
     * drinkWaterConfig. Any field left null keeps the value the config already had. An hour of 0
     * is treated as 1, so 0:30 becomes 90 instead of 30. For example, 8:30 to 22:00 gives start
     * 510 and end 1320.
     */
    @SuppressLint("CheckResult")
    override fun setDrinkReminder(reminds: RemindBean) {
        val drinkWaterConfig = getWristbandConfig().drinkWaterConfig
        val old_startMinutes = reminds.startMinute
        var startMinutes = reminds.endMinute
        var old_startHour = reminds.startHour
        var old_endHour = reminds.endHour
        val old_interval = reminds.Interval

        // The zero-hour substitution happens before the conversion below. Both start and end hours
        // get it.
        if (old_startHour != null) {
            if (old_startHour == 0) {
                old_startHour = 1
            }
        }
        if (old_endHour != null) {
            if (old_endHour == 0) {
                old_endHour = 1
            }
        }
        if (old_startHour != null) {
            if (old_startMinutes != null) {
                drinkWaterConfig.start = (old_startHour * 60) + old_startMinutes
            }
        }

        // startMinutes holds the reminder's endMinute and is overwritten with the combined end
        // value. For 22 and 15, that is 1335.
        if (old_endHour != null) {
            if (startMinutes != null) {
                startMinutes = (old_endHour * 60) + startMinutes
                drinkWaterConfig.end = startMinutes
            }
        }
        // The interval is copied unchanged, including 0.
        if (old_interval != null) {
            drinkWaterConfig.interval = old_interval
        }
        drinkWaterConfig.setEnable(reminds.open)
        wristbandManager.setDrinkWaterConfig(drinkWaterConfig).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("喝水提醒发送成功    ")
        }, {
            AppLog.logger.error(" 喝水提醒发送失败   ", it)
        })

    }

    @SuppressLint("CheckResult")
    override fun removeRemind(reminds: RemindBean) {
        setHealthyRemind(reminds)
    }

    /**
     * Writes the reminder into the cached healthyConfig. Start and end are minutes of the day, an
     * hour of 0 counts as 1, and an interval of 0 is replaced by 30. For example, 0:15 to 23:45
     * with interval 0 becomes start 75, end 1425 and interval 30. A start or end is only changed
     * when both its hour and minute are present.
     */
    @SuppressLint("CheckResult")
    fun setHealthyRemind(reminds: RemindBean) {
        val healthyConfig = getWristbandConfig().healthyConfig
        val start_min: Int? = reminds.startMinute
        val end_min: Int? = reminds.endMinute
        val old_start_hour: Int? = reminds.startHour
        val old_end_hour: Int? = reminds.endHour
        val old_interval: Int? = reminds.Interval

        // The hour is multiplied before the minutes are added: hour 9 and minute 20 give 540 + 20
        // = 560.
        if (old_start_hour != null && start_min != null) {
            val start = (if (old_start_hour == 0) 1 else old_start_hour) * 60
            healthyConfig.start = start_min + start
        }

        if (old_end_hour != null && end_min != null) {
            val old_end_hour = (if (old_end_hour == 0) 1 else old_end_hour) * 60
            healthyConfig.end = end_min + old_end_hour
        }

        if (old_interval != null) {
            // 间隔为 0 时使用 30
            healthyConfig.interval = if (old_interval == 0) 30 else old_interval
        }
        healthyConfig.setEnable(reminds.open)
        wristbandManager.setHealthyConfig(healthyConfig).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info(" 心率自动检测发送成功 ")
        }, {
            AppLog.logger.error(" 心率自动检测发送失败  \n  ", it)
        })
    }

    /**
     * Always sends a sedentary window from 540 (9:00) to 1439 (23:59) and keeps the sedentary
     * reminder on. The reminder's open flag only decides the do-not-disturb switch.
     */
    @SuppressLint("CheckResult")
    override fun editRemind(reminds: RemindBean) {
        val sedentaryConfig = getWristbandConfig().sedentaryConfig
        sedentaryConfig.start = 9 * 60
        sedentaryConfig.end = 24 * 60 - 1
        sedentaryConfig.setNotDisturbEnable(reminds.open)
        sedentaryConfig.setEnable(true)
        wristbandManager.setSedentaryConfig(sedentaryConfig).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("勿扰发送 ")
        }, {
            AppLog.logger.error(" 勿扰发送失败  \n  ", it)
        })
    }

    /**
     * Drops the DfuManager reference. The next startUpdate builds a new one, and nothing else here
     * checks for null first.
     */
    override fun finishActivity() {
        AppLog.logger.info("服务被销毁")
        dfuManager = null
    }

    /**
     * Sets the sedentary window from whole hours only; the reminder's minutes are ignored. Hours 9
     * and 18 give 540 and 1080. Do-not-disturb is always turned off, the reminder always on, and
     * null fields keep the cached values.
     */
    @SuppressLint("CheckResult")
    override fun addRemindToList(reminds: RemindBean) {
        val sedentaryConfig = getWristbandConfig().sedentaryConfig
        val old_start_hour = reminds.startHour
        if (old_start_hour != null) {
            sedentaryConfig.start = old_start_hour * 60
        }
        val old_end_hour = reminds.endHour
        if (old_end_hour != null) {
            sedentaryConfig.end = old_end_hour * 60
        }
        val old_interval = reminds.Interval
        if (old_interval != null) {
            sedentaryConfig.interval = old_interval
        }
        sedentaryConfig.setNotDisturbEnable(false)
        sedentaryConfig.setEnable(true)
        wristbandManager.setSedentaryConfig(sedentaryConfig).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info(" 久坐提醒发送成功 ")
        }, {
            AppLog.logger.error(" 久坐提醒发送失败  \n  ", it)
        })
    }

    /**
     * Ignores its argument and resends the unit and clock flags through applyFunctionConfig, the
     * same as setSwitchEnabled.
     */
    @SuppressLint("CheckResult")
    override fun setLoading(bool: Boolean) {
        applyFunctionConfig()
    }

    /**
     * Asks for the battery level on the io scheduler, stores the percentage in the device info
     * from BleService and posts a sticky UPDATE_TYPE_BATTERY event. Because the event is sticky, a
     * screen that subscribes later still gets the latest one. A failure is only logged.
     */
    override fun refreshData() {
        AppLog.logger.info("queryPower ")
        wristbandManager.requestBattery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<BatteryStatus> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(status: BatteryStatus) {
                        AppLog.logger.info("getBatteryCount  ${status.batteryCount}   getPercentage ${status.percentage}")
                        val info = BleService.getInstance().getDeviceInfo()
                        info.battery = status.percentage
                        info.a()
                        // Posted only after the new percentage has been written to the info
                        // object, so receivers read the updated value.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
                    }

                    override fun onError(e: Throwable) {
                        AppLog.logger.error("queryPower onError  ", e)
                    }
                })
    }

    /**
     * Sends a WristbandNotification with type -1 and an empty name, through the same send call as
     * real notifications.
     */
    @SuppressLint("CheckResult")
    override fun startScan() {
        AppLog.logger.info("通話結束")
        val notification = WristbandNotification()
        notification.type = -1
        notification.name = ""
        wristbandManager.sendWristbandNotification(notification).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("通知发送  $notification")
        }, {
            AppLog.logger.error(" notification send error  ", it)
        })
    }

    /**
     * Sends the current weather only if the connected version reports weather support; otherwise,
     * or without a config or version, nothing is sent. The forecast list is not used.
     */
    @SuppressLint("CheckResult")
    override fun showWeather(location: String?, temperature: Double, maxTemperature: Double, minTemperature: Double, weatherCode: Int, forecasList: List<LocalWeatherBean>) {
        val bleHTWristbandConfig = wristbandManager.wristbandConfig
        bleHTWristbandConfig?.wristbandVersion?.run {
            if (isWeatherEnabled) {
                var weatherType = 1
                val clearCodes = WeatherCodes.CLEAR_CODES
                // toInt truncates toward zero, so 21.7 becomes 21 and -3.6 becomes -3.
                val intTemperature = temperature.toInt()
                val intMaxTemperature = maxTemperature.toInt()
                val intMinTemperature = minTemperature.toInt()
                // Input codes 0 to 3 map to device codes 3, 1, 7 and 10. Any other input is sent
                // as 1, the same as input 1.
                val mWeatherCode = when (weatherCode) {
                    0 -> {
                        3
                    }
                    1 -> {
                        1
                    }
                    2 -> {
                        7
                    }
                    3 -> {
                        10
                    }
                    else -> {
                        1
                    }
                }
                wristbandManager.setWeather(intMaxTemperature, intTemperature, intMinTemperature, mWeatherCode, location)
                        .subscribe(
                                {
                                    AppLog.logger.info("发送天气 $minTemperature  $temperature  $maxTemperature $weatherType  $location")
                                },
                                {
                                    AppLog.logger.error("发送天气失败  ", it)
                                }
                        )
            }
        }
    }

    /**
     * Same as showMessage: flags an update as running, then starts a firmware update from the
     * given path.
     */
    override fun showAddress(filePath: String) {
        firmwareUpdating = true
        startUpdate(false, filePath)

    }

    override fun showUserInfo(userinfo: UserInfo) {
    }

    override fun showEmptyView() {
        syncLanguage()
    }

    /**
     * Closes the device link only when one is up. connectionDisposable is not disposed here,
     * unlike in updateUi.
     */
    override fun hideEmptyView() {
        if (wristbandManager.isConnected) {
            wristbandManager.close()
        }
    }

    override fun isConnected(): Boolean {
        return wristbandManager.isConnected
    }

    /**
     * Resets the wristband only while connected. BleService.reset is called only after the device
     * confirms.
     */
    @SuppressLint("CheckResult")
    override fun showLoading() {
        if (wristbandManager.isConnected) {
            wristbandManager.resetWristband().observeOn(AndroidSchedulers.mainThread()).subscribe({
                AppLog.logger.info("重置手环  ")
                BleService.getInstance().reset()
            }, {
                AppLog.logger.error(" 重置手环错误  ", it)
            })
        } else {
            AppLog.logger.info("设备未连接")
        }
    }

    /**
     * Asks the wristband to signal its location. The result is only logged.
     */
    @SuppressLint("CheckResult")
    override fun findDevice() { /*发送寻找设备*/
        wristbandManager.findWristband().observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("仿苹果 查找设备  ")
        }, {
            AppLog.logger.error("查找设备错误 ", it)
        })
    }

    /**
     * Closes the link and drops the connection-state subscription, so later state changes no
     * longer reach showDevice's handler. A failure to close is logged and does not stop the
     * cleanup. CONNECTION_FAILED is sent only when no update is running.
     */
    override fun updateUi() {
        try {
            wristbandManager.close()
        } catch (e1: Exception) {
            AppLog.logger.error("fitcloud disConnectBle ", e1)
        }
        // Must be disposed after close and set to null so showDevice can subscribe again cleanly.
        connectionDisposable?.dispose()
        connectionDisposable = null
        // During a firmware or dial transfer, the closed link is expected, so it is not reported.
        if (!firmwareUpdating) {
            BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
        }
    }

    /**
     * Connects to the scanned device with the user's profile, then follows its connection state.
     * On each CONNECTED event it reports success, reads the battery, syncs language and units,
     * saves version info, queries dials, alarms and config, enables the notification flags,
     * subscribes to device messages and starts a data sync. DISCONNECTED is reported only when no
     * update is running, and every other state is reported as connecting.
     */
    @SuppressLint("CheckResult")
    override fun showDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        val userinfo = BleService.getInstance().getUserInfo()
        val gender = userinfo.gender
        // Only a gender value of exactly 0 counts as male; a null value is sent as not male.
        val isMale = gender != null && gender == 0
        val height = userinfo.height
        val weight = userinfo.weight
        // 初始化参数 这里可以改成配置项
        wristbandManager.connect(bluetoothLeDevice.scanResult.bleDevice, "1", true, isMale, 18, height, weight)
        // Disposes any earlier state subscription before subscribing again, so repeated showDevice
        // calls do not leave several handlers reacting to the same state.
        connectionDisposable?.dispose()
        connectionDisposable = null
        connectionDisposable = wristbandManager
                .observerConnectionState()
                .subscribe(
                        { state ->
                            when (state) {
                                // Everything in this branch runs again on every reconnect, so each
                                // request here must tolerate being repeated.
                                ConnectionState.CONNECTED -> {
                                    AppLog.logger.info(" FitCloud 连接成功")
                                    // 连接成功
                                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                                    AppLog.logger.info("deviceConnectedSuccess")
                                    // refreshData and syncLanguage send their requests without
                                    // waiting, so these calls run alongside the requests below
                                    // instead of in sequence.
                                    refreshData()
                                    syncLanguage()
                                    applyFunctionConfig()
                                    val wristbandVersion = getWristbandConfig().wristbandVersion
                                    AppLog.logger.info("版本信息  wristbandVersion.getHardware()  ${wristbandVersion.hardware}")
                                    AppLog.logger.info("RawVersion()${wristbandVersion.rawVersion}")
                                    val info = BleService.getInstance().getDeviceInfo()
                                    val wristbandConfig = wristbandManager.wristbandConfig
                                    // The app version number is divided by 100 as a float. For
                                    // example, "125" becomes 1.25 and is saved as the text "1.25".
                                    val version = wristbandConfig.wristbandVersion.app.toInt() / 100.toFloat()
                                    // Strips leading zeros and lowercases, so "0007AB" becomes
                                    // "7ab". A value of only zeros becomes an empty string.
                                    var projectName = Regex("^(0+)").replace(wristbandVersion.project, "")
                                    projectName = projectName.lowercase()
                                    info.platformCode = projectName // 平台码
                                    info.version = version.toString()
                                    BleService.getInstance().saveDeviceInfo(info)
                                    // Posted after saveDeviceInfo, so receivers see the new
                                    // version and platform code.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION"))
                                    /**查询表盘*/
                                    wristbandManager.requestDialBinInfo()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(DialBinInfoHandler(this))
                                    /**查询闹钟*/
                                    wristbandManager.requestAlarmList()
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe(AlarmListSubscribeAction)
                                            .subscribe(
                                                    AlarmListHandler(this),
                                                    AlarmListErrorHandler
                                            )

                                    //获取 同步时间参数
                                    wristbandManager.requestWristbandConfig()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(WristbandConfigHandler(this))
                                    // Reads the raise-to-wake state from the config held right
                                    // now. The requestWristbandConfig reply above arrives later,
                                    // so this can store the older value.
                                    val config = wristbandManager.wristbandConfig
                                    val turnWristLightingConfig = config.turnWristLightingConfig
                                    val raiseEnable = turnWristLightingConfig.isEnable
                                    PreferenceHelper.putBoolean("IS_RAISE", raiseEnable)

                                    //设置通知
                                    val bleHTWristbandConfig = wristbandManager.wristbandConfig
                                    // Enables notification flags 2 to 13, 17 and 31 every time.
                                    // Flag 14 is added only when the version reports extra email
                                    // support, and flags 15 and 16 only for the Viber/Telegram
                                    // extension.
                                    val notificationConfig = bleHTWristbandConfig.notificationConfig
                                    notificationConfig.setFlagEnable(2, true)
                                    notificationConfig.setFlagEnable(3, true)
                                    notificationConfig.setFlagEnable(4, true)
                                    notificationConfig.setFlagEnable(5, true)
                                    notificationConfig.setFlagEnable(6, true)
                                    notificationConfig.setFlagEnable(7, true)
                                    notificationConfig.setFlagEnable(8, true)
                                    notificationConfig.setFlagEnable(9, true)
                                    notificationConfig.setFlagEnable(10, true)
                                    notificationConfig.setFlagEnable(11, true)
                                    notificationConfig.setFlagEnable(12, true)
                                    notificationConfig.setFlagEnable(13, true)
                                    val bleHTWristbandVersion = bleHTWristbandConfig.wristbandVersion
                                    if (bleHTWristbandVersion.isExtAncsEmail) {
                                        notificationConfig.setFlagEnable(14, true)
                                    }
                                    val htWristbandVersion = bleHTWristbandConfig.wristbandVersion
                                    if (htWristbandVersion.isExtAncsViberTelegram) {
                                        notificationConfig.setFlagEnable(15, true)
                                        notificationConfig.setFlagEnable(16, true)
                                    }
                                    notificationConfig.setFlagEnable(17, true)
                                    notificationConfig.setFlagEnable(31, true)
                                    wristbandManager.setNotificationConfig(notificationConfig)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(NotificationConfigAction, NotificationConfigErrorHandler)
                                    val observable = wristbandManager
                                            .observerWristbandMessage()
                                            .observeOn(AndroidSchedulers.mainThread())
                                    // Disposed before subscribing again, so a reconnect leaves
                                    // only one RemoteCommandConsumer handling device messages.
                                    messageDisposable?.dispose()
                                    messageDisposable = observable.subscribe(
                                            RemoteCommandConsumer<Any>(this)
                                    )
                                    // Ends the connect sequence with a sync. If an earlier sync is
                                    // still running, setSyncDate's guard makes this call do
                                    // nothing.
                                    setSyncDate(Date())
                                }
                                // While a firmware or dial transfer is running, the link drop is
                                // expected and nothing is sent to BleService.
                                ConnectionState.DISCONNECTED -> {
                                    if (firmwareUpdating) {//判断当前是否是升级或者发送表盘
                                        // 升级或发送表盘时不上报断开
                                    } else {
                                        BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                                    }
                                }
                                else -> {
                                    // Every state other than CONNECTED and DISCONNECTED is
                                    // reported as connecting.
                                    AppLog.logger.info("连接中")
                                    BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                                }
                            }
                        },
                        {
                            AppLog.logger.error(" observerConnectionState error  ", it)
                        }
                )
    }

    /**
     * Forwards a phone notification to the wristband. The content is "text:title" and the name is
     * the title. The source package picks the device's app type, and unlisted packages get -1. SMS
     * keeps only the text as content, and calls use the text as the caller name. Notifications
     * from com.android.incallui are dropped before sending.
     */
    @SuppressLint("CheckResult")
    override fun showNotification(notification: NotificationDate) {
        AppLog.logger.info("fit Cloud  准备发送通知消息  $notification ")
        val notification1 = WristbandNotification()
        notification1.content = notification.contentText + ":" + notification.contentTitle
        notification1.name = notification.contentTitle
        val type = when(notification.pkg) {
            "com.tencent.mobileqq" -> {
                5 ///腾讯QQ
            }
            "com.tencent.mm" -> {
                6 ///微信
            }
            "com.whatsapp" -> {
                12 //whatsapp
            }
            "com.facebook.orca" -> {
                14 //fb-m
            }
            "com.twitter.android" -> {
                8  //twitter
            }
            "com.linkedin.android" -> {
                9  //linkedin
            }
            "com.instagram.android" -> {
                10 //instagram
            }
            "com.facebook.katana" -> {
                7  //fb
            }
            // SMS and dialer packages come from DialerInfo. Their branches also change the content
            // or the name before the type is chosen.
            DialerInfo.smsPackage -> {
                notification1.content = notification.contentText.toString()
                4 //sms
            }
            DialerInfo.dialerPackage -> {
                notification1.name = notification.contentText
                1 //call
            }
            "jp.naver.line.android" -> {
                13 //line
            }
            "com.viber.voip" -> {
                19 //viber
            }
            "com.skype.raider" -> {
                16 //skype
            }
            else -> {
                -1
            }
        }
        // This check runs after the mapping, so the content and name changes above have already
        // been made. They are discarded because the method returns.
        if (notification.pkg == "com.android.incallui") {
            AppLog.logger.info("来电的垃圾消息")
            return
        }
        // The type is narrowed to a byte. All mapped values and -1 fit without change.
        notification1.type = type.toByte()
        AppLog.logger.info("发送通知 " + notification1.content + " " + notification1.name + "  " + notification1.type)
        wristbandManager.sendWristbandNotification(notification1).observeOn(AndroidSchedulers.mainThread()).subscribe({
            AppLog.logger.info("通知发送  $notification1")
        }, {
            AppLog.logger.error(" notification send error  ", it)
        })
    }

    /**
     * Process-wide holders. The device, the manager and the config are each created on first use
     * under a lock and then reused.
     */
    companion object {

        /**
         * Shared WristbandDevice instance. Its init block creates the DfuManager the first time
         * value is read.
         */
        val deviceLazy: Lazy<WristbandDevice> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WristbandDevice()
        }

        val wristbandManagerLazy: Lazy<WristbandManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WristbandApplication.getWristbandManager()
        }

        /**
         * Returns the config object read on the first call. Later calls do not read the manager's
         * property again, whereas other methods read wristbandManager.wristbandConfig directly.
         */
        fun getWristbandConfig(): WristbandConfig {
            return wristbandConfigLazy.value
        }

        /**
         * Depends on wristbandManagerLazy, so the first read also creates the manager if it does
         * not exist yet.
         */
        val wristbandConfigLazy: Lazy<WristbandConfig> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            wristbandManagerLazy.value.wristbandConfig
        }
    }

}
