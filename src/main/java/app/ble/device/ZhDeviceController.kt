/*
 * Connects the app's device-view calls to one bracelet SDK service, and turns that service's
 * callbacks into saved health data and events. The singleton binds the SDK service when it is
 * first created. The getter fetches the service object lazily, so most calls are skipped while it
 * is still null, and showDevice retries. showDevice registers the two listeners built in the
 * second init block and binds the chosen device. On connect, the connector listener pushes
 * language, profile and time to the bracelet, then reads its alarms and reminder settings back
 * into storage. Several overrides reach SDK calls that their names do not suggest, so read each
 * body before reusing one.
 */
package app.ble.device

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.util2.DateFormatter
import app.base.DeviceView
import app.constants.DialerInfo
import app.event.MessageEvent
import app.util.AppLog
import app.util.DateUtils
import app.locale.LocaleUtils
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.a
import com.vicpin.krealmextensions.b
import com.vicpin.krealmextensions.p
import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication
import com.melrenia.zhbraceletsdk.bean.AlarmInfo
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper
import com.melrenia.zhbraceletsdk.bean.DeviceInfo
import com.melrenia.zhbraceletsdk.bean.DrinkInfo
import com.melrenia.zhbraceletsdk.bean.EcgInfo
import com.melrenia.zhbraceletsdk.bean.HeartInfo
import com.melrenia.zhbraceletsdk.bean.MotionInfo
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo
import com.melrenia.zhbraceletsdk.bean.PpgInfo
import com.melrenia.zhbraceletsdk.bean.SitInfo
import com.melrenia.zhbraceletsdk.bean.SleepInfo
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener
import com.melrenia.zhbraceletsdk.service.ZhBraceletService
import org.greenrobot.eventbus.EventBus
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ZhDeviceController : DeviceView {

    companion object {
        /**
         * The instance is created on first access under a lock, so both init blocks, and with them
         * the service bind, run only once for the singleton.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ZhDeviceController() }
    }

    /**
     * Holds the last list passed to showRemindList. updateRemind looks up a reminder's position
     * here to get its alarm id, and uses 0 while this is still null.
     */
    var reminders: List<RemindBean>? = null
    var zhBraceletService: ZhBraceletService? = null
    /**
     * The value is cached once it is non-null. While it is null, each read asks the SDK
     * application again, so a service that arrives after the bind is picked up on the next call.
     */
    val zhBraceletService2: ZhBraceletService?
        get() {
            if (zhBraceletService == null) {
                zhBraceletService = ZhbraceletApplication.getZhBraceletService()
            }
            return zhBraceletService
        }

    /**
     * This block runs before the listener fields below are assigned. The bind only starts the
     * connection; the service object itself is fetched later through zhBraceletService2.
     */
    init {
        val application = OSportApplciation.getContext() as OSportApplciation
        AppLog.d("啓動周海藍牙服務")
        application.bindService(Intent(application, ZhBraceletService::class.java),
                application.bleServiceConnection, 1)
    }

    /**
     * Both listeners are assigned in the second init block, which runs after these declarations in
     * textual order, so they are set before any method of the instance can use them.
     */
    lateinit var connectorListener: ConnectorListener
    lateinit var performerListener: SimplePerformerListener

    /**
     * Sends one alarm, identified by its position in reminders, to the SDK's delete call with a
     * second argument of 0. startHour, startMinute and repeat must be non-null, or the !! throws.
     */
    override fun updateRemind(reminds: RemindBean) {
        val indexOf = reminders?.indexOf(reminds)
        val alarmInfo = AlarmInfo()
        alarmInfo.alarmtHour = reminds.startHour!!
        alarmInfo.alarmtMin = reminds.startMinute!!
        alarmInfo.alarmId = indexOf ?: 0
        val repeatStr = reminds.repeat!!

        val zs = BooleanArray(8)
        for (i in 0..repeatStr.length) {
            if (i == 0) {
                zs[0] = reminds.open
            } else {
                zs[i] = repeatStr.substring(i - 1, i).toInt() == 1
            }
        }

        zhBraceletService2?.deleteAlarmData(arrayListOf(alarmInfo), 0)
    }

    /**
     * The message text is the title and the body joined by " : ". The package name picks a type
     * code for the SDK, and any package not listed falls back to 4, the same code as SMS; for
     * example, a message from com.whatsapp goes out with type 6.
     */
    override fun showNotification(notification: NotificationDate) {
        val content = notification.contentTitle + " : " + notification.contentText

        val parsMsgType =
                if (notification.pkg == DialerInfo.dialerPackage) 1
                else if (notification.pkg == DialerInfo.smsPackage) 4
                else if (notification.pkg == "com.tencent.mobileqq") 2
                else if (notification.pkg == "com.tencent.mm") 3
                else if (notification.pkg == "com.whatsapp") 6
                else if (notification.pkg == "com.twitter.android") 9
                else if (notification.pkg == "com.facebook.katana") 7
                else if (notification.pkg == "jp.naver.line.android") 11
                else if (notification.pkg == "com.viber.voip") 10
                else if (notification.pkg == "com.skype.raider") 5
                else 4

        zhBraceletService2?.setRemind(content, parsMsgType)
    }

    /**
     * The date argument is not read; only the SDK's argument-less syncTime is called.
     */
    override fun setSyncDate(date: Date) {
        AppLog.d("todayQuery ")
        AppLog.d("syncTime")
        zhBraceletService2?.syncTime()
    }

    /**
     * Rebuilds the bracelet's whole alarm list from reminds and saves it in one call. Nothing is
     * sent while the service is unavailable, and reminders is replaced only after the list is
     * built.
     */
    override fun showRemindList(reminds: List<RemindBean>) {
        if (zhBraceletService2 == null) return
        super.showRemindList(reminds)
        val alrams = arrayListOf<com.melrenia.zhbraceletsdk.bean.AlarmInfo>()
        reminds.forEach {
            val alarmInfo = com.melrenia.zhbraceletsdk.bean.AlarmInfo()
            alarmInfo.alarmtHour = it.startHour!!
            alarmInfo.alarmtMin = it.startMinute!!
            // The id is the reminder's position in reminds, using the first equal entry when there
            // are duplicates, so reminders skipped below still use up an index.
            alarmInfo.alarmId = reminds.indexOf(it)


            // A reminder whose repeat string is missing or shorter than six characters is left out
            // of the saved list.
            if (it.repeat == null || it.repeat!!.length < 6) return@forEach
            AppLog.d("repeatStr " + it.repeat)
            var repeatStr = it.repeat!!
            // Moves the first character (Sunday) to the end: "0111110" becomes "1111100", Monday
            // first, so the loop below fills zs[1..7].
            repeatStr = repeatStr.substring(1) + it.repeat!!.substring(0, 1)
            AppLog.d("repeatStr $repeatStr")

            // Slot 0 holds the on/off flag and slots 1 to 7 hold the weekdays; a six-character
            // string leaves slot 7 false. For example, an open reminder with "1111100" gives true,
            // true, true, true, true, true, false, false.
            val zs = BooleanArray(8)
            for (i in 0..repeatStr.length) {
                if (i == 0) {
                    zs[0] = it.open
                } else {
                    zs[i] = repeatStr.substring(i - 1, i).toInt() == 1
                }
                AppLog.d("my_data  i ${zs[i]}")
            }

            // getCheckInt turns the eight flags into the value stored as alarmtData; onConnect
            // turns that value back into flags with getCheckBoolean.
            alarmInfo.alarmtData = (zhBraceletService2!!.getCheckInt(zs))
            alrams.add(alarmInfo)
        }
        this.reminders = reminds
        AppLog.d("周海保存闹钟   $alrams")
        zhBraceletService2!!.saveAlarmData(alrams)
    }

    override fun showUserInfo(userinfo: UserInfo) {
        val birthDay = userinfo.birthday
        // A missing birthday sends an age of 0.
        val age = if (birthDay != null) {
            val now = Calendar.getInstance()
            if (now.before(birthDay))
                throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
            val yearNow = now.get(Calendar.YEAR)
            val monthNow = now.get(Calendar.MONTH)
            val dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH)
            now.time = birthDay
            val yearBirth = now.get(Calendar.YEAR)
            val monthBirth = now.get(Calendar.MONTH)
            val dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH)
            // The age is the difference in years, less one when this year's birthday is still
            // ahead. For example, a birth month of 5 with today in month 3 and 30 years apart
            // gives 29. The same month with today's day 10 and a birthday on the 15th also gives
            // 29, and a later month keeps 30.
            var age = yearNow - yearBirth
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--
                } else {
                    age--
                }
            }
            age
        } else 0

        // The app keeps 1 for male (GenderFragment, UserInfoActivity); taking 0 as male sent the sex inverted.
        val man = userinfo.gender == 1
        // Height and weight are truncated to whole numbers.
        zhBraceletService2?.setUserInfo(com.melrenia.zhbraceletsdk.bean.UserInfo(userinfo.height.toInt(),
                userinfo.weight.toInt(), age, man))
        // The step goal goes out as a separate call after the profile.
        zhBraceletService2?.setSportTarget(userinfo.stepGoal)
    }

    override fun addRemind(reminds: RemindBean) {
    }

    override fun showLoading() {
        zhBraceletService2?.restore_factory()
    }

    override fun setDrinkReminder(reminds: RemindBean) {
        // 喝水提醒

        var drinkInfo = DrinkInfo()
        drinkInfo.drinkEnable = reminds.open
        // Null time fields leave DrinkInfo's own defaults in place.
        reminds.startHour?.let { drinkInfo.drinkStartHour = it.toInt() }
        reminds.startMinute?.let { drinkInfo.drinkStartMin = it.toInt() }
        reminds.endHour?.let { drinkInfo.drinkEndHour = it.toInt() }
        reminds.endMinute?.let { drinkInfo.drinkEndMin = it.toInt() }

        // The threshold in minutes becomes the SDK's period code: 60 gives 1, 120 gives 2, 180
        // gives 3, 240 gives 4, and any other value gives 1. With no threshold, the period keeps
        // DrinkInfo's default. onConnect turns the code back into minutes with period * 60, so 180
        // returns as an Interval of 180.
        val thresholdInt = reminds.threshold?.toInt()
        if (thresholdInt != null) {
            val value = when (thresholdInt) {
                60 -> 1
                120 -> 2
                180 -> 3
                240 -> 4
                else -> 1
            }
            drinkInfo.drinkPeriod = value
        }


        zhBraceletService2?.setDrinkInfo(drinkInfo)
    }

    override fun findDevice() {
        zhBraceletService2?.findDevice()
    }

    override fun showMessage(filePath: String) {
    }

    override fun startScan() {

    }

    /**
     * Only the second flag is forwarded; first is not read.
     */
    override fun setSwitchStates(first: Boolean, taiwan: Boolean) {
        zhBraceletService2?.setTaiWan(taiwan)
    }

    /**
     * Returns false while the service object is unavailable, and otherwise the SDK's own
     * connection flag.
     */
    override fun isConnected(): Boolean {
        if (zhBraceletService2 != null) {
            return zhBraceletService2!!.bleConnectState
        }
        return false
    }

    override fun showEmptyView() {
    }

    override fun hideEmptyView() {
    }

    /**
     * Undoes the registration done in showDevice. The same listener objects are passed, so the
     * removal matches them.
     */
    override fun finishActivity() {
        zhBraceletService2?.removeConnectorListener(connectorListener)
        zhBraceletService2?.removeSimplePerformerListenerLis(performerListener)
    }

    override fun showWeather(city: String?, lowTemperature: Double, currentTemperature: Double, highTemperature: Double, state: Int, forecastList: List<LocalWeatherBean>) {
    }

    override fun showAddress(filePath: String) {
    }

    override fun setCameraEnabled(open: Boolean) {
        AppLog.d("open  $open")
        zhBraceletService2!!.setPhoto(open)
    }

    /**
     * The flag is inverted before it reaches setTimeFormat: open = true sends false.
     */
    override fun setSwitchEnabled(open: Boolean) {
        zhBraceletService2?.setTimeFormat(!open)
    }

    override fun refreshData() {

    }

    /**
     * Builds SitInfo settings from the reminder, using the same field and threshold rules as
     * setDrinkReminder; for example, a threshold of 120 minutes becomes period 2.
     */
    override fun addRemindToList(reminds: RemindBean) {
        var sitInfo = SitInfo()
        sitInfo.sitEnable = reminds.open
        reminds.startHour?.let { sitInfo.sitStartHour = it.toInt() }
        reminds.startMinute?.let { sitInfo.sitStartMin = it.toInt() }
        reminds.endHour?.let { sitInfo.sitEndHour = it.toInt() }
        reminds.endMinute?.let { sitInfo.sitEndMin = it.toInt() }

        val thresholdInt = reminds.threshold?.toInt()
        if (thresholdInt != null) {
            val value = when (thresholdInt) {
                60 -> 1
                120 -> 2
                180 -> 3
                240 -> 4
                else -> 1
            }
            sitInfo.sitPeriod = value
        }

        AppLog.d("周海久坐提醒 $sitInfo")

        zhBraceletService2?.setSitInfo(sitInfo)
    }

    /**
     * Unbinds the current device through the SDK. The listeners stay registered until
     * finishActivity.
     */
    override fun updateUi() {
        zhBraceletService2?.UnBindDevice()
    }

    override fun showDevice(bluetoothLeDevice: BluetoothDeviceInfo) {
        AppLog.d("bindBle ")
        // The service that init binds arrives later on the main thread; the bind waits for it (run
        // at once, it found no service and was dropped, so a first tap did nothing).
        if (zhBraceletService2 == null) {
            Handler(Looper.getMainLooper()).postDelayed({ showDevice(bluetoothLeDevice) }, 100)
            return
        }
        // The wrapper takes the scanned device and its signal strength; scanResult must be set, or
        // the !! throws.
        val bleDeviceWrapper = BleDeviceWrapper(bluetoothLeDevice.scanResult!!.bleDevice.bluetoothDevice, bluetoothLeDevice.scanResult!!.rssi)
        // The listeners are registered before BindDevice, so they are in place when the bind
        // reports back.
        zhBraceletService2?.addSimplePerformerListenerLis(performerListener)
        zhBraceletService2?.addConnectorListener(connectorListener)
        zhBraceletService2?.BindDevice(bleDeviceWrapper)
    }

    /**
     * Only the open flag is used, and it switches the SDK's poHeart setting. onConnect stores that
     * setting back as a type 1 reminder.
     */
    override fun removeRemind(reminds: RemindBean) {
        zhBraceletService2?.setPoHeart(reminds.open)
    }

    /**
     * Only open is sent, to the SDK's not-disturb switch. It comes back on connect as a type 3
     * reminder.
     */
    override fun editRemind(reminds: RemindBean) {
        zhBraceletService2?.setNotDisturb(reminds.open)
    }

    /**
     * The flag is passed unchanged to the SDK's unit setting.
     */
    override fun setLoading(value: Boolean) {
        zhBraceletService2?.setUnit(value)
    }

    /**
     * Runs after the first init block and assigns both lateinit listeners. These objects live as
     * long as the singleton.
     */
    init {
        connectorListener = object : ConnectorListener {
            override fun onConnectFailed() {
                AppLog.d("onConnectFailed")
                // A failed connect and a disconnect both report the same CONNECTION_FAILED action
                // to BleService.
                BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
            }

            override fun onDisconnect() {
                AppLog.d("onDisconnect")
                BleService.getInstance().sendConnectAction("CONNECTION_FAILED")
            }

            override fun onConnect() {
                AppLog.d("onConnect")
                BleService.getInstance().sendConnectAction("CONNECTION_SUCCESS")
                AppLog.d("连接成功 ")

                // A language reported as "us" is treated as English, and the country is then
                // appended, giving values such as "zh_TW".
                val language = LocaleUtils.getLocale().language.run {
                    if ("us" == this) "en" else this
                }
                val fullLanguage = language + "_" + LocaleUtils.getLocale().country
                // 手环 SDK 的语言代码
                val languageCode = when {
                    fullLanguage.contains("TW") || fullLanguage.contains("HK") -> 2
                    fullLanguage.contains("zh") -> 1
                    fullLanguage.contains("en") -> 0
                    fullLanguage.contains("ja") -> 3
                    fullLanguage.contains("ko") -> 11
                    fullLanguage.contains("de") -> 5
                    fullLanguage.contains("fr") -> 4
                    fullLanguage.contains("es") -> 7
                    fullLanguage.contains("pt") -> 9
                    fullLanguage.contains("ru") -> 8
                    fullLanguage.contains("pl") -> 12
                    fullLanguage.contains("it") -> 6
                    fullLanguage.contains("hu") -> 16
                    fullLanguage.contains("sv") -> 13
                    fullLanguage.contains("bg") -> 15
                    fullLanguage.contains("ro") -> 14
                    else -> 0
                }
                AppLog.d(" ZHECG 下发语言代码  $languageCode")
                zhBraceletService2?.setLanguagen(languageCode) //设置手环显示语言
                // After the language, the stored profile and then the phone time are pushed, and
                // the device state is read back.
                showUserInfo(BleService.getInstance().getUserInfo())
                AppLog.d("syncTime")
                zhBraceletService2?.syncTime() //同步手机时间
                // The alarms stored on the bracelet become maps for HealthDataSaver. Flag 0 of
                // each decoded alarm becomes enable, and flags 1 onward become the repeat digits.
                // For example, flags T, T, T, T, T, T, F, F give enable true and repeat "1111100".
                val alarmsZH = zhBraceletService2?.alarmData
                val alarms = arrayListOf<HashMap<String, Any>>()
                alarmsZH?.forEach {
                    val map = HashMap<String, Any>()
                    val bytes = zhBraceletService2?.getCheckBoolean(it.alarmtData.toByte())
                    AppLog.d("bytes $bytes")
                    // An alarm whose value cannot be decoded is skipped.
                    if (bytes == null) return@forEach
                    val stringBuffer = StringBuffer()
                    for (i in 1 until bytes.size) {
                        if (bytes[i])
                            stringBuffer.append("1")
                        else
                            stringBuffer.append("0")
                    }
                    val result = stringBuffer.toString()
                    AppLog.d("保存闹钟  $result")
                    // With eight flags the string has seven digits, Monday first; saveAlarms moves
                    // the seventh to the front.
                    val repeat = result
                    AppLog.d("保存闹钟  $repeat")

                    map.put("repeat", repeat)
                    map.put("enable", bytes[0])
                    map.put("hour", it.alarmtHour)
                    map.put("minute", it.alarmtMin)
                    map.put("type", 0)
                    alarms.add(map)
                }
                AppLog.d("保存闹钟 $alarms")
                HealthDataSaver.saveAlarms(alarms)
                // 设置手环通知，提醒消息，电话
                val notificationSetting = ZhbraceletApplication.getNotificationSetting()
                // Every notification switch listed here is turned on at each connect. When the SDK
                // has no settings object, nothing is changed.
                if (notificationSetting != null) {
                    notificationSetting.set_qq(true)
                    notificationSetting.set_wx(true)
                    notificationSetting.set_whatsapp(true)
                    notificationSetting.set_facebook(true)
                    notificationSetting.set_skype(true)
                    notificationSetting.set_linkedin(true)
                    notificationSetting.set_twitter(true)
                    notificationSetting.set_viber(true)
                    notificationSetting.set_line(true)
                    notificationSetting.set_call(true)
                    notificationSetting.set_sms(true)
                }

                // The connected device's address tags each reminder saved below.
                val mac = BleService.getInstance().getDeviceInfo().bleAddress

                zhBraceletService2?.let {
                    RemindBean().b { equalTo("bleMac", mac) }

                    // The bracelet's current settings are saved as four reminders keyed by type: 2
                    // for drink, 0 for SitInfo, 3 for not-disturb and 1 for poHeart. These match
                    // setDrinkReminder, addRemindToList, editRemind and removeRemind. Interval is
                    // the period code times 60, so code 2 is stored as 120.
                    val drinkReminds = RemindBean()
                    drinkReminds.startHour = it.drinkInfo.drinkStartHour
                    drinkReminds.startMinute = it.drinkInfo.drinkStartMin
                    drinkReminds.endHour = it.drinkInfo.drinkEndHour
                    drinkReminds.endMinute = it.drinkInfo.drinkEndMin
                    drinkReminds.Interval = it.drinkInfo.drinkPeriod * 60
                    drinkReminds.type = 2
                    drinkReminds.open = it.drinkInfo.drinkEnable
                    drinkReminds.repeat = null
                    drinkReminds.threshold = null
                    drinkReminds.bleMac = mac
                    drinkReminds.remind = true
                    drinkReminds.p()

                    val sitReminds = RemindBean()
                    sitReminds.startHour = it.sitInfo.sitStartHour
                    sitReminds.startMinute = it.sitInfo.sitStartMin
                    sitReminds.endHour = it.sitInfo.sitEndHour
                    sitReminds.endMinute = it.sitInfo.sitEndMin
                    sitReminds.Interval = it.sitInfo.sitPeriod * 60
                    sitReminds.type = 0
                    sitReminds.open = it.sitInfo.sitEnable
                    sitReminds.repeat = null
                    sitReminds.threshold = null
                    sitReminds.bleMac = mac
                    sitReminds.remind = true
                    sitReminds.p()

                    // The not-disturb entry carries only its switch; its time fields keep
                    // RemindBean's defaults.
                    val notDisturbreminds = RemindBean()
                    notDisturbreminds.type = 3
                    notDisturbreminds.open = it.notDisturb
                    notDisturbreminds.repeat = null
                    notDisturbreminds.threshold = null
                    notDisturbreminds.bleMac = mac
                    notDisturbreminds.remind = true
                    notDisturbreminds.p()

                    // The poHeart entry has no time window, so all of its times are stored as 0.
                    val poHeartreminds = RemindBean()
                    poHeartreminds.type = 1
                    poHeartreminds.open = it.poHeart
                    poHeartreminds.startHour = 0
                    poHeartreminds.startMinute = 0
                    poHeartreminds.endHour = 0
                    poHeartreminds.endMinute = 0
                    poHeartreminds.repeat = null
                    poHeartreminds.threshold = null
                    poHeartreminds.bleMac = mac
                    poHeartreminds.remind = true
                    poHeartreminds.p()
                }
            }
        }

        // Handles data reports from the bracelet. Each override calls super and does nothing more
        // with a null payload.
        performerListener = object : SimplePerformerListener() {
            override fun onResponseMotionInfo(motionInfo: MotionInfo?) {
                super.onResponseMotionInfo(motionInfo)
                if (motionInfo != null) {
                    AppLog.d("onResponseMotionInfo " + motionInfo.motionDate + " " + motionInfo.motionStep + " " + motionInfo.motionCalorie + " " + motionInfo.motionDistance + "  " + motionInfo.motionData)
                    // The day's total is saved under motionDate, or under the current time when
                    // that date cannot be parsed.
                    HealthDataSaver.saveStepData(DateUtils.helper.parseDate(motionInfo.motionDate, "yyyy-MM-dd") ?: Date(), motionInfo.motionStep, motionInfo.motionDistance, motionInfo.motionCalorie) // 日计步总量

                    val userInfo = BleService.getInstance().getUserInfo()
                    val height = userInfo.height
                    val weight = userInfo.weight

                    // Each entry's index in motionData is used as its hour of motionDate. Calories
                    // and distance are estimated from the stored profile: weight 60, height 170
                    // and 1000 steps give a calory of 60 × 1.036 × 170 × 0.41 × 1000 × 0.00001 ≈
                    // 43.33 and a distance of 41 × 170 × 1000 × 0.00001 × 10 × 0.001 = 0.697.
                    for (i in 0 until motionInfo.motionData.size) {
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH")
                        val stringDate: Date? = try {
                            format.parse(motionInfo.motionDate + " " + i)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                        val dataInt = motionInfo.motionData[i].toString().toInt()
                        // Hours with no steps, and hours whose date string fails to parse, are not
                        // saved.
                        if (dataInt > 0) {
                            val calory = (weight * 1.036 * height * 0.41 * dataInt * 0.00001).toFloat() // 小时热量消耗
                            val distance = ((41 * height * dataInt * 0.00001 * 10).toDouble() * 0.001).toFloat() // 小时运动距离
                            if (stringDate != null) {
                                HealthDataSaver.saveStepIfAbsent(stringDate, dataInt, distance, calory)
                            }
                        }
                    }
                }
            }

            override fun onResponsePoHeartInfo(heartInfo: PoHeartInfo?) {
                super.onResponsePoHeartInfo(heartInfo)
                if (heartInfo != null) {
                    HealthDataSaver.saveHeartRate(heartInfo.poHeartRecent) // 当前心率

                    val dateString = heartInfo.poHeartDate // 日期

                    val stringDate: Date? = DateUtils.helper.parseDate(dateString, "yyyy-MM-dd")
                    val poHeartData = heartInfo.poHeartData.map { it as Int } // 小时列表

                    AppLog.d("心率返回 ${heartInfo.poHeartRecent} ")
                    AppLog.d("心率返回 历史 ${poHeartData} ")
                    // Zero readings are skipped. For example, a value of 72 at index 14 is saved
                    // as 72 at hour 14 of poHeartDate.
                    poHeartData.forEachIndexed { hour, value ->
                        if (value > 0) {
                            // The position of each reading in the list gives its hour.
                            val s = hour
                            val dateAppend = "$dateString ${s}"
                            val date = DateFormatter.parseDate(dateAppend, "yyyy-MM-dd HH")
                            HealthDataSaver.saveHistoryHeartRate(value, date)  // 历史心率
                        }
                    }
                }
            }

            override fun onResponseHeartInfo(heartInfo: HeartInfo?) {
                // Live heart info is only logged, not saved.
                AppLog.d("onResponseHeartInfo")
                super.onResponseHeartInfo(heartInfo)
                if (heartInfo != null) {
                    AppLog.d("onResponseHeartInfo  " + heartInfo.heartInfoHR)
                }
            }

            override fun onResponseOffLineInfo(ecgInfo: OffLineEcgInfo?) {
                super.onResponseOffLineInfo(ecgInfo)
                if (ecgInfo != null) {
                    // RealHeartRate 离线心电测量最终分析心率
                    val heartRate = ecgInfo.offLineEcgHR
                    // ecgEndDate 离线心电测量成功时的日期
                    val stringDate = ecgInfo.offLineEcgDate
                    // DBP 离线心电测量最终分析舒张压
                    val dbp = ecgInfo.offLineEcgDBP
                    // SBP 离线心电测量最终分析收缩压
                    val sbp = ecgInfo.offLineEcgSBP
                    // ArrayData 离线心电测量原始波形数据
                    val ecgData = ecgInfo.offLineEcgData
                    // heart_health 离线心电测量心脏健康指数
                    val hrv = ecgInfo.offLineHealtHeartIndex
                    // bodyIndex 离线心电测量身体机能状态指数
                    val fatigue = ecgInfo.offLineHealthBodyIndex
                    // hrvIndex 离线心电测量HRV
                    val tation = ecgInfo.offLineHealthHrvIndex
                    // stressIndex 离线心电测量心理负荷/紧张指数
                    val loadTonicity = ecgInfo.offLineHealthLoadIndex
                    val oftenGet = ecgInfo.offLineHealthFatigueIndex

                    // The waveform samples are joined with "|", each followed by the separator. So
                    // [5, 7] becomes "5|7|", and an empty array gives an empty string.
                    val ecgDataString = StringBuilder()
                    ecgData.forEach {
                        ecgDataString.append(it.toString()).append("|")
                    }

                    HealthDataSaver.saveEcg(heartRate, stringDate, dbp, sbp, ecgDataString.toString(), "", hrv, fatigue, tation, loadTonicity, oftenGet)
                }
            }

            override fun onResponseEcgInfo(ecgInfo: EcgInfo?) {
                super.onResponseEcgInfo(ecgInfo)
                if (ecgInfo != null) {
                    // Live ECG frames are not stored here; they are posted as ECG_INFO_DATA for
                    // subscribers, as PPG frames are below.
                    EventBus.getDefault().post(MessageEvent("ECG_INFO_DATA", ecgInfo))
                }
            }

            override fun onResponsePpgInfo(ppgInfo: PpgInfo?) {
                super.onResponsePpgInfo(ppgInfo)
                if (ppgInfo != null) {
                    EventBus.getDefault().post(MessageEvent("PPG_INFO_DATA", ppgInfo))
                }
            }

            override fun onResponseDeviceInfo(deviceInfo: DeviceInfo?) {
                super.onResponseDeviceInfo(deviceInfo)
                AppLog.d("onResponseDeviceInfo")
                if (deviceInfo != null) {
                    deviceInfo.isSupportWeather
                    // 手环电量
                    val deviceInfoBean = BleService.getInstance().getDeviceInfo()
                    // The battery level is copied into the app's device record before the update
                    // is announced.
                    deviceInfoBean.battery = deviceInfo.deviceBattery
                    deviceInfoBean.a()
                    // Sticky posts keep the latest event, so a subscriber that registers later
                    // still receives it.
                    EventBus.getDefault().postSticky(MessageEvent("UPDATE_TYPE_BATTERY"))
                    AppLog.d("onResponseDeviceInfo " + deviceInfo.isDeviceMeasureType)
                    if (deviceInfo.isDeviceMeasureType)
                        EventBus.getDefault().postSticky(MessageEvent("UPDATE_ECG_MAIN_VIEW"))
                }
            }

            override fun onResponseSleepInfo(sleepInfo: SleepInfo?) {
                super.onResponseSleepInfo(sleepInfo)
                if (sleepInfo != null) {
                    val sleepDate = sleepInfo.sleepDate //当前手环日期
                    val deep = sleepInfo.sleepDeepTime //深睡时长
                    val sleep = sleepInfo.sleepLightTime //浅睡时长
                    val awake = sleepInfo.sleepStayupTime //清醒时长
                    AppLog.d("周海睡眠返回  $sleepDate")
                    // sleepDate must have three dash-separated numeric parts. toInt drops any
                    // leading zeros before normalizeDate, and a shorter or non-numeric date throws
                    // here.
                    val times = sleepDate.split("-")
                    val dateString = DateUtils.helper.normalizeDate("${times[0].toInt()}-${times[1].toInt()}-${times[2].toInt()}")
                    val date = DateUtils.helper.parseDate(dateString, "yyyy-MM-dd")
                    // An unparsable date is only logged; neither the summary nor the segments are
                    // saved.
                    if (date == null) {
                        AppLog.e("周海睡眠时间格式化错误 $dateString ")
                    } else {
                        HealthDataSaver.saveSleepSummary(date, sleep, deep, awake) //总睡眠时长
                        AppLog.d("saveTotalSleep $date $sleep $deep $awake")

                        val listdata = sleepInfo.sleepData //睡眠列表

                        // Holds the start minute of the previous counted segment, on a scale that
                        // grows past 1440 once midnight is crossed.
                        var lastFlagMinute = 0
                        listdata.forEach {
                            // 录入睡眠数据
                            val kbdtTime = it.sleep_type
                            // SDK codes map to the app's sleep types: "3" to 2, "1" and "2" to 1,
                            // "0", "4" and "5" to 0, and unknown codes to 1. Type 0 segments are
                            // skipped and do not move lastFlagMinute.
                            val type = when (kbdtTime) {
                                "3" -> 2
                                "1", "2" -> 1
                                "0", "4", "5" -> 0
                                else -> 1
                            }
                            if (type != 0) {
                                val startTime = it.startTime
                                val splitTimes = startTime.split(":")
                                val hour = splitTimes[0].toInt()
                                val minute = splitTimes[1].toInt()
                                var currentMinute = hour * 60 + minute
                                val currentTimeDate = DateFormatter.parseDate("$dateString $hour:$minute", "yyyy-MM-dd HH:mm") //睡眠日期
                                // A start earlier than the previous one is taken as the next day.
                                // For example, a previous start of 23:30 (1410) and a current one
                                // of 00:15 (15) become 1455, so 45 minutes are saved. A gap over
                                // 1200 is folded: 01:00 followed by 23:00 gives 1320, which is
                                // stored as 120.
                                if (currentMinute < lastFlagMinute) currentMinute += 1440
                                val last = currentMinute - lastFlagMinute
                                val minutesBetween = if (last > 1200) 1440 - last else last
                                AppLog.d("saveSubsectionSleep $dateString $hour:$minute $type  $minutesBetween")
                                // The first counted segment only sets the marker. Each later one
                                // saves the minutes since the previous marker, dated at its own
                                // start time.
                                if (lastFlagMinute > 0) {
                                    HealthDataSaver.saveSubSleep(currentTimeDate, type, minutesBetween) //分段睡眠时长
                                }
                                lastFlagMinute = currentMinute
                            }
                        }
                    }
                }
            }
        }
    }
}
