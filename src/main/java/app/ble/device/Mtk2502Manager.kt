/*
 * Runs one kind of Bluetooth watch through KCTBluetoothManager. It sends command packets built by
 * BLEBluetoothManager and turns the watch's parsed replies into saved steps, sleep, heart-rate and
 * sport records. Raw bytes from the watch reach onCommand_d2a and are parsed by
 * KCTBluetoothCommand. The results come back through receiveListener into receiveData, which
 * branches on a numeric reply type and often answers with an acknowledgement packet. When the
 * connection state reaches 3, the manager pushes configuration, time and language, requests all
 * stored data and checks the device name against a remote-config list. Sport downloads keep a
 * shared cursor in indexArr, packetCount and currentIndex, which type 17 sets up and type 18
 * advances.
 */
package app.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.base.DeviceView
import app.constants.DialerInfo
import app.event.MessageEvent
import app.findphone.RingAndVibPlayer as FindPhonePlayer
import app.net.api.BtDeviceApi
import app.util.AppHelper
import app.util.AppLog
import app.util.PreferenceHelper
import app.util.DateUtils
import app.util.RetrofitClient
import app.util.AppContext as UIUtils
import app.locale.LocaleUtils
import app.util2.ByteUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valbelia.bluetooth.KCTBluetoothManager
import com.valbelia.bluetooth.bean.BluetoothLeDevice
import com.valbelia.bluetooth.callback.IConnectListener
import com.valbelia.command.BLEBluetoothManager
import com.valbelia.command.IReceiveListener
import com.valbelia.command.KCTBluetoothCommand
import com.mediatek.ctrl.notification.NotificationController
import com.mediatek.ctrl.notification.NotificationData
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.DeviceProtocol
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.query
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * There is one instance, reached through getInstance. Its DeviceView overrides let the rest of the
 * app send notifications, weather, units, camera, reset and find-device commands. Many of the
 * overrides are empty and do nothing for this watch.
 */
class Mtk2502Manager : DeviceView {
    companion object {

        /**
         * The instance is created on the first getInstance call. SYNCHRONIZED makes concurrent
         * first calls share one object, so the listener registration in init happens once.
         */
        private val lazyInstance: Mtk2502Manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Mtk2502Manager()}
        @JvmStatic
        fun getInstance(): Mtk2502Manager {return lazyInstance}
        /**
         * This companion-level handle is used only to register and unregister connectListener.
         * Sending, closing and reading the connection state go through the kctBluetoothManager
         * field further down.
         */
        private val bluetoothManager: KCTBluetoothManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {KCTBluetoothManager.getInstance()}
    }

    /**
     * findDevice sets this flag and the next type 40 reply clears it. While it is true, a type 40
     * reply does not start the phone's ring and vibration player.
     */
    var phoneFinding = false
    /**
     * Holds the number of sport indices from the last type 17 reply. While it is 0, a saved type
     * 18 record requests no further record.
     */
    var packetCount = 0
    /**
     * Position in indexArr of the sport record being downloaded. Type 17 resets it to 0, and it
     * moves forward by one after each full type 18 record is saved.
     */
    var currentIndex = 0
    /**
     * Holds the sport indices as strings, split from the comma list of a type 17 reply. Each entry
     * goes through Integer.valueOf when it is requested, so a non-numeric entry throws at that
     * point.
     */
    var indexArr = arrayOf("")

    /**
     * Receives connection events and raw data from the Bluetooth manager. It is registered in init
     * and removed only by finishActivity.
     */
    var connectListener: IConnectListener = object : IConnectListener {
        // Every inbound packet goes to KCTBluetoothCommand for parsing. That parser reports
        // through receiveListener, so each reply ends up in receiveData.
        override fun onCommand_d2a(bytes: ByteArray) {
            AppLog.log( "MTK onCommand_d2a $bytes")
            KCTBluetoothCommand.getInstance().d2a_MTK_command(bytes, receiveListener)
        }

        // Scan results and connect callbacks are only logged here. Connection progress is handled
        // in onConnectState.
        override fun onScanDevice(bluetoothLeDevice: BluetoothLeDevice) {
            AppLog.log(" onScanDevice  p0  $bluetoothLeDevice")
        }

        override fun onConnectDevice(device: BluetoothDevice) {
            AppLog.log(" onConnectDevice  p0  $device")

        }

        // Maps the numeric newState to broadcast actions. 3 counts as connected, the same value
        // isConnected tests. 0 and 4 count as failure and 2 as connecting, while 5 and 6 are only
        // logged.
        override fun onConnectState(bluetoothDevice: Int, newState: Int) {

            AppLog.log( " state  $bluetoothDevice  " +
                    " newState   " +
                    "$newState  device  ${BleService.getInstance().getDeviceInfo()} ")
            when (newState) {
                3 -> {
                    AppLog.log( "连接成功")
                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")

                    // Configuration and time go out first, then language, then setSyncDate's data
                    // requests. The watch therefore gets setup packets before any sync request.
                    this@Mtk2502Manager.sendCommand( BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack()) //发送手表配置指令
                    this@Mtk2502Manager.sendCommand( BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKTime_pack(UIUtils.getContext())) //发送时间指令
                    // A failure in syncLanguage is caught and logged, so the data sync and the
                    // device-name check below still run.
                    try {
                        this@Mtk2502Manager.syncLanguage()
                    }catch (e:Exception){
                        e.printStackTrace()
                        AppLog.logError("语言同步出错 ",e)
                    }

                    this@Mtk2502Manager.setSyncDate(Date()) //同步数据

                    // The remote value btdevice_list is read as a JSON array of DeviceProtocol
                    // objects. Names from each object's own btdevice_list are collected into
                    // deviceList.
                    val remoteConfig = OSportApplciation.getRemoteConfig()
                    remoteConfig.a()
                    val deviceListStr = remoteConfig.getString("btdevice_list")
                    val deviceList = ArrayList<String>()
                    if (deviceListStr.isNotEmpty()) {
                        AppLog.logWithTag("FBRCUtils", "deviceListStr :$deviceListStr")
                        try {
                            val jsonParser = JsonParser()
                            val jsonElements = jsonParser.parse(deviceListStr)
                            for (element in jsonElements.asJsonArray) {
                                val gson = Gson()
                                val deviceProtocol = gson.fromJson(
                                    element,
                                    DeviceProtocol::class.java)
                                // 按设备名匹配
                                val prototcol = "deviceName"
                                // The local prototcol is fixed to deviceName, so only the name
                                // lists are collected.
                                if (prototcol == "deviceName") {
                                    for (s in deviceProtocol.btdevice_list) {
                                        deviceList.add(s)
                                    }
                                } else if (prototcol == "protocol") {
                                    deviceList.add(deviceProtocol.protocol)
                                }
                            }
                        } catch (e: IllegalStateException) {
                            // asJsonArray throws IllegalStateException when the value is not a
                            // JSON array. The list then stays as it was before the failing
                            // element.
                            AppLog.logWithTag("FBRCUtils", "异常捕获")
                        }
                    } else {
                        AppLog.logWithTag("FBRCUtils", "deviceListStr is null")
                    }
                    /**
                     * 与远程配置的手表名都不匹配时 上传绑定手表
                     */
                    val deviceName = BleService.getInstance().getDeviceInfo().bleName
                    // A device is reported only when it has a name and that name is in none of the
                    // collected lists. With an empty or unreadable remote list, every named device
                    // is reported.
                    if (deviceName != null && !deviceList.contains(deviceName)) {
                        val remoteConfig2 = OSportApplciation.getRemoteConfig()
                        remoteConfig2.a()
                        val btdevice_url = remoteConfig2.getString("btdevice_url")
                        var btDeviceUrl = ""
                        // Stripping z_btdevice.php leaves the directory part of the configured
                        // endpoint, which becomes the Retrofit base address. An empty config value
                        // gives an empty URL, and the report is skipped.
                        btDeviceUrl = if (btdevice_url.isNotEmpty()) btdevice_url
                            .replace("z_btdevice.php", "") else ""
                        AppLog.logWithTag("MTK2502Manager", "btDeviceUrl :$btDeviceUrl")
                        val hasblanks = btDeviceUrl.isNotEmpty()
                        // Any value beginning with http passes, which includes https. Anything
                        // else skips the upload.
                        if ((btDeviceUrl.startsWith("http") || btDeviceUrl.startsWith("https"))
                            && hasblanks
                        ) {
                            val app_package_name = AppHelper.getPackageName(UIUtils.getContext())
                            val dip = AppHelper.getVersionCode(UIUtils.getContext()).toString()
                            //去掉中间的空格
                            var deviceNTrim = deviceName
                            // Whitespace is removed and letters are uppercased, so a name such as
                            // "Watch 25 a" is sent as "WATCH25A".
                            deviceNTrim = deviceNTrim.replace("\\s".toRegex(), "")
                            deviceNTrim = deviceNTrim.uppercase()
                            // The query runs on the io scheduler and is observed on the main
                            // thread. It passes the package name, version code, "1" and "mtk2502",
                            // and the three callbacks given to subscribe do nothing with the
                            // reply.
                            RetrofitClient.DEFAULT_INSTANCE.createRetrofit(btDeviceUrl) // 创建 retrofit 对象 (设置访问地址)
                                .create(BtDeviceApi::class.java)
                                .queryBtDevice(deviceNTrim,
                                    app_package_name,
                                    dip,
                                    "1",
                                    "mtk2502")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { jsonElement -> }, { throwable -> }) {}

                        }
                    }
                }

                // Failure states only broadcast CONNECTION_FAILED. No cleanup or retry is done in
                // this branch.
                0, 4 -> {
                    AppLog.log( "连接失败")
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                    AppLog.log( "设备连接失败 ")
                }

                2 -> {
                    AppLog.log( "连接中")
                    BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                    AppLog.log( "设备连接中 ")
                }
                5 -> {
                    AppLog.log( "授权发起")
                }
                6 -> {
                    AppLog.log( "授权拒绝")
                }
            }
        }
    }

    /**
     * connectListener is declared above this block, so it is already built when it is registered
     * here.
     */
    init {
        bluetoothManager.registerListener(connectListener)
    }

    /**
     * Wraps receiveData so that any exception is logged instead of escaping to the parser. This
     * covers a failed cast, a bad number or a !! on an unparsable date. Handling stops at the
     * failing step, so any acknowledgement after that step is not sent.
     */
    val receiveListener: IReceiveListener = IReceiveListener { type, success, objects ->
        try {
            receiveData(type, success, objects)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.logFailure("数据解析错误  $e")
        }
    }

    /**
     * Used for sending, closing and reading the connection state.
     */
    val kctBluetoothManager: KCTBluetoothManager = KCTBluetoothManager.getInstance()

    /**
     * @param type //接收类型
     * @param anys //通知消息内容
     */
    fun receiveData(type: Int, success: Boolean, anys: Array<Any>) {
        AppLog.log("receiveBTDada  type $type")

        // Type 0 carries the watch's info map. Only battery is acted on, and it must be present as
        // a String or the cast throws. The other fields are just logged.
        if (type == 0) { //回复手表信息
            val infoMap = anys[0] as HashMap<*, *>
            val name = infoMap["name"] as String?
            val version = infoMap["version"] as String?
            val display = infoMap["display"] as String?
            val pedometer = infoMap["pedometer"] as String?
            val sleep = infoMap["sleep"] as String?
            val heart = infoMap["heart"] as String?
            val sit = infoMap["sit"] as String?
            val goal = infoMap["goal"] as String?
            val sex = infoMap["sex"] as String?
            val height = infoMap["height"] as String?
            val weight = infoMap["weight"] as String?
            val birth = infoMap["birth"] as String?
            val alarm = infoMap["alarm"] as String?
            val alartType = infoMap["alart_type"] as String?
            val battery = infoMap["battery"] as String
            AppLog.log("ruturnConfig: 平台名称$name")
            AppLog.log("ruturnConfig: 协议版本$version")
            AppLog.log("ruturnConfig: 分辨率$display")
            AppLog.log("ruturnConfig: 未同步的计步条数$pedometer")
            AppLog.log("ruturnConfig: 未同步的睡眠条数$sleep")
            AppLog.log("ruturnConfig: 未同步的心率条数$heart")
            AppLog.log("ruturnConfig: 久坐条数$sit")
            AppLog.log("ruturnConfig: 目标步数$goal")
            AppLog.log("ruturnConfig: 性别$sex")
            AppLog.log("ruturnConfig: 身高$height")
            AppLog.log("ruturnConfig: 体重$weight")
            AppLog.log("ruturnConfig: 生日$birth")
            AppLog.log("ruturnConfig: 闹钟个数$alarm")
            AppLog.log("ruturnConfig: 提醒方式$alartType")
            AppLog.log("ruturnConfig: 电量值$battery")
            // A non-empty battery value must be numeric. It updates the stored device info, sets
            // its type to DEVICE_2502, saves it and posts UPDATE_TYPE_BATTERY on the default
            // EventBus.
            if (battery.isNotEmpty()) {
                val deviceInfo = BleService.getInstance().getDeviceInfo()
                deviceInfo.battery = battery.toInt()
                deviceInfo.deviceType = "DEVICE_2502"
                BleService.getInstance().saveDeviceInfo(deviceInfo)
                EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_BATTERY"))
            }

        } else if (type == 10) { //运动数据
            // An empty string in place of the list means there are no records. The branch returns
            // before its closing acknowledgement.
            if (anys[0] is String) if (anys[0] == "") return
            var totalStepCount = 0 // 步数记录
            var totalDistance = 0f // 距离记录
            var totalCalories = 0f // 卡路里记录
            // Daily totals. Each record overwrites the running values, and every record is saved
            // under its date field, or the current time when it has none.
            val runArrayList = anys[0] as List<HashMap<String, Any>>
            for (runInfoMap in runArrayList) {
                val dateStr = runInfoMap["date"] as String?
                val stepStr = runInfoMap["step"] as String?
                val calorieStr = runInfoMap["calorie"] as String?
                val distanceStr = runInfoMap["distance"] as String?
                val timeStr = runInfoMap["time"] as String?
                var date = Date()
                if (dateStr != null) {
                    // A date that fails to parse falls back to the current time, so the record is
                    // still saved.
                    date = DateUtils.parseDate(dateStr, "yyyy-MM-dd") ?: date
                }
                if (stepStr != null) {
                    totalStepCount = stepStr.toInt()
                }
                if (distanceStr != null) {
                    // Raw distance is divided by 10000, so "12345" becomes 1.2345.
                    totalDistance = distanceStr.toFloat() / 10000 //公里
                }
                if (calorieStr != null) {
                    // Raw calories are divided by 10, so "250" becomes 25.0.
                    totalCalories = calorieStr.toFloat() / 10 // 卡路里记录 千卡
                }
                HealthDataSaver.saveStepData(date, totalStepCount,
                     totalDistance, totalCalories )
            }
            // The daily run data is acknowledged only after every record in the list has been
            // saved.
            sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllRun_pack())
        } else if (type == 35) {
            AppLog.log( "MTK  单位设置返回 ${anys[0]} ")

        } else if (type == 11) { //分段日步
            if (anys[0] is String) if (anys[0] == "") return
            if (success) {
                // A two-value reply carries an index and a total as strings, and it is answered
                // with them in that order. Any other shape is a list of step segments.
                if (anys.size == 2) {
                    AppLog.log( "objects.length == 2 ")
                    val index = Integer.valueOf(anys[0] as String).toInt()
                    val sum = Integer.valueOf(anys[1] as String).toInt()
                    sendCommand( BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstRun_pack(index, sum))

                } else {
                    val runArrayList = anys[0] as List<HashMap<String, Any>>
                    for (runInfoMap in runArrayList) {
                        var date = Date()
                        AppLog.log( "2503 历史计步  $runInfoMap")
                        val dateStr = runInfoMap["date"] as String
                        val stepStr = runInfoMap["step"] as String?
                        val calorieStr = runInfoMap["calorie"] as String?
                        val distanceStr = runInfoMap["distance"] as String?
                        val timeStr = runInfoMap["time"] as String?
                        val firstDate = DateUtils.normalizeDate(dateStr)
                        // A record missing any of step, time, calorie or distance is logged and
                        // skipped. The null fallbacks further down therefore never apply to a
                        // saved record.
                        if (stepStr.isNullOrEmpty() ||
                            timeStr.isNullOrEmpty() ||
                            calorieStr.isNullOrEmpty() ||
                            distanceStr.isNullOrEmpty()
                        ) {
                            AppLog.log( "2503分段步数 存在脏数据 stepStr $stepStr  timeStr $timeStr  calorieStr  $calorieStr  distanceStr $distanceStr")
                            continue
                        }
                        try {
                            // The normalised date and the time are joined and parsed as yyyy-MM-dd
                            // HH:mm. If that fails, !! throws, the catch logs it and date stays at
                            // the current time.
                            date = DateUtils.parseDate("$firstDate $timeStr", "yyyy-MM-dd HH:mm")!!
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppLog.log("格式化日期错误 $e")
                        }
                        val step = if (stepStr != null) {
                            stepStr.toInt()
                        } else {
                            0
                        }

                        val calorie = if (calorieStr != null) {
                            calorieStr.toFloat() / 10
                        } else {
                            0f
                        }
                        val distance = if (distanceStr != null) {
                            distanceStr.toFloat() / 10000
                        } else {
                            0f
                        }

                        // Segments are saved with saveStepIfAbsent, while the daily totals in type
                        // 10 use saveStepData.
                        HealthDataSaver.saveStepIfAbsent(date, step,
                             distance, calorie)
                    }
                }
            }
        } else if (type == 12) { //睡眠
            // Type 12 only answers with the daily sleep acknowledgement. Sleep segment lists are
            // handled by type 13.
            sendCommand(
                BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack()) //同步日睡眠数据

        } else if (type == 13) {
            if (anys[0] is String) if (anys[0] == "") return
            if (success) {
                // Exceptions from saveSleepData are caught here. A bad record stops the rest of
                // that list, but receiveListener never sees the exception.
                try {
                    //保存睡眠数据
                    saveSleepData(anys[0] as List<HashMap<String, Any>>)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLog.logException("2502分段睡眠接收异常  ", e)
                }
            }
        } else if (type == 24) { //实时心率
            // anys[1] holds the live heart rate. anys[0] is only checked for the empty-string
            // case.
            if (anys[0] is String) if (anys[0] == "") return
            if (success) {
                AppLog.log("當前心率  $anys")
                val heartRate = Integer.valueOf(anys[1].toString())
                HealthDataSaver.saveHeartRate(heartRate)
            }
        } else if (type == 14) {
            // Type 14 records carry full timestamps. A record with no date uses the current time,
            // while an unparsable date throws out of the whole branch and skips the
            // acknowledgement.
            if (anys[0] is String) {
                if (anys[0] == "") {
                    AppLog.log("MTK_HISTORY_HR 數據為空")
                    return
                }
            }
            if (success) {
                val runArrayList = anys[0] as List<HashMap<String, Any>>
                for (runInfoMap in runArrayList) {
                    AppLog.log("歷史心率  $runInfoMap")
                    val dateStr = runInfoMap["date"] as String?
                    var date = Date()
                    if (dateStr != null) {
                        date = DateUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss")!!
                    }
                    // The heart value goes through toString, so a missing key becomes "null" and
                    // Integer.valueOf throws.
                    val heart = Integer.valueOf(runInfoMap["heart"].toString())
                    HealthDataSaver.saveHistoryHeartRate(heart, date)
                }
            }
            // The history acknowledgement is sent even when success is false. It is not sent when
            // the first value was an empty string.
            sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKHeart_pack())
        } else if (type == 17) {
            if (anys[0] is String) if (anys[0] == "") return
            if (success) { //手表返回所有已存储的运动索引
                // Each string in anys resets the cursor, so with several strings only the last
                // list is kept. A reply of "3,7,9" gives packetCount 3, and index 3 is requested
                // first.
                for (`object` in anys) {
                    val str = `object` as String
                    indexArr = Regex("[,]").split(str, 0).toTypedArray()
                    packetCount = indexArr.size
                    currentIndex = 0 //下标值初始化
                    if (packetCount > 0) {
                        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(
                            Integer.valueOf(indexArr[0])))
                    }
                }
            }
        } else if (type == 18) { //运动数据
            if (anys[0] is String) if (anys[0] == "") return
            if (success) {
                // A three-value reply is a packet header. Its index, total and sport index are
                // answered in that order after a 100 ms delay, posted to the main looper.
                if (anys.size == 3) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val index = Integer.valueOf(anys[0] as String).toInt()
                        val sum = Integer.valueOf(anys[1] as String).toInt()
                        val sportIndex = Integer.valueOf(anys[2] as String).toInt()
                        sendCommand(
                            BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(index, sum, sportIndex))

                    }, 100)
                } else {
                    // A map reply is one whole sport record. Keys read with "as String" must
                    // exist, or the cast throws before the acknowledgement and nothing is saved.
                    val sportInfoMap = anys[0] as HashMap<String, Any>
                    AppLog.log("2502 運動 ：\n $sportInfoMap")
                    val packet_sum = sportInfoMap["packet_sum"]
                    val packet_index = sportInfoMap["packet_index"]
                    val sportType = sportInfoMap["sportType"].toString().toInt()
                    val sport_index = sportInfoMap["sport_index"]
                    val startTime = sportInfoMap["startTime"]

                    val timeStr = sportInfoMap["time"]

                    val distance = sportInfoMap["distance"]
                    val calorie = sportInfoMap["calorie"]
                    var paceStr = ""
                    if (sportInfoMap["pace"] != null) {
                        paceStr = sportInfoMap["pace"].toString()
                    }
                    val speed = sportInfoMap["speed"]
                    var CadenceStr: String? = ""
                    if (sportInfoMap["frequency"] != null) {
                        CadenceStr = sportInfoMap["frequency"].toString()
                    }
                    val step = sportInfoMap["steps"] as String
                    val altitude = sportInfoMap["altitude"] as String
                    val heart = sportInfoMap["heart"] as String
                    val pauseTime = sportInfoMap["pauseTime"]
                    val pauseNumber =
                        sportInfoMap["pauseNumber"] as String //暂停次数
                    val maxStride = sportInfoMap["maxStride"] as String
                    val minStride = sportInfoMap["minStride"] as String
                    var heartArray = sportInfoMap["heartArray"] as String
                    val CadenceArray = sportInfoMap["frenquencyArray"] as String?
                    val speedArray = sportInfoMap["speedArray"]
                    var paceArray = sportInfoMap["paceArray"] as String
                    val altitudeArray = sportInfoMap["altitudeArray"]
                    val incrementalData =
                        sportInfoMap["incrementalData"] as List<HashMap<String, Any>>?
                    var averHeart = if (heart.isNotEmpty()) {
                        heart.toInt()
                    } else {
                        0
                    }
                    val averCadence = if (CadenceStr==null || CadenceStr.isEmpty()) {
                        0
                    } else {
                        CadenceStr.toInt()
                    }

                    var averPace = if (paceStr==null || paceStr.isEmpty()) {
                        0
                    } else {
                        paceStr.toInt()
                    }
                    val hearts = ArrayList<Int>()
                    val paces = ArrayList<Int>()
                    // Per-point entries are appended to the watch's arrays with ":" separators.
                    // The local pace takes heartRate and heart1 takes pace, so hearts and
                    // heartArray get heart rates, while paces and paceArray get paces. From an
                    // empty heartArray, entries 120 and 130 give "120:130:".
                    if (incrementalData != null) { //新增心率或步速数据不为空
                        for (data in incrementalData) {
                            val pace = data["heartRate"].toString().toInt()
                            hearts.add(pace)
                            val heart1 = data["pace"].toString().toInt()
                            paces.add(heart1)
                            heartArray = heartArray + pace + ":"
                            paceArray = paceArray + heart1 + ":"
                        }
                    }

                    //数组有效时，以数组平均、最大、最小值为运动度量数据
                    var maxPace = averPace
                    var minPace = averPace
                    // Averages use integer division and truncate. Paces 300, 310 and 306 give 916
                    // / 3 = 305, with max 310 and min 300.
                    if (paces.isNotEmpty()) {
                        averPace = paces.sum() / paces.size
                        maxPace = Collections.max(paces)
                        minPace = Collections.min(paces)
                    }
                    var maxHeart = averHeart
                    var minHeart = averHeart
                    if (hearts.isNotEmpty()) {
                        averHeart = hearts.sum() / hearts.size
                        maxHeart = Collections.max(hearts)
                        minHeart = Collections.min(hearts)
                    }
                    val trajectoryStr = sportInfoMap["trajectoryArray"] as String
                    // The record is acknowledged before it is saved, and only when all three keys
                    // are present. The arguments are sport_index, then packet_sum, then
                    // packet_index.
                    if (packet_sum != null && packet_index != null && sport_index != null) {
                        val index = Integer.valueOf(sport_index.toString()).toInt()
                        val sum = Integer.valueOf(packet_sum.toString()).toInt()
                        val sportIndex = Integer.valueOf(packet_index.toString()).toInt()
                        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(index,
                            sum,
                            sportIndex))
                    }
                    // startTime separates its fields with "|". If it cannot be parsed, !! throws,
                    // so the record is not saved and the next index is not requested.
                    val date = DateUtils.parseDate(startTime.toString(), "yyyy|MM|dd|HH|mm|ss")!!
                    var sportId = sportType
                    // Types 1 to 5 keep their number, 11 becomes 6 and 18 becomes 7. Any other
                    // type passes through unchanged.
                    when (sportType) {
                        1 -> {
                            sportId = 1
                        }
                        2 -> {
                            sportId = 2
                        }
                        3 -> {
                            sportId = 3
                        }
                        4 -> {
                            sportId = 4
                        }
                        5 -> {
                            sportId = 5
                        }
                        11 -> {
                            sportId = 6
                        }
                        18 -> {
                            sportId = 7
                        }
                        else -> {
                            sportId = sportType
                        }
                    }
                    var arrayList: ArrayList<GpsBean>? = null
                    // A trajectory of "0" or "" leaves arrayList null. Otherwise points are
                    // separated by ":", and each point holds longitude then latitude split by "|".
                    if (trajectoryStr != "0") {
                        if (trajectoryStr != "") {
                            arrayList = ArrayList()
                            val arraysTra = trajectoryStr.split(":")

                            for (i in arraysTra.indices) {
                                val dateSub = arraysTra[i].split("|")
                                // Malformed points are skipped, but i still counts them. The pace
                                // paired with a point is therefore picked by its position in the
                                // raw list.
                                if (dateSub.size < 2) continue
                                if (dateSub[0].isEmpty() || dateSub[1].isEmpty()) continue
                                val pinggong = java.lang.Double.parseDouble(dateSub[0]) //经度
                                val pingwei = java.lang.Double.parseDouble(dateSub[1]) //纬度
                                val cadence = if (paces.size > i) paces[i] else null
                                // Every point carries the record's start date rather than a time
                                // of its own. Latitude is passed before longitude.
                                val locationBean = GpsBean(null, date, pingwei, pinggong, null, null, cadence)
                                arrayList.add(locationBean)

                            }
                        }

                    }
                    // Distance is divided by 1000 here, and the average cadence fills three
                    // cadence arguments. The time and step strings must be numeric or the save
                    // throws.
                    HealthDataSaver.saveSportWithTrack(date, sportId, timeStr.toString().toLong(), step.toInt(), distance.toString().toFloat() / 1000, calorie.toString().toFloat(), maxHeart, minHeart, averHeart, averCadence, averCadence, averCadence, maxPace, minPace, averPace, heartArray, paceArray, CadenceArray, arrayList, 2)

                    /**
                     * 还有未同步的运动 继续发送下一个索引
                     */
                    if (packetCount > 0 && indexArr.isNotEmpty()) {
                        currentIndex++ //对后续运动索引下标位移
                        if (currentIndex < packetCount) {
                            sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(
                                Integer.valueOf(indexArr[currentIndex])))
                        }
                    }
                }
            }
        } else if (type == 22) { //相机控制
            if (anys[0] is String) if (anys[0] == "") return
            AppLog.log("MTK_CAMERA_STATE ${anys[0]}")
            val cameraState = anys[0] as String
            // "0", "1" and "2" are passed on directly, though handleCameraState acts only on "0"
            // and "1". A "REQ" reply with a second value is handled the same way and then answered
            // with the camera packet built from false.
            when (cameraState) {
                "0", "1", "2" -> {
                    val state = anys[0] as String
                    handleCameraState(state)
                }
                "REQ" -> { //手表请求
                    if (anys.size > 1) {
                        handleCameraState(anys[1] as String)
                        sendCommand(
                            BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false))
                    }
                }
            }
        } else if (type == 40) { //响铃寻机
            AppLog.log("isPhoneFind  $phoneFinding $anys")
            // The ring starts only when the watch sends true and phoneFinding is false. In every
            // other case the flag is cleared, so after findDevice the next type 40 reply resets it
            // instead of ringing. The Boolean cast is skipped while phoneFinding is true.
            if (!phoneFinding && anys[0] as Boolean) {
                FindPhonePlayer.getInstance(UIUtils.getContext())?.start() //启动手机寻铃控制
            } else {
                phoneFinding = false
            }
        }
    }

    /**
     * Turns a list of sleep-mode change points into timed segments and one summary. Each point's
     * span runs from the previous kept point and is charged to the previous point's mode. mode
     * starts from the first record and takes each record's own mode once its span has been
     * counted.
     */
    fun saveSleepData(objects: List<HashMap<String, Any>>) {

        AppLog.log("save2503SleepData  $objects")

        // firstDate is only logged. lastTime decides the date under which the summary is saved.
        var firstDate = Date()
        var mode = 0
        var lastTime = Date()
        var deep = 0
        var light = 0
        var wake = 0
        var lastMin = 0

        if (objects.isNotEmpty()) {
            val first = objects.first()
            val dateStr = first["date"] as String
            val timeStr = first["time"] as String
            AppLog.log("dateStr $dateStr timeStr $timeStr  first $first")
            val date = DateUtils.normalizeDate(dateStr)
            // An unparsable first record falls back to the current time, while the last record
            // uses !! and throws instead.
            firstDate = DateUtils.parseDate("$date $timeStr", "yyyy-MM-dd HH:mm") ?: Date()
            val modeStr = first["mode"] as String?
            mode = Integer.valueOf(modeStr ?: "0")

            val last = objects.last()
            val dateStr1 = last["date"] as String
            val timeStr1 = last["time"] as String
            lastTime = DateUtils.parseDate("${DateUtils.normalizeDate(dateStr1)} $timeStr1", "yyyy-MM-dd HH:mm")!!

        }

        for (objectMap in objects) {
            AppLog.log( "2503分段睡眠接收 $objectMap ")
            val dateStr = objectMap["date"] as String
            val date = DateUtils.normalizeDate(dateStr)
            val timeStr = objectMap["time"] as String
            var highLow = DateUtils.parseDate("$date $timeStr","yyyy-MM-dd HH:mm")!!
            // mode must be present and numeric, or the rest of the list is abandoned at this
            // record.
            val newMode = Integer.valueOf((objectMap["mode"] as String?)!!) //返回的模式
            val pack_index_str = objectMap["pack_index"] as String?
            val pack_sum_str = objectMap["pack_sum"] as String?

            if (pack_index_str != null && pack_sum_str != null) {
                val sum = pack_sum_str.toInt()
                val index = pack_index_str.toInt()
                sendCommand(
                    BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstSleep_pack(sum, index))
            }
            val cycleTime = Regex("[:]").split(timeStr, 0).toTypedArray()
            val hour = cycleTime[0].toInt()
            val minute = cycleTime[1].toInt()
            // Records timed before noon are kept only when dated today or yesterday. A kept one
            // has its segment time moved back one day. A skipped record also leaves lastMin and
            // mode unchanged.
            if (hour < 12) {
                val formatDate = DateUtils.formatDate(Date(), "yyyy-MM-dd")
                val lastDate = DateUtils.previousDay(Date())
                AppLog.log( "firstDate $firstDate  date  $highLow")
                // 中午前的数据只保留今天和昨天的
                if (date != formatDate && date != DateUtils.formatDate(lastDate, null)) continue
                AppLog.log( "切换为前一天数据")
                highLow = DateUtils.previousDay(highLow)
            }
            // curTime is minutes since midnight, so 23:30 is 1410. When lastMin is 0, as it is for
            // the first record, it takes curTime, so that segment lasts 0 minutes.
            val curTime = 60 * hour + minute
            if (lastMin == 0) lastMin = curTime
            var midTime = curTime
            // Crossing midnight adds 1440. From 23:30 (1410) to 00:15 (15), midTime is 1455 and
            // the cycle is 45. lastMin then stays above 1440, and later times keep the same shift.
            if (curTime < lastMin) midTime = curTime + 1440
            var cycle = midTime - lastMin
            // A gap over 1200 minutes is folded to 1440 minus the gap, so 1300 becomes 140.
            if (cycle > 1200) cycle = 1440 - cycle
            // A previous mode of 0 adds to wake and saves segment mode 0. Mode 1 adds to light and
            // saves 1, and mode 2 adds to deep and saves 2. Any other value saves segment mode 1
            // without adding to any total.
            var alterMode = 2
            if (mode == 0) {
                wake += cycle
                alterMode = 0
            } else if (mode == 1) {
                light += cycle
                alterMode = 1
            } else if (mode == 2) {
                deep += cycle
            } else {
                alterMode = 1
            }
            mode = newMode
            AppLog.log( "保存分段睡眠  $highLow  $alterMode  $cycle ")
            HealthDataSaver.saveSubSleep(highLow, alterMode, cycle)
            lastMin = midTime
        }
        // A summary is saved only when some light or deep time was counted. If the last record
        // falls on today, it is saved under yesterday.
        if (light > 0 || deep > 0) {
            var saveDate = lastTime
            if (DateUtils.formatDate(lastTime, "yyyy-MM-dd") == DateUtils.formatDate(Date(), "yyyy-MM-dd")) {
                saveDate = DateUtils.previousDay(saveDate)
            }
            AppLog.log( "保存总睡眠  $saveDate  $light  $deep  $wake")
            HealthDataSaver.saveSleepSummary(saveDate, light,
                 deep, wake)
        }
    }

    /**
     * Only "1" and "0" do anything. "1" opens the system image-capture intent in a new task unless
     * isEnabled is true. "0" starts MainActivity with its task cleared.
     */
    fun handleCameraState(state: String) {
        if (state == "1") {
            if (isEnabled) return
            AppLog.log( "2502  open")
            val context = UIUtils.getContext()
            val intent = Intent()
            intent.action = "android.media.action.IMAGE_CAPTURE"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else if (state == "0") {
            AppLog.log( "2503  close")
            val context = UIUtils.getContext()
            val intent = Intent(UIUtils.getContext(), MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Sends language and country joined by "_", such as en_GB. A language code of "us" is replaced
     * by "en" first.
     */
    fun syncLanguage() {
        var lang: String = LocaleUtils.getLocale().language
        if (lang == "us") {
            lang = "en"
        }
        val loc = LocaleUtils.getLocale()
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKLanguage_pack("${lang }_${loc.country}" ))
    }

    override fun addRemind(reminds: RemindBean) {

    }

    override fun setDrinkReminder(reminds: RemindBean) {

    }

    /**
     * Dialer and SMS packages go through NotificationController's call and SMS sends. Every other
     * package is wrapped in a NotificationData with its title and text, app ID "4", message ID 121
     * and the current time.
     */
    override fun showNotification(notification: NotificationDate) {

        AppLog.log("MTK 發送通知 $notification")
        val text = notification.contentText
        val pkg = notification.pkg
        if (pkg == DialerInfo.dialerPackage) {
            val controller = com.mediatek.ctrl.notification.NotificationController.getInstance(
                UIUtils.getContext())
            controller.sendCallMessage(notification.contentTitle, "call", notification.contentText, 1)
        } else if (pkg == DialerInfo.smsPackage) {
            AppLog.log("MTK 發送短信通知 $notification")
            val controller = com.mediatek.ctrl.notification.NotificationController.getInstance(UIUtils.getContext())
            controller.sendSmsMessage(notification.contentTitle, notification.contentText)
        } else {
            val nd = NotificationData()
            nd.setTextList(arrayOf(notification.contentTitle, notification.contentText))
            nd.setPackageName(notification.pkg)
            nd.setTickerText(notification.contentTitle)
            nd.setGroupKey("")
            nd.setAppID("4")
            nd.setTag("")   //应用的标签
            nd.setWhen(System.currentTimeMillis())
            nd.setMsgId(121)
            nd.setActionsList(null)
            com.mediatek.ctrl.notification.NotificationController.getInstance(UIUtils.getContext()).sendNotfications(nd)
        }

    }

    /**
     * 取消设备连接回调监听
     */
    override fun finishActivity() {
        // This class never registers the listener again. After this call the singleton gets no
        // connection events or data.
        bluetoothManager.unregisterListener(connectListener)
    }

    /**
     * 发送 天气信息
     * @param curTemp 当前温度
     * @param weatherCode 当前天气代码
     */
    @SuppressLint("SimpleDateFormat")
    override fun showWeather(city: String?, curTemp: Double, highTemp: Double, lowTemp: Double, weatherCode: Int, forecasList: List<LocalWeatherBean>) {
        // Builds maps for today, tomorrow and the day after, fills the later days from cached
        // LocalWeatherBean rows for the same city, converts each code and sends all three in one
        // packet.
        val todayWeather = HashMap<String,Any>()
        val tomorrowWeather = HashMap<String,Any>()
        val afterWeather = HashMap<String,Any>() //后天
        // When high and low are equal, the low is sent one degree lower, so 20/20 is sent as
        // 20/19. This applies to today only.
        val todayLowTemp = if (lowTemp == highTemp) lowTemp - 1 else lowTemp

        //今天
        var date: Date= Date()
        var calendar = Calendar.getInstance()

        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // The "week" field is the day of the week.
        var week = calendar[Calendar.DAY_OF_WEEK]

        // Dates are formatted as yyyy-MM-dd, the same form used to match the cached rows' date
        // field.
        var dest = simpleDateFormat.format(calendar.time)

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the watch receives
        // that number as is.
        todayWeather["week"] = week
        todayWeather["date"] = dest
        todayWeather["lowTem"] = todayLowTemp.roundToInt()
        todayWeather["highTem"] = highTemp.roundToInt()
        todayWeather["curTem"] = curTemp.roundToInt()
        todayWeather["code"] = weatherCode

        //明天
        date = Date()
        calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DATE, 1)
        week = calendar[Calendar.DAY_OF_WEEK]
        dest = simpleDateFormat.format(calendar.time)
        // Tomorrow's high is the largest maxTemp and its low the smallest minTemp among matching
        // rows, and its code comes from the first row. With no rows, it reuses today's high, the
        // unadjusted low and today's code.
        var weathers = LocalWeatherBean().query {
            equalTo("date", dest)
            equalTo("cityName", city)
        }
        var maxTemp = weathers.maxByOrNull {
            it.maxTemp
        }
        var minTemp = weathers.minByOrNull {
            it.minTemp
        }
        var tomorrowCode: Int
        tomorrowCode = if (weathers.isEmpty()) {
            weatherCode
        } else {
            weathers.first().weatherCode
        }
        tomorrowWeather["week"] = week
        tomorrowWeather["date"] = dest
        tomorrowWeather["highTem"] = if (maxTemp == null) highTemp.roundToInt() else maxTemp.maxTemp.roundToInt()
        tomorrowWeather["lowTem"] = if (minTemp == null) lowTemp.roundToInt() else minTemp.minTemp.roundToInt()
        tomorrowWeather["code"] = tomorrowCode

        //后天
        calendar.time = date
        calendar.add(Calendar.DATE, 2)
        week = calendar[Calendar.DAY_OF_WEEK]
        dest = simpleDateFormat.format(calendar.time)
        weathers = LocalWeatherBean().query {
            equalTo("date", dest)
            equalTo("cityName", city)
        }
        AppLog.log("第三天天气  ${weathers.size}")
        // The day after is filled only when matching rows exist. Otherwise afterWeather is sent as
        // an empty map.
        if (weathers.isNotEmpty()) {
            maxTemp = weathers.maxByOrNull {
                it.maxTemp
            }
            minTemp = weathers.minByOrNull {
                it.minTemp
            }
            var afterCode: Int
            afterCode = if (weathers.isEmpty()) {
                weatherCode
            } else {
                weathers.first().weatherCode
            }
            afterWeather["code"] = afterCode
            afterWeather["highTem"] = if (maxTemp == null) {
                highTemp.roundToInt()
            } else {
                maxTemp.maxTemp.roundToInt()
            }
            afterWeather["lowTem"] = if (minTemp == null) {
                lowTemp.roundToInt()
            } else {
                minTemp.minTemp.roundToInt()
            }
            afterWeather["week"] = week
            afterWeather["date"] = dest
            convertWeatherCode(afterWeather, "code")
        }
        AppLog.log("2502 天气发送 $city $todayWeather $tomorrowWeather $afterWeather")
        // Codes are converted just before sending, so the log line above shows the unconverted
        // values.
        convertWeatherCode(todayWeather, "code")
        convertWeatherCode(tomorrowWeather, "code") //转换天气代码
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKWeatherData_pack(city, todayWeather, tomorrowWeather, afterWeather))
    }

    /**
     * Rewrites the Int at key in place: 0 to 31, 1 to 19, 2 to 5 and 3 to 16. Other codes stay as
     * they are. The value must be an Int, so it is only called on maps whose code was set.
     */
    private fun convertWeatherCode(m: HashMap<String,Any>, key: String) {
        val temp = m[key] as Int
        when(temp){
            0 -> {
                m[key] = 31
            }
            1->{
                m[key] = 19
            }

            2->{
                m[key] = 5
            }

            3->{
                m[key] = 16
            }
        }
    }

    override fun setCameraEnabled(enable: Boolean) {
        // The watch receives 1 to enable the camera and 0 to disable it.
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCamera_pack(if (enable){ 1 }else{0}))
    }

    override fun setSwitchEnabled(on24hour: Boolean) {

    }

    override fun startScan() {
    }

    override fun setLoading(metric: Boolean) {
        // Sends the saved unit settings CURR_UNIT and CURR_UNIT_TEMP, each defaulting to 0 when
        // unset. The metric argument is not read.
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKUnit_pack(PreferenceHelper.getInt("CURR_UNIT", 0),PreferenceHelper.getInt("CURR_UNIT_TEMP", 0) ))
    }

    /**
     * Every outgoing packet passes through here. When the device is not connected, the packet is
     * logged and dropped rather than queued, so anything sent before state 3 is lost.
     */
    fun sendCommand(array: ByteArray) {
        if (isConnected()) {
            AppLog.log("下发数据:   ${ByteUtils.toHex(array)}" )
            kctBluetoothManager.sendCommand_a2d(array)
        } else {

            AppLog.log("设备未连接！")
        }

    }

    override fun updateRemind(reminds: RemindBean) {

    }

    override fun updateUi() {
        // Closes the connection first, then removes the bond for the stored address while
        // Bluetooth is on. getRemoteDevice throws for a malformed address, and the catch logs
        // that.
        kctBluetoothManager.close()
        try {
            val addressInfo = BleService.getInstance().getDeviceInfo().bleAddress
            AppLog.log("address $addressInfo")
            if (!addressInfo.isNullOrEmpty()) {
                val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressInfo)
                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (adapter.isEnabled) { //解除配对
                    KCTBluetoothManager.getInstance().unPair(remoteDevice)
                }
            }
        }catch ( e:Throwable ){
            AppLog.log("2502 解除配对 $e")
        }
    }

    /**
     * MTK2502 连接条件
     */
    override fun isConnected(): Boolean {
        // 3 is the state that onConnectState treats as a successful connection.
        return kctBluetoothManager.getConnectState() == 3
    }

    /**
     * 连接设备
     */
    override fun showDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        AppLog.log( "bindBle  $bluetoothLeDevice ")
        // Connects only when the wrapped BluetoothLeDevice is present, passing its own device type
        // and its pairing preference.
        val bluetoothLeDevice = bluetoothLeDevice.bluetoothLeDevice
        bluetoothLeDevice?.let {
            KCTBluetoothManager.getInstance().connect(bluetoothLeDevice.device,
                bluetoothLeDevice.deviceType,
                bluetoothLeDevice.shouldPairBeforeConnectGatt(),
                true,
                true)
        }
    }

    override fun showLoading() {
        // Sends the factory-reset packet to the watch.
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendFactoryReset_pack());

    }

    override fun editRemind(reminds: RemindBean) {

    }

    override fun setSyncDate(date: Date) {
        AppLog.log( "MTK2502Manager  todayQuery ")
        // Requests daily run totals, sleep segments, step segments, heart-rate history and the
        // sport index list. Each reply is handled by a branch of receiveData, and several of those
        // branches answer with acknowledgements.
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack());
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstSleep_pack());
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstRun_pack());
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack())  //历史心率
        sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportIndex_pack());

    }

    override fun removeRemind(reminds: RemindBean) {

    }

    override fun addRemindToList(reminds: RemindBean) {

    }

    override fun findDevice() {
        // The flag is set before the packet goes out, so the next type 40 reply clears it instead
        // of ringing the phone.
        phoneFinding = true
        sendCommand( BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKFindDevice_pack(1))
    }

    override fun hideEmptyView() {
    }

    override fun showAddress(filePath: String) {

    }

    override fun showMessage(filePath: String) {

    }

    override fun showEmptyView() {
        // Resends the current language and country to the watch.
        syncLanguage()
    }

    override fun setSwitchStates(sleepCalcDive: Boolean, fixCadence: Boolean) {

    }

    override fun showRemindList(reminds: List<RemindBean>) {

    }

    override fun showUserInfo(userinfo: UserInfo) {
    }

    override fun refreshData() {

    }
}
