/*
 * Connects the app's device-view interface to a watch through a Bluetooth command library. A
 * connection listener reacts to state changes, and on success it pushes config, time and language,
 * then queues data requests. The library decodes replies into a numeric type plus a payload.
 * handleReceivedData stores steps, sleep, heart rate and workouts through HealthDataSaver and
 * answers many replies with acknowledgement packets. Packets built here go through sendData, which
 * drops them unless the connection state is 3. Workout sync keeps indexArray, indexCount and
 * currIndex between type 17 and type 18 replies, so workouts are fetched one index at a time.
 */
package app.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import app.base.DeviceView
import app.constants.DialerInfo
import app.constants._CAMERA_TYPE
import app.event.MessageEvent
import app.findphone.RingAndVibPlayer
import app.locale.LocaleUtils
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util.AppContext as UIUtils
import app.util2.ByteUtils
import com.valbelia.bluetooth.KCTBluetoothManager
import com.valbelia.bluetooth.bean.BluetoothLeDevice
import com.valbelia.bluetooth.callback.IConnectListener
import com.valbelia.bluetooth.utils.Utils
import com.valbelia.command.BLEBluetoothManager
import com.valbelia.command.IReceiveListener
import com.valbelia.command.KCTBluetoothCommand
import com.mediatek.ctrl.notification.NotificationController
import com.mediatek.ctrl.notification.NotificationData
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.query
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import kotlin.math.roundToInt

class Mtk2503Manager : DeviceView {

    companion object {

        /**
         * Created once under a lock. Building it runs init, which registers connectListener, so
         * the first read of instance is what starts connection callbacks.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Mtk2503Manager() }

        /**
         * Only init and finishActivity go through this lazy value; the other methods use the
         * kctBluetoothManager field, which comes from the same getInstance call.
         */
        val bluetoothManager = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KCTBluetoothManager.getInstance()
        }
    }

    /**
     * Number of workout indices in the last type 17 reply; together with currIndex it decides when
     * type 18 handling stops requesting the next workout.
     */
    var indexCount = 0
    /**
     * Position in indexArray of the workout being fetched; reset to 0 by type 17 and advanced
     * after each complete type 18 workout.
     */
    var currIndex = 0
    /**
     * Set by findDevice and only logged when a type 40 reply arrives; nothing here clears it.
     */
    var phoneFindActive = false

    /**
     * newState 2 reports connecting, 3 reports success and starts the sync, 0 and 4 report
     * failure, and 5 and 6 are only logged. Other values are ignored.
     */
    var connectListener: IConnectListener = object : IConnectListener {
        override fun onConnectState(state: Int, newState: Int) {
            AppLog.logger.log(" state  " + state + "   newState   " + newState + "  device  " + BleService.getInstance().getDeviceInfo() + " ")
            when (newState) {
                2 -> {
                    AppLog.logger.log("连接中")
                    BleService.getInstance().sendConnectAction("CONNECTIONNTING")
                    AppLog.logger.log("设备连接中 ")
                }

                3 -> {
                    AppLog.logger.log("连接成功")
                    // The order below matters for a first sync: config and time go first, then
                    // language, then setSyncDate queues every data request.
                    BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                    val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKConfig_pack()
                    sendData(command)
                    val time = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKTime_pack(UIUtils.getContext())
                    sendData(time)
                    // A language failure is caught here so the data requests in setSyncDate still
                    // go out.
                    try {
                        syncLanguage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLog.logger.error("语言同步出错 ", e)
                    }
                    setSyncDate(Date())

                }

                0, 4 -> {
                    AppLog.logger.log("连接失败")
                    BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
                    AppLog.logger.log("设备连接失败 ")
                }

                5 -> {
                    AppLog.logger.log("授权发起")
                }

                6 -> {
                    AppLog.logger.log("授权拒绝")
                }
            }
        }

        override fun onScanDevice(p0: BluetoothLeDevice?) {
            AppLog.logger.log(" onScanDevice  p0  " + p0)

        }

        override fun onConnectDevice(p0: BluetoothDevice?) {
            AppLog.logger.log(" onConnectDevice  p0  " + p0)
        }

        override fun onCommand_d2a(p0: ByteArray?) {
            AppLog.logger.log("MTK onCommand_d2a " + p0)
            // Raw bytes are handed to the command parser, which calls receiveListener back with
            // the decoded type, a success flag and the payload array.
            KCTBluetoothCommand.getInstance().d2a_MTK_command(p0, receiveListener)
        }
    }

    init {
        // Registration at construction pairs with finishActivity, which unregisters, and
        // showDevice, which registers again when listening is false.
        bluetoothManager.value.registerListener(connectListener)
    }

    /**
     * Any parse error in a reply, such as a bad cast, a failed toInt or a !! on a null, is caught
     * and logged here, so it ends only that reply and never reaches the library's callback.
     */
    val receiveListener = IReceiveListener { type, flag, objects ->
        try {
            handleReceivedData(type, flag, objects)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.logger.warn("2503 数据解析错误 $e")
        }
    }

    /**
     * Starts as a single empty string until a type 17 reply fills it with workout index strings.
     */
    var indexArray = arrayOf("")
    /**
     * True while connectListener is registered; finishActivity clears it and showDevice checks it
     * before connecting.
     */
    var listening = true
    val kctBluetoothManager = KCTBluetoothManager.getInstance()

    /**
     * Dispatches on the decoded type. Several branches treat an empty string in anys[0] as "no
     * data" and return at once, so no acknowledgement is sent for them, and many only act when
     * flag is true.
     */
    fun handleReceivedData(type: Int, flag: Boolean, anys: Array<Any?>) {
        when (type) {
            0 -> {
                val objectMap =
                    anys[0] as HashMap<*, *>//(name,版本号,分辨率,未同步的计步条数,未同步的睡眠条数,未同步的心率条数,未同步的久坐条数,目标步数,性别,身高,体重,生日，提醒方式,电量值)
                // Of the config values only battery is used beyond logging; it is cast as
                // non-null, so a missing battery key throws and the reply is dropped by
                // receiveListener.
                val name = objectMap.get("name") as String?
                val version = objectMap.get("version") as String?
                val display = objectMap.get("display") as String?
                val pedometer =
                    objectMap.get("pedometer") as String?//未同步的计步条数
                val sleep = objectMap.get("sleep") as String?
                val heart = objectMap.get("heart") as String?
                val sit = objectMap.get("sit") as String?
                val goal = objectMap.get("goal") as String?
                val sex = objectMap.get("sex") as String?
                val height = objectMap.get("height") as String?
                val weight = objectMap.get("weight") as String?
                val birth = objectMap.get("birth") as String?
                val alarm = objectMap.get("alarm") as String?
                val alart_type = objectMap.get("alart_type") as String?
                val battery = objectMap.get("battery") as String
                AppLog.logger.log("ruturnConfig: 平台名称" + name)
                AppLog.logger.log("ruturnConfig: 协议版本" + version)
                AppLog.logger.log("ruturnConfig: 分辨率" + display)
                AppLog.logger.log("ruturnConfig: 未同步的计步条数" + pedometer)
                AppLog.logger.log("ruturnConfig: 未同步的睡眠条数" + sleep)
                AppLog.logger.log("ruturnConfig: 未同步的心率条数" + heart)
                AppLog.logger.log("ruturnConfig: 久坐条数" + sit)
                AppLog.logger.log("ruturnConfig: 目标步数" + goal)
                AppLog.logger.log("ruturnConfig: 性别" + sex)
                AppLog.logger.log("ruturnConfig: 身高" + height)
                AppLog.logger.log("ruturnConfig: 体重" + weight)
                AppLog.logger.log("ruturnConfig: 生日" + birth)
                AppLog.logger.log("ruturnConfig: 闹钟个数" + alarm)
                AppLog.logger.log("ruturnConfig: 提醒方式" + alart_type)
                AppLog.logger.log("ruturnConfig: 电量值" + battery)
                // The stored device info is updated in place with the battery level and the type
                // "DEVICE_2503", then saved.
                BleService.getInstance().getDeviceInfo().apply {
                    this.battery = battery.toInt()
                    this.deviceType = "DEVICE_2503"
                    BleService.getInstance().saveDeviceInfo(this)
                }
                // Posted sticky, so screens that subscribe later still receive the battery update.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))

            }
            // Type 10 carries today's running totals as a list of maps; each entry is saved, then
            // a single acknowledgement is sent.
            10 -> {
                if (anys[0] is String && anys[0] == "") {
                    return
                }

                val currentAllRuns =
                    anys[0] as List<HashMap<String, Any>>//日期，步数，公里数，卡路里
                AppLog.logger.log("MTK 2503 当前步数返回  " + currentAllRuns)
                var step = 0
                var distance = 0.0f
                var calorie = 0.0f
                currentAllRuns.forEach {
                    val dateStr = it.get("date") as String?//日期
                    val stepStr = it.get("step") as String?//步数
                    val calorieStr = it.get("calorie") as String?//卡路里
                    val distanceStr = it.get("distance") as String?//公里数
                    val date = dateStr?.let { DateUtils.parseDate(it, "yyyy-MM-dd") } ?: Date()
                    // step, distance and calorie are kept from the previous entry when a field is
                    // missing. Each entry is saved under its own date, or the current time when
                    // the date is missing.
                    stepStr?.let { step = it.toInt() }
                    // The raw values are scaled down: a distance of "25000" becomes 2.5 and a
                    // calorie value of "123" becomes 12.3.
                    distanceStr?.let { distance = it.toFloat() / 10000 }
                    calorieStr?.let { calorie = it.toFloat() / 10 }
                    AppLog.logger.log("save2503CurrStep $step  $distanceStr  $distance  $calorieStr  $calorie")
                    HealthDataSaver.saveStepData(date, step, distance, calorie)
                }

                // Sent after the list is processed, even when the list is empty; it is skipped
                // only by the empty-string return above.
                val command = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllRun_pack()
                sendData(command)
            }

            //返回单位设置指令
            35 -> {
                // Reply to the unit settings sent by setLoading; it is only logged.
                AppLog.logger.log("MTK 2503 单位设置返回 " + anys[0].toString() + " ")
            }

            11 -> {
                if (anys[0] is String && anys[0] == "") {
                    return
                }

                // A two-element payload is a packet header (total, current number) that is
                // answered with an acknowledgement; any other shape is a list of step records.
                if (flag == true) {
                    if (anys.size == 2) {
                        AppLog.logger.log("objects.length == 2 ")
                        val total = (anys[0] as String).toInt()
                        val currentNumber = (anys[1] as String).toInt()
                        val command = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKBurstRun_pack(
                            total,
                            currentNumber
                        )
                        sendData(command)
                    } else {

                        val currentBurstRuns =
                            anys[0] as List<HashMap<String, Any>>//日期，时间 步数，公里数，卡路里
                        currentBurstRuns.forEach {
                            AppLog.logger.log("2503 历史计步  " + it)
                            //(包总数，该包内数据序号，日期，时间 步数，公里数，卡路里)
                            val dateStr = it.get("date") as String//日期
                            val stepStr = it.get("step") as String?
                            val calorieStr = it.get("calorie") as String?
                            val distanceStr = it.get("distance") as String?
                            val timeStr = it.get("time") as String?

                            val dateString = DateUtils.normalizeDate(dateStr)

                            // A record missing any field is skipped instead of being saved with
                            // defaults.
                            if (stepStr.isNullOrEmpty() || timeStr.isNullOrEmpty() || calorieStr.isNullOrEmpty() || distanceStr.isNullOrEmpty()) {
                                AppLog.logger.log("2503分段步数 存在脏数据 stepStr ${stepStr}  timeStr $timeStr  calorieStr  $calorieStr  distanceStr $distanceStr")
                                return@forEach
                            }
                            // If the combined date and time cannot be parsed, the record is still
                            // saved under the current time.
                            var date = Date()
                            try {
                                date = DateUtils.parseDate("$dateString $timeStr", "yyyy-MM-dd HH:mm")!!
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppLog.logger.error("格式化日期错误 ", e)
                            }

                            val step = (stepStr?.toInt() ?: 0)
                            val calorie = (calorieStr?.toFloat()?.div(10) ?: 0f)
                            val distance = (distanceStr?.toFloat()?.div(10000) ?: 0f)

                            // History records go through saveStepIfAbsent, while the type 10
                            // totals use saveStepData.
                            HealthDataSaver.saveStepIfAbsent(date, step, distance, calorie)
                        }
                    }
                }
            }
            //睡眠指令
            12 -> {
                //日期，时间，状态
                val command =
                    BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack()
                // The type 12 payload is not read; the reply is only acknowledged.
                sendData(command)
            }
            //历史睡眠数据返回
            13 -> {

                // Each sleep record marks a state change at a time. The minutes since the previous
                // kept record are counted under the previous record's mode. For example, records
                // at 23:00 mode 1, 01:30 mode 2 and 06:00 mode 0 give 0 minutes, then 150 minutes
                // under mode 1, then 270 minutes under mode 2. The last record's own mode gets no
                // time.
                if (anys[0] is String && anys[0] == "") {
                    return
                }

                if (flag == true) {
                    //日期，时间，状态 包总数，该包内数据序号
                    val currentBurstSleeps = anys[0] as List<HashMap<String, Any>>
                    var firstDate = Date()
                    var lastDate = Date()
                    var lastMode: Int
                    // Seeding lastMode from the first record makes its zero-length first interval
                    // count under its own mode. firstDate is only logged.
                    if (currentBurstSleeps.isNotEmpty()) {
                        val first = currentBurstSleeps.first()
                        val firstDay = first.get("date") as String
                        val firstTime = first.get("time") as String
                        // The first and last records are parsed with !!, so an unparsable one
                        // aborts the whole batch, including every acknowledgement in the loop.
                        firstDate = DateUtils.parseDate("${DateUtils.normalizeDate(firstDay)} $firstTime", "yyyy-MM-dd HH:mm")!!
                        lastMode = Integer.valueOf((first["mode"] as String?)!!)
                        val last = currentBurstSleeps.last()
                        val lastDay = last.get("date") as String
                        val lastTime = last.get("time") as String
                        lastDate = DateUtils.parseDate("${DateUtils.normalizeDate(lastDay)} $lastTime", "yyyy-MM-dd HH:mm")!!
                    } else {
                        lastMode = 0
                    }

                    var modeOneTotal = 0
                    var modeTwoTotal = 0
                    var modeZeroTotal = 0
                    var previousMinutes = 0
                    for (sleep in currentBurstSleeps) {
                        AppLog.logger.log("2503分段睡眠接收 " + sleep + " ")
                        val d1 = DateUtils.normalizeDate(sleep.get("date") as String)//日期
                        val time = sleep.get("time") as String//时间 09:20
                        var date = DateUtils.parseDate("$d1 $time", "yyyy-MM-dd HH:mm")!!
                        val sleepMode = Integer.valueOf((sleep.get("mode") as String?)!!)//状态
                        val pack_index = sleep.get("pack_index") as String?
                        val pack_sum = sleep.get("pack_sum") as String?
                        if (pack_index != null && pack_sum != null) {
                            val command = BLEBluetoothManager
                                .BLE_COMMAND_a2d_retMTKBurstSleep_pack(Integer.valueOf(pack_sum), Integer.valueOf(pack_index))
                            sendData(command)
                        }

                        val timeArr = time.split("[:]".toRegex()).toTypedArray()
                        val hour = Integer.valueOf(timeArr[0])
                        val minutes = Integer.valueOf(timeArr[1])

                        // Records before noon are kept only when their date string equals today or
                        // the formatted previous day, and they are saved one day earlier. A
                        // skipped record leaves previousMinutes and lastMode unchanged.
                        if (hour < 12) {
                            //中午前的数据只接受今天或昨天的，并归到前一天
                            val today = DateUtils.formatDate(Date(), "yyyy-MM-dd")
                            val yesterday = DateUtils.previousDay(Date())

                            AppLog.logger.log("firstDate " + firstDate + "  date  " + date)

                            if (d1 != today && d1 != DateUtils.formatDate(yesterday, null)) {
                                continue
                            }
                            AppLog.logger.log("切换为前一天数据")
                            date = DateUtils.previousDay(date)
                        }

                        //与上一条记录相隔的分钟数，跨零点时加一天
                        var totalMinutes = hour * 60 + minutes
                        // The first kept record becomes its own reference, so its duration is 0.
                        if (previousMinutes == 0) {
                            previousMinutes = totalMinutes
                        }
                        // A clock time earlier than the reference is taken as past midnight: 01:30
                        // after 23:00 becomes 90 + 1440 = 1530, giving 150 minutes.
                        if (totalMinutes < previousMinutes) {
                            totalMinutes += 1440
                        }
                        var duration = totalMinutes - previousMinutes
                        // Gaps over 1200 minutes are folded back, for example 1300 becomes 140.
                        if (duration > 1200) {
                            duration = 1440 - duration
                        }

                        //时长记在上一条记录的状态下
                        val mode: Int
                        // Modes other than 0, 1 and 2 are saved as mode 1, but their minutes go
                        // into none of the totals.
                        when (lastMode) {
                            0 -> {
                                modeZeroTotal += duration
                                mode = 0
                            }
                            1 -> {
                                modeOneTotal += duration
                                mode = 1
                            }
                            2 -> {
                                modeTwoTotal += duration
                                mode = 2
                            }
                            else -> mode = 1
                        }
                        lastMode = sleepMode
                        AppLog.logger.log("保存分段睡眠  " + date + "  " + mode + "  " + duration + " ")
                        HealthDataSaver.saveSubSleep(date, mode, duration)
                        previousMinutes = totalMinutes
                    }

                    // No summary is written unless some time was counted under mode 1 or mode 2.
                    if (modeOneTotal <= 0 && modeTwoTotal <= 0) {
                        return
                    }
                    // A summary whose last record is dated today is stored under yesterday, so a
                    // night belongs to the day it started.
                    if (DateUtils.formatDate(lastDate, "yyyy-MM-dd") == DateUtils.formatDate(Date(), "yyyy-MM-dd")) {
                        lastDate = DateUtils.previousDay(lastDate)
                    }
                    AppLog.logger.log("保存总睡眠  " + lastDate + "  " + modeOneTotal + "  " + modeTwoTotal + "  " + modeZeroTotal)
                    HealthDataSaver.saveSleepSummary(lastDate, modeOneTotal, modeTwoTotal, modeZeroTotal)
                    return
                }
            }
            //当前心率数据获得
            24 -> {

                if (anys[0] is String && anys[0] == "") {
                    return
                }

                if (flag == true) {
                    AppLog.logger.log("當前心率  " + anys)
                    // The rate is read from the second payload element, not the first.
                    val heart = Integer.valueOf(anys[1].toString())
                    HealthDataSaver.saveHeartRate(heart)
                }
            }
            //历史心率数据返回
            14 -> {

                if (anys[0] is String && anys[0] == "") {
                    AppLog.logger.log("MTK_HISTORY_HR 數據爲空")
                    return
                }

                // Each history record is dated from its "yyyy-MM-dd HH:mm:ss" string, or the
                // current time when the date is absent. An unparsable date fails the !! and ends
                // the batch.
                if (flag == true) {
                    val currentBurstHrs = anys[0] as List<HashMap<String, Any>>
                    currentBurstHrs.forEach {
                        AppLog.logger.log("歷史心率  " + it)
                        val date = it.get("date") as String?

                        val dateTemp =
                                if (date != null) DateUtils.parseDateWithPattern(
                                    date,
                                    "yyyy-MM-dd HH:mm:ss"
                                )!! else Date()
                        val heart = Integer.valueOf(it["heart"].toString())

                        HealthDataSaver.saveHistoryHeartRate(heart, dateTemp)
                    }
                }
                // This acknowledgement sits outside the flag check, so it is sent even when flag
                // is false.
                val getBurstHr = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKHeart_pack()
                sendData(getBurstHr)
            }

            //获取运动的id
            17 -> {

                if (anys[0] is String && anys[0] == "") {
                    return
                }

                if (flag == true) {
                    // Each payload string replaces the index list and requests its first entry;
                    // with several strings, only the last list stays for type 18. For example,
                    // "3,7,9" sets indexCount 3 and requests workout 3.
                    anys.forEach {
                        val idStr = it as String//以逗号隔开0,1,2,3,4,5
                        val arrayStr = idStr.split("[,]".toRegex())
                        indexArray = arrayStr.toTypedArray()
                        indexCount = arrayStr.size
                        currIndex = 0
                        if (indexCount > 0) {
                            //请求运动数据
                            val indexS = arrayStr[0].toInt()
                            val command =
                                BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(indexS)
                            sendData(command)
                        }

                    }
                }
            }

            18 -> {

                if (anys[0] is String && anys[0] == "") {
                    return
                }

                if (flag == true) {
                    // A three-element payload is a packet header, answered 100 ms later on the
                    // main thread. The currIndex inside the lambda is a local read from anys[2],
                    // so the field does not change.
                    if (anys.size == 3) {
                        Handler(Looper.getMainLooper())
                            .postDelayed({
                                val packageCount = (anys[0] as String).toInt()
                                val sport_index = (anys[1] as String).toInt()
                                val currIndex = (anys[2] as String).toInt()
                                val commandSendMTKSportData =
                                    BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(
                                        packageCount,
                                        sport_index,
                                        currIndex
                                    )
                                sendData(commandSendMTKSportData)
                            }, 100)
                    } else {
                        // Any other payload is one complete workout map. After it is saved, the
                        // next index is requested. Continuing "3,7,9": after workout 3, currIndex
                        // becomes 1 and workout 7 is requested; after workout 9, currIndex reaches
                        // 3 and requests stop.
                        val handleParams = anys[0] as HashMap<String, Any>
                        handleSportData(handleParams)
                        //继续请求下一个运动序号
                        if (indexCount > 0 && indexArray.isNotEmpty()) {
                            currIndex++
                            if (currIndex < indexCount) {
                                val indexS = indexArray[currIndex].toInt()
                                val command =
                                    BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportData_pack(
                                        indexS
                                    )
                                sendData(command)
                            }
                        }
                    }
                }
            }
            //拍照
            22 -> {

                if (anys[0] is String && anys[0] == "") {
                    return
                }

                val param = anys[0] as String
                // "0", "1" and "2" are handled directly. "REQ" with a second element handles that
                // value and then sends the camera acknowledgement with false. Other values are
                // ignored.
                when (param) {
                    "0", "1", "2" -> {
                        handleCameraCommand(param)
                    }
                    "REQ" -> {
                        if (anys.size > 1) {
                            val param0 = anys[1] as String
                            handleCameraCommand(param0)
                            val command = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKCamera_pack(false)
                            sendData(command)
                        }
                    }
                }
            }
            //findPhone
            40 -> {
                AppLog.logger.log("isPhoneFind  $phoneFindActive")
                val context = UIUtils.getContext()
                // Starts ringing and vibration on the phone; this branch does not read
                // phoneFindActive or reset it.
                RingAndVibPlayer.getInstance(context)?.start()
            }
            else -> {

            }
        }
    }


    /**
     * "0" posts an END_CAMERA event. "1" calls takePhoto only when isEnabled() is false. "2"
     * always calls takePhoto. Other values do nothing.
     */
    fun handleCameraCommand(param:String){
        when (param) {
            "0" -> {
                AppLog.logger.log("2503  close")
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(_CAMERA_TYPE, "END_CAMERA"))
            }
            "1" -> {
                if (isEnabled()) {
                    return
                }
                AppLog.logger.log("2503  open")
                takePhoto()
            }
            "2" -> {
                AppLog.logger.log("2503  take photograph")
                takePhoto()
            }
        }
    }

    fun syncLanguage() {
        val language = LocaleUtils.getLocale().language
        // The language code "us" is sent as "en". The result is joined with the country, so
        // language "zh" and country "CN" give "zh_CN".
        val lang = if (language.equals("us")) "en" else language
        val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKLanguage_pack(lang + "_" + LocaleUtils.getLocale().country)
        sendData(command)
    }

    override fun finishActivity() {
        // Clearing listening here makes showDevice register the listener again before the next
        // connect.
        bluetoothManager.value.unregisterListener(connectListener)
        listening = false
    }

    /**
     * No-op for this device, like the other empty overrides below.
     */
    override fun setSwitchStates(vibrationPhotographSwitch: Boolean, vibrationPhoneSwitch: Boolean) {

    }

    @SuppressLint("SimpleDateFormat")
    override fun showWeather(
        cityName: String?,
        tem: Double,
        todayTem: Double,
        todayTemLow: Double,
        weatherCode: Int,
        forecasList: List<LocalWeatherBean>
    ) {
        // The current temperature is sent on its own first, rounded, before the three-day forecast
        // packet.
        val setting =  BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKMeteorological_pack(0, 0, 0, tem.roundToInt() ,"","",0)
        sendData(setting)
        val todayMap = HashMap<String, Any>()
        val tomorrowMap = HashMap<String, Any>()
        val afterTomorrowMap = HashMap<String, Any>()

        // The device gets a low below the high when both are equal: a high of 20 and a low of 20
        // send 19 as the low.
        val todayTemCheckedLow = if (todayTemLow == todayTem) {
            todayTemLow - 1
        } else {
            todayTemLow
        }

        //当天
        val calendar = Calendar.getInstance()
        // week is the day of the week.
        val week = calendar.get(Calendar.DAY_OF_WEEK)
        // Uses the default locale, which the SuppressLint above accepts.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd")
        var dateString = sdf1.format(calendar.time)
        todayMap["week"] = week
        todayMap["date"] = dateString
        todayMap["lowTem"] = todayTemCheckedLow.roundToInt()
        todayMap["highTem"] = todayTem.roundToInt()
        todayMap["curTem"] = tem.roundToInt()
        todayMap["code"] = weatherCode

        //明天
        val date = Date()//获取当前时间
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, 1)
        val tomorrowWeek = cal.get(Calendar.DAY_OF_WEEK)
        dateString = sdf1.format(cal.time)
        // Stored forecast rows are filtered by tomorrow's date string and cityName. Several rows
        // per day are reduced to one high and one low.
        val tomorrowForecasts = LocalWeatherBean().query {
            e("date", dateString)
            e("cityName", cityName)
        }
        val tomorrowForecast = tomorrowForecasts.maxByOrNull { it.maxTemp }
        // The low forecast is the record with the smallest minTemp, and its minTemp is what is
        // sent.
        val tomorrowForecastLow = tomorrowForecasts.minByOrNull { it.minTemp }
        tomorrowMap["week"] = tomorrowWeek
        tomorrowMap["date"] = dateString
        // With no stored rows, tomorrow falls back to today's high, today's unadjusted low and
        // today's weather code.
        tomorrowMap["highTem"] = if (tomorrowForecast == null) todayTem.roundToInt() else tomorrowForecast.maxTemp.roundToInt()
        tomorrowMap["lowTem"] = if (tomorrowForecastLow == null) todayTemLow.roundToInt() else tomorrowForecastLow.minTemp.roundToInt()
        // The code comes from the first row, not from the row that has the highest maxTemp.
        tomorrowMap["code"] = if (tomorrowForecasts.isEmpty()) weatherCode else tomorrowForecasts.first().weatherCode

        //后天
        cal.time = date
        cal.add(Calendar.DATE, 2)
        val week1 = cal.get(Calendar.DAY_OF_WEEK)
        dateString = sdf1.format(cal.time)
        val afterTomorrowForecasts = LocalWeatherBean().query {
            e("date", dateString)
            e("cityName", cityName)
        }
        AppLog.logger.log("第三天天气  " + afterTomorrowForecasts.size)

        // With no stored rows, afterTomorrowMap stays empty and is still sent that way.
        if(afterTomorrowForecasts.isNotEmpty()){
            val afterTomorrowForecast = afterTomorrowForecasts.maxByOrNull { it.maxTemp }
            val afterTomorrowForecastLow = afterTomorrowForecasts.minByOrNull { it.minTemp }
            afterTomorrowMap["week"] = week1
            afterTomorrowMap["date"] = dateString
            afterTomorrowMap["highTem"] = if (afterTomorrowForecast == null) todayTem.roundToInt() else afterTomorrowForecast.maxTemp.roundToInt()
            afterTomorrowMap["lowTem"] = if (afterTomorrowForecastLow == null) todayTemLow.roundToInt() else afterTomorrowForecastLow.minTemp.roundToInt()
            afterTomorrowMap["code"] = if (afterTomorrowForecasts.isEmpty()) weatherCode else afterTomorrowForecasts.first().weatherCode

            // Codes 0 to 3 are remapped and other codes pass through. The same table is applied to
            // each of the three days.
            when(afterTomorrowMap["code"] as Int){

                0 -> {
                    afterTomorrowMap["code"] = 31
                }
                1 -> {
                    afterTomorrowMap["code"] = 19
                }
                2 -> {
                    afterTomorrowMap["code"] = 5
                }
                3 -> {
                    afterTomorrowMap["code"] = 16
                }
            }

        }


        // Logged before today's and tomorrow's codes are remapped, so only the day-after-tomorrow
        // code appears here in its remapped form.
        AppLog.logger.log("2503 天气发送 " + cityName  + " " + todayMap + " " + tomorrowMap + " " + afterTomorrowMap)

        when(todayMap["code"] as Int){

            0 -> {
                todayMap["code"] = 31
            }
            1 -> {
                todayMap["code"] = 19
            }
            2 -> {
                todayMap["code"] = 5
            }
            3 -> {
                todayMap["code"] = 16
            }
        }

        when(tomorrowMap["code"] as Int){

            0 -> {
                tomorrowMap["code"] = 31
            }
            1 -> {
                tomorrowMap["code"] = 19
            }
            2 -> {
                tomorrowMap["code"] = 5
            }
            3 -> {
                tomorrowMap["code"] = 16
            }
        }

        val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKWeatherData_pack(cityName, todayMap, tomorrowMap, afterTomorrowMap)
        sendData(command)

    }

    override fun setCameraEnabled(open: Boolean) {
        // Opening sends 1; closing sends 2.
        val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCamera_pack(if (open) 1 else 2)
        sendData(command)
    }

    /**
     * Ignores flag. It sends the distance and temperature unit preferences, each defaulting to 0,
     * and the device answers with a type 35 reply that is only logged.
     */
    override fun setLoading(flag: Boolean) {
        val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKUnit_pack(
            PreferenceHelper.getInt("CURR_UNIT", 0),
            PreferenceHelper.getInt("CURR_UNIT_TEMP", 0)
        )
        sendData(command)
    }


    /**
     * Several fields are cast straight to String, so a missing key throws and receiveListener
     * drops the workout. The acknowledgement is sent before the start time is parsed, so a bad
     * start time loses the workout after it was already acknowledged.
     */
    fun handleSportData(data: HashMap<String, Any>) {
        AppLog.logger.log("2503 運動 ：\n ${data}")
        val packageCount = data["packet_sum"]//包总数
        val currPackage = data["packet_index"]//当前包序号
        val sportType = data["sportType"].toString().toInt()//运动类型
        val sport_index = data["sport_index"]//运动序号
        val start_date = data["startTime"]//開始时间
        val time = data["time"]//运动时间
        val distance = data["distance"]//公里数
        val calorie = data["calorie"]//卡路里
        val pace = data["pace"] as String//配速
        val sportFrequency = data["frequency"] //频率总和
        val step = data["steps"] as String //步数
        val altitude = data["altitude"] as String //海拔
        val heartRate = data["heart"] as String //心率
        val pauseNumber = data["pauseNumber"] as String
        val maxStride = data["maxStride"] as String //最大步幅
        val minStride = data["minStride"] as String//最小步幅
        val heartArray = data["heartArray"] as String//30:20:40:33
        val frenquencyArray = data["frenquencyArray"] as String?// 1:2:3:4:5
        val paceArray = data["paceArray"] as String// 1:2:3:4:5
        val trajectoryArray = data["trajectoryArray"] as String

        if (packageCount != null && currPackage != null && sport_index != null) {
            val commandSportData = BLEBluetoothManager.BLE_COMMAND_a2d_retMTKSportData_pack(sport_index.toString().toInt(), packageCount.toString().toInt(), currPackage.toString().toInt())
            sendData(commandSportData)
        }
        // The start time arrives with "|" between fields, for example
        // year|month|day|hour|minute|second.
        val formatStartDateStr = DateUtils.parseDate(start_date.toString(), "yyyy|MM|dd|HH|mm|ss")!!

        // Only types 18 and 11 change, to 7 and 6; every other type keeps its value.
        val customSportType = when (sportType) {
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            18 -> 7
            1 -> 1
            11 -> 6
            else -> {
                sportType
            }
        }


        // Without heart samples, the maximum and minimum both equal the average heart rate.
        var maxHeart = heartRate.toInt()
        var minHeart = heartRate.toInt()



        // An empty string or "0" means no samples. Otherwise "30:20:40:33" gives a maximum of 40
        // and a minimum of 20. A non-numeric sample throws.
        if (heartArray.isNotEmpty() && heartArray != "0") {
            val split = heartArray.split(":")
            val heartArr = split.map {
                it.toInt()
            }
            if (heartArr.isNotEmpty()) {
                maxHeart = Collections.max(heartArr)
                minHeart = Collections.min(heartArr)
            }
        }

        var maxPace = pace.toInt()
        var minPace = pace.toInt()
        var paceArr: List<Int>? = null
        // Pace works like heart rate, and paceArr is kept so each GPS point can take the pace at
        // the same position.
        if (paceArray.isNotEmpty() && paceArray != "0") {
            paceArr = paceArray.split(":").map {
                it.toInt()
            }
            if (paceArr.isNotEmpty()) {
                maxPace = Collections.max(paceArr)
                minPace = Collections.min(paceArr)
            }
        }

        var trajectoryArrList: ArrayList<GpsBean>? = null
        // Points are "longitude|latitude" pairs joined by ":". Pairs with fewer than two parts or
        // an empty part are skipped, and every point gets the workout start time.
        if (trajectoryArray != "0" && trajectoryArray != "") {
            val team = trajectoryArray.split(":")
            trajectoryArrList = arrayListOf()
            for (i in 0 until team.size) {
                val gpsArray = team[i].split("|")
                if (gpsArray.size >= 2 && gpsArray[0].isNotEmpty() && gpsArray[1].isNotEmpty()) {
                    val longitude = gpsArray[0].toDouble()
                    val latitude = gpsArray[1].toDouble()
                    trajectoryArrList.add(
                        GpsBean(
                            null,
                            formatStartDateStr,
                            latitude,
                            longitude,
                            null,
                            null,
                            if (paceArr != null && paceArr.size > i) paceArr[i] else null
                        )
                    )
                }
            }
        }

        // Distance is divided by 1000, and the frequency sum is passed for three arguments.
        HealthDataSaver.saveSportWithTrack(
            formatStartDateStr,
            customSportType,
            time.toString().toLong(),
            step.toInt(),
            distance.toString().toFloat()/1000f,
            calorie.toString().toFloat(),
            maxHeart,
            minHeart,
            heartRate.toInt(),
            sportFrequency.toString().toInt(),
            sportFrequency.toString().toInt(),
            sportFrequency.toString().toInt(),
            maxPace,
            minPace,
            pace.toInt(),
            heartArray,
            paceArray,
            frenquencyArray,
            trajectoryArrList,
            2
        )
    }

    /**
     * Nothing is queued or retried: a command sent while disconnected is only logged and lost.
     */
    fun sendData(array: ByteArray) {
        if (isConnected()) {
            AppLog.logger.log("下发数据:   " + ByteUtils.toHexSpaced(array))
            kctBluetoothManager.sendCommand_a2d(array)
        } else {
            AppLog.logger.log("设备未连接！")
        }
    }


    override fun refreshData() {

    }

    override fun addRemindToList(reminds: RemindBean) {

    }


    override fun updateUi() {
        // This override disconnects the device rather than refreshing any view.
        kctBluetoothManager.disConnect_a2d()
    }


    override fun setSwitchEnabled(isEnabled: Boolean) {

    }


    override fun showDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        AppLog.logger.log("bindBle  $bluetoothLeDevice ")
        // The scanResult !! throws when the scan info has no scan result, before any connect is
        // attempted.
        val device =
                Utils.convBluetoothLeDeviceFrom(bluetoothLeDevice.scanResult!!.bleDevice.bluetoothDevice, bluetoothLeDevice.scanResult!!.scanRecord.bytes)
        if (device != null) {
            // Re-registers the listener if finishActivity removed it, so the coming connection
            // states are still received.
            if (!listening) {
                listening = true
                kctBluetoothManager.registerListener(connectListener)
            }
            AppLog.logger.log("bindBle: " + device.device + " deviceType=   " + device.deviceType + " shouldPairBeforeConnectGatt=" + device.shouldPairBeforeConnectGatt())
            KCTBluetoothManager.getInstance().connect(
                    device.device,
                    device.deviceType,
                    device.shouldPairBeforeConnectGatt(),
                    true,
                    true
            )
        }
    }

    /**
     * Ignores the date argument. It sends the data requests in a fixed order, and their replies
     * arrive through handleReceivedData.
     */
    override fun setSyncDate(date: Date) {
        AppLog.logger.log("MTK2503Manager  todayQuery ")
        val currentAllRun = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack()
        sendData(currentAllRun)
        val burstSleep = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstSleep_pack()
        sendData(burstSleep)
        val burstRun = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKBurstRun_pack()
        sendData(burstRun)
        val heart = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack()
        sendData(heart)
        //请求运动的序号组
        val sportIndex = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKSportIndex_pack()
        sendData(sportIndex)
    }

    override fun showAddress(filePath: String) {

    }

    override fun showUserInfo(userinfo: UserInfo) {

    }

    override fun findDevice() {
        // Sets the flag before sending the find command with the value 1.
        phoneFindActive = true
        val command = BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKFindDevice_pack(1)
        sendData(command)
    }

    override fun startScan() {

    }

    override fun showEmptyView() {
        // This override sends the language again instead of changing any view.
        syncLanguage()
    }

    override fun isConnected(): Boolean {
        // State 3 is the same value connectListener treats as success; sendData depends on this
        // check.
        return kctBluetoothManager.connectState == 3

    }

    override fun showMessage(filePath: String) {

    }

    override fun showLoading() {

    }

    override fun showNotification(notification: NotificationDate) {

        AppLog.logger.log("MTK 發送通知 $notification")
        notification.contentText
        // Dialer notifications go out as call messages. SMS notifications go out as text messages.
        // Everything else goes out as a generic notification with the title and text, the current
        // time, and fixed appID and msgId values.
        if (notification.pkg == DialerInfo.dialerPackage) {

                NotificationController.getInstance(UIUtils.getContext()).sendCallMessage(
                    notification.contentTitle,
                    "call",
                    notification.contentText,
                    1
                )
        } else {

                if (notification.pkg == DialerInfo.smsPackage) {
                    AppLog.logger.log("MTK 發送短信通知 $notification")
                    NotificationController.getInstance(UIUtils.getContext()).sendSmsMessage(
                        notification.contentTitle,
                        notification.contentText
                    )
                } else {
                    val data = NotificationData()

                    data.textList = arrayOf(notification.contentTitle, notification.contentText)
                    data.packageName = (notification.pkg)
                    data.tickerText = (notification.contentTitle)
                    data.groupKey = ("")
                    data.appID = ("4")
                    data.tag = ("")
                    data.`when` = (System.currentTimeMillis())
                    data.msgId = (121)
                    data.actionsList = null
                    NotificationController.getInstance(UIUtils.getContext()).sendNotfications(data)
                }
        }

    }

    /**
     * Reminder methods are no-ops here, and this manager builds no reminder packets.
     */
    override fun showRemindList(reminds: List<RemindBean>) {
    }

    override fun hideEmptyView() {

    }
    override fun addRemind(reminds: RemindBean) {

    }

    override fun updateRemind(reminds: RemindBean) {

    }

    override fun removeRemind(reminds: RemindBean) {

    }

    override fun editRemind(reminds: RemindBean) {

    }

    override fun setDrinkReminder(reminds: RemindBean) {
    }
}
