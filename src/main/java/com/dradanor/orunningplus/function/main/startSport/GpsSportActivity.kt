/*
 * Runs a live workout screen driven by a one-second timer, fused location updates, the
 * accelerometer and EventBus messages, and at the end it stores the result. initListeners wires up
 * the sensor, location, speech and map callbacks. startTimer advances sportTime and, while
 * bleReady, sends time, steps, distance, calories, speed and cadence to a WatchDeviceManager every
 * second. Callbacks and the timer write shared fields such as distance, totalStep, heartRate and
 * locationList; updateSportDisplay and updateCenterText show the selected one, and saveSport turns
 * them into a SportBean with GpsBean track points. Pause and resume must alternate: onPauseSport
 * stops the timer, location updates and the accelerometer, and onResumeSport restarts all three.
 */
package com.dradanor.orunningplus.function.main.startSport

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.os.RemoteException
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.intersales.denverbfh14.R
import com.jakewharton.rxbinding2.view.RxView
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.a
import com.vicpin.krealmextensions.p
import com.vicpin.krealmextensions.query
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_gps_sport.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.ByteUtils
import app.util2.DateFormatter as DateHelper
import ble.format.HexFormat as HexUtils
import app.ble.device.WatchCommandHandler as WatchDeviceManager
import app.event.MessageEvent
import app.core.picker.LocationCompleteListener
import app.core.picker.LocationUpdateCallback
import app.core.picker.SportRecordQueryBuilder
import app.core.picker.StepListener as StepUpdateListener
import app.core.picker.TtsInitListener
import shared.app.main.feature.step.AccelerometerListener
import shared.app.main.feature.step.StepDetector
import app.util.AppContext
import app.util.AppLog
import app.util.CoordinateTransform
import app.util.DateUtils
import app.util.PreferenceHelper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Gps运动界面
 */
class GpsSportActivity : BaseActivity(), OnMapReadyCallback, GpsStatus.Listener {
    /**
     * Read by onMapReady; the map setup there runs only if this already holds a value when the map
     * becomes ready.
     */
    @JvmField var lastLocation: Location? = null
    @JvmField var mapStateHolder: b.i.a.b.j.j.b_2? = null
    @JvmField var googleMap: GoogleMap? = null
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set by startTimer every time the timer starts, including after a resume; saveSport takes the
     * stored record's year, month, day and week from it.
     */
    var startDate: Date? = null
    /**
     * Sent to the watch multiplied by 1000 and truncated; saveSport refuses to store a session
     * whose value is below 0.1.
     */
    @JvmField var distance: Float = 0f
    @JvmField var lastDistance: Float = 0f
    /**
     * Sent to the watch on every tick and stored as the record's step count; onResumeSport resets
     * it from lastTotalStep.
     */
    @JvmField var totalStep = 0
    var lastTotalStep = 0
    @JvmField var calories: Float = 0f
    var heartRate = 0
    /**
     * Elapsed seconds. The timer writes each emitted value here, so the value survives a pause and
     * the next startTimer continues counting from it.
     */
    @JvmField var sportTime: Long = 0L
    @JvmField var currentSpeed: Float = 0f
    @JvmField var maxSpeed: Float = 0f
    @JvmField var peakSpeed: Float = 0f
    @JvmField var speedRecord: Float = 0f
    @JvmField var avgSpeed: Float = 0f//平均速度
    @JvmField var cadence = 0//踏频 步频 一分钟多少步
    //计步传感器
    var sensorManager: SensorManager? = null
    var stepSensor: Sensor? = null

    //定位服务
    lateinit var fusedLocationClient: FusedLocationProviderClient
    var locationManager: LocationManager? = null
    lateinit var locationCallback: LocationCallback

    //语音提醒
    var textToSpeech: TextToSpeech? = null
    /**
     * Keeps the timed voice prompt in startTimer to at most one per activity, even though resuming
     * creates a new timer.
     */
    var minuteAlertSent = false//是否已经语音提示
    @JvmField var isPaused = false


    /**
     * Holds the running one-second timer. It is disposed and cleared before a new one starts, on
     * pause and in saveSport, so at most one timer writes sportTime.
     */
    @JvmField var timerDisposable: Disposable? = null
    @JvmField var isTimerRunning = false
    @JvmField var flagR = false
    /**
     * Set by the end button before saveSport, so that a later EventBus message of type 1 does not
     * save the session a second time.
     */
    var isEnding = false
    var stepListener: StepDetector? = null
    /**
     * Updated by message type 4. While it is false, no command is sent to the watch and each
     * attempt only logs a warning.
     */
    var bleReady = true
    var stepEventListener: AccelerometerListener? = null
    var satelliteCount = 0
    /**
     * saveSport reads this twice: once for the fastest and slowest pace, and once to write one
     * GpsBean per point.
     */
    @JvmField var locationList = mutableListOf<Location>()//轨迹点集合
    /**
     * Shared by the settings check and the update request in requestLocationUpdates; the init
     * block below configures it before either one uses it.
     */
    val locationRequest = LocationRequest()
    val zoomLevel = 15f

    val userInfo: UserInfo = BleService.getInstance().getUserInfo()
    /**
     * Starts from the position saved in userInfo; moveToMyLocation uses whatever value it holds
     * when the button is pressed.
     */
    var currentLatLng = LatLng(userInfo.latitude, userInfo.longitude)

    /**
     * Shown as the centre text in display mode 1, while avgPaceText is shown in mode 4.
     */
    @JvmField var paceText = "00.00"
    @JvmField var avgPaceText = "00'00\""
    /**
     * Collects each heart-rate value received in onGetEvent; saveSport derives the minimum,
     * maximum, average and the colon-separated heartArray from it.
     */
    var totalStepList = mutableListOf<Int>()


    init {
        locationRequest.u = true
        // Both intervals are 5000 ms, so fused updates are requested about every five seconds and
        // never faster.
        locationRequest.setInterval(5000)
        locationRequest.setFastestInterval(5000)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    @JvmField val voiceDistance = PreferenceHelper.instance.getFloat("VOICE_DISTANCE", 6f)//距离

    init {
        PreferenceHelper.instance.getInt("REPEAT_VOICE_DISTANCE", 1)
        PreferenceHelper.instance.getInt("VOICE_TIME", 40 * 60)
    }

    @JvmField val voiceCalories = PreferenceHelper.instance.getInt("VOICE_CALORIES", 600)//卡路里


    /**
     * Resolved once when the activity is constructed; goalText and minuteText build the spoken
     * prompt in startTimer.
     */
    @JvmField val goalText = AppContext.getString(R.string.sport_goal)
    @JvmField val goalRepeatText = AppContext.getString(R.string.sport_goal_repeat)
    @JvmField val distanceUnitText = AppContext.getString(R.string.kmdistanceunit)
    @JvmField val caloriesText = AppContext.getString(R.string.sport_detail_calories)
    val minuteText = AppContext.getString(R.string.minute)

    val latLngList = mutableListOf<LatLng>()

    /**
     * Queues the text behind anything already being spoken (QUEUE_ADD). Nothing is said when
     * IS_VOICE_OPEN is false or before initListeners has created textToSpeech.
     */
    fun speak(text: String) {
        if (PreferenceHelper.instance.getBoolean("IS_VOICE_OPEN", true)) {
            AppLog.debug("speak  $text")
            textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, "")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_gps_sport

    override fun initData() {

    }


    /**
     * Without fine-location permission, none of the status listener, GNSS callback, fused client
     * or location callback is set up, so the session runs without location updates.
     */
    override fun initListeners() {
        BleService.getInstance().sendSportCommand(0)//开始运动
        register(this)
        requestLocationUpdates()
        // TtsInitListener receives the initialisation result later; the setters below run at once
        // on the new instance.
        textToSpeech = TextToSpeech(this, TtsInitListener(this))
        textToSpeech?.let {
            it.setPitch(1.2f)  //设置音色，值越大声音越尖（女生），值越小则变成男声,1.0是常规
            it.language = Locale.getDefault()
            it.setSpeechRate(1f)

        }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        stepSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        stepEventListener = AccelerometerListener()
        // Registers stepEventListener for accelerometer samples at SENSOR_DELAY_UI; the next lines
        // wire it to stepListener, whose listener is a StepUpdateListener bound to this activity.
        sensorManager!!.registerListener(stepEventListener, stepSensor, SensorManager.SENSOR_DELAY_UI)
        stepListener = StepDetector()
        stepListener!!.listener = StepUpdateListener(this)
        stepEventListener?.stepDetector = stepListener
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            //GPS定位打开
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before Android N the GpsStatus listener is used, which reaches
                // onGpsStatusChanged; from N on, gnssCallback is registered instead. onDestroy
                // removes whichever of the two was added.
                locationManager!!.addGpsStatusListener(this)
            } else {
                locationManager!!.registerGnssStatusCallback(gnssCallback)
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // LocationCompleteListener receives the last known location when the task
                // completes; LocationUpdateCallback becomes the callback for continuous updates.
                fusedLocationClient.lastLocation.addOnCompleteListener(LocationCompleteListener<Location>(this))
                locationCallback = LocationUpdateCallback(this)
            }
        }
        // The map fragment is added to fl_map here, and getMapAsync calls onMapReady once the map
        // can be used.
        val fragment: SupportMapFragment = SupportMapFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_map, fragment)
        transaction.commit()
        fragment.getMapAsync(this)

    }


    /**
     * Handles debounced taps on the pause button (mode 0) and the restart button (mode 1); any
     * other mode does nothing. The local state always changes first, and the watch command (2 for
     * pause, 3 for restart) is sent only while bleReady is true.
     */
    class PauseResumeClickHandler(private val mode: Int, private val activity: GpsSportActivity) : Consumer<Any> {
        override fun accept(ignored: Any) {
            kotlin.run {
                when (mode) {
                    0 -> {
                        AppLog.debug("pause")
                        activity.onPauseSport()
                        if (!activity.bleReady)
                            AppLog.warn("投屏指令不可用 iv_pause")
                        else
                            BleService.getInstance().sendSportCommand(2)
                    }
                    1 -> {
                        AppLog.debug("restart")
                        activity.onResumeSport()
                        if (!activity.bleReady)
                            AppLog.warn("投屏指令不可用 iv_restart")
                        else
                            BleService.getInstance().sendSportCommand(3)
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        val appPreferences = PreferenceHelper.instance
        // A missing "model" extra defaults to 1. Values outside 1–16 leave the title text
        // unchanged. The names are those of the sport list and the history (2 run, 5 cross-country).
        val model: Int = intent.getIntExtra("model", 1)
        // Kept for saveSport, which writes it into the record's model field.
        sportModel = model
        val resId = when (sportModel) {
            1 -> R.string.sport_type_walk
            2 -> R.string.sport_type_run
            3 -> R.string.sport_type_runindoor
            4 -> R.string.sport_type_hiking
            5 -> R.string.sport_type_cross_run
            6 -> R.string.sport_type_cycing
            7 -> R.string.sport_type_swim
            8 -> R.string.sport_type_badminton
            9 -> R.string.sport_type_baseball
            10 -> R.string.sport_type_basketball
            11 -> R.string.sport_type_football
            12 -> R.string.sport_type_skipping
            13 -> R.string.sport_type_tabletennis
            14 -> R.string.sport_type_volleyball
            15 -> R.string.sport_type_yoga
            16 -> R.string.sport_type_tennis
            else -> null
        }
        resId?.let {
            ttv_model.text = getString(resId)
        }
        iv_back.setOnClickListener {
            ll_edit_display.visibility = View.GONE
        }
        ttv_center_text.setOnClickListener {
            ll_edit_display.visibility = View.VISIBLE
        }

        // Restores the last selected bottom metric, with 1 as the default, and highlights its
        // icon.
        updateSportDisplay(appPreferences.getInt("SPORT_CURR_DISPLAY", 1))

        iv_settings.setOnClickListener {

            val intent = Intent(this, MotionSettingsActivity::class.java)
            intent.putExtra("SETTINGS_TYPE", 0)
            startActivity(intent)
        }

        // debounce passes a click only after 500 ms without another one, so a burst of taps
        // produces a single pause or restart call. observeOn brings the event back to the main
        // thread for the view changes.
        RxView.clicks(iv_pause)
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PauseResumeClickHandler(0, this))
        RxView.clicks(iv_restart)
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PauseResumeClickHandler(1, this))
    }




    /**
     * Keeps the map in googleMap, which moveToMyLocation checks before using it.
     */
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map

        // Hides a view found by numeric ids relative to the map container; this runs before the
        // lastLocation check, so it happens on every map load.
        val mapView = fl_map as View
        val locationButton = (mapView.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(Integer.parseInt("2"))
        locationButton.visibility = View.GONE


        // Returns with nothing applied when neither fine nor coarse location permission is
        // granted; the block is skipped entirely while lastLocation is null.
        lastLocation?.let { location ->
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            googleMap?.let {

                val latitude = location.latitude
                val longitude = location.longitude
                //坐标在中国经纬度范围之外
                val isOutsideChina = longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271
                try
                {
                    it.a.Z0(isOutsideChina)

                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

            }

            googleMap?.let {

                // Built from lastLocation and zoomLevel 15. Any RemoteException from the map call
                // is rethrown unchecked as RuntimeRemoteException.
                val cameraUpdate = b.i.a.b.d.o.n.b_2.V0(LatLng(location.latitude, location.longitude), zoomLevel)

                try
                {
                    it.a.K0(cameraUpdate.a)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

            }
        }
    }

    /**
     * Stops the timer, then either rejects a short session, skips an existing record, or stores
     * one SportBean with its GpsBean points and opens SportDetailsActivity; finish() runs in all
     * three cases.
     */
    fun saveSport() {
        timerDisposable?.dispose()
        timerDisposable = null
        AppLog.debug("saveSport totalStep  $totalStep")
        // "Too short" means a distance under 0.1 or fewer than 180 seconds. For example, a
        // distance of 0.5 in 150 seconds is rejected because of the time alone.
        if (distance < 0.1 || sportTime < 3 * 60) {
            showToast(getString(R.string.too_short_tip))

        } else {
            val year = DateHelper.getYear(startDate)
            val month = DateHelper.getMonth(startDate)
            val day = DateHelper.getDay(startDate)
            val week = DateUtils.getWeekOfYear(startDate)
            // If the query built from the start date's year, month and day finds any record,
            // nothing is stored; only a log line is written before finish().
            val historyList = SportBean().query(SportRecordQueryBuilder(this, year, month, day))
            if (historyList.isNotEmpty()) {
                AppLog.debug("GPS 投屏 重复运动")
            } else {
                val sportBean = SportBean()
                var minPace = 99999
                var minPaceVal = 0
                var avgPaceVal = 0
                // For each point with positive speed, 1000 / speed gives seconds per kilometre,
                // because Location.speed is in metres per second; for example, 2.5 m/s gives 400.
                // minPace keeps the smallest value and minPaceVal the largest. Points with zero
                // speed are skipped, so if there are none, minPace stays 99999 and minPaceVal
                // stays 0.
                for (location in locationList) {
                    var locPace = 0
                    if (location.speed > 0) {
                        locPace = (1000 / location.speed).toInt()
                        if (minPace > locPace) {
                            minPace = locPace
                        }
                        if (minPaceVal < locPace) {
                            minPaceVal = locPace
                        }
                    }
                }
                // An avgSpeed of 12 gives 3600 / 12 = 300. When avgSpeed is zero, the average pace
                // stays 0.
                if (avgSpeed > 0) avgPaceVal = (3600 / avgSpeed).toInt()
                var minHeart = 99999
                var maxHeart = 0
                var avgHeart = 0
                var sum = 0
                var heartArray = ""
                // Each value is appended with a trailing colon, so 80 and 95 give heartArray
                // "80:95:". With an empty list, minHeart stays 99999 and maxHeart stays 0.
                for (hr in totalStepList) {//统计心率
                    if (hr < minHeart) minHeart = hr
                    if (hr > maxHeart) maxHeart = hr
                    sum += hr
                    heartArray = "$heartArray$hr:"
                }
                // Uses integer division: 80 and 95 sum to 175, which averages to 87. The sum > 0
                // test also stops an empty list from dividing by zero.
                avgHeart = if (sum > 0) sum / totalStepList.size else 0
                sportBean.id = sportBean.IncrementaID()
                sportBean.date = Date()
                sportBean.step = totalStep
                sportBean.distance = distance
                sportBean.model = sportModel
                sportBean.year = year
                sportBean.month = month
                sportBean.day = day
                sportBean.week = week
                sportBean.sportTime = sportTime
                sportBean.calories = calories
                sportBean.maxHeart = maxHeart
                sportBean.minHeart = minHeart
                sportBean.avgHeart = avgHeart
                // Cadence extremes are stored as zero, and the pace and frequency arrays as empty
                // strings.
                sportBean.maxFrequency = 0
                sportBean.minFrequency = 0
                sportBean.avgFrequency = 0
                sportBean.maxPace = minPace
                sportBean.minPace = minPaceVal
                sportBean.avgPace = avgPaceVal
                sportBean.heartArray = heartArray
                sportBean.paceArray = ""
                sportBean.frequencyArray = ""
                sportBean.deviceType = 1
                sportBean.a()
                AppLog.debug("保存運動  $sportBean")
                // Each point is converted with CoordinateTransform.wgsToGcj; when that returns
                // null, the raw coordinates are kept. Pace uses the same 1000 / speed rule as
                // above, giving 0 for points without speed.
                for (location in locationList) {
                    val newLatLng = CoordinateTransform.wgsToGcj(location.latitude, location.longitude)
                    var lat: Double
                    var lng: Double
                    if (newLatLng == null) {
                        lat = location.latitude
                        lng = location.longitude
                    } else {
                        lat = newLatLng.latitude
                        lng = newLatLng.longitude
                    }
                    var pace = 0
                    if (location.speed > 0) pace = (1000 / location.speed).toInt()
                    // All points share sportBean.id, which ties them to the record. Altitude is
                    // truncated to whole metres, and each point is stamped with the save time, not
                    // its fix time.
                    GpsBean(sportBean.id, Date(), lng, lat, location.altitude.toInt(), 0, pace).p()
                }
                // Posted as sticky so that SportDetailsActivity can still receive the record after
                // it starts and registers.
                EventBus.getDefault().postSticky(MessageEvent("SPORT_GPS_DATE", sportBean))
                startActivity(Intent(this, SportDetailsActivity::class.java))
            }

        }

        finish()
    }

    /**
     * Passing true disables the centre text, map and settings controls and takes a partial wake
     * lock; passing false releases the lock and re-enables them. A new lock is created only when
     * none is held, and acquire(600000) lets the system release it after ten minutes even if
     * unlock never happens.
     */
    fun setLockState(b: Boolean) {
        var enabled = !b
        if (b) {
            if (wakeLock == null) {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "PostLocationService")
                wakeLock?.acquire(600000)
            }
        } else {
            if (wakeLock != null) {
                if (wakeLock!!.isHeld) wakeLock!!.release()
                wakeLock = null
            }
        }
        (ttv_center_text as ThemeTextView).isEnabled = enabled
        (iv_map as ImageView).isEnabled = enabled
        (iv_settings as ImageView).isEnabled = enabled
    }

    /**
     * Does nothing until onMapReady has set googleMap. Any RemoteException is rethrown as
     * RuntimeRemoteException.
     */
    fun moveToMyLocation() {
        googleMap?.let {

            val cameraUpdate = b.i.a.b.d.o.n.b_2.V0(currentLatLng, zoomLevel)
            try
            {
                it.a.K0(cameraUpdate.a)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    //更新底部图标背景和数值
    fun updateSportDisplay(displayMode: Int) {
        // Every icon is first reset to its plain image, so only the icon for the chosen mode ends
        // up selected.
        val appPreferences = PreferenceHelper.instance
        iv_distance.setImageResource(R.mipmap.current_distance)
        iv_time.setImageResource(R.mipmap.current_time)
        iv_hr.setImageResource(R.mipmap.current_heartrate)
        iv_pace.setImageResource(R.mipmap.current_avgpace)
        iv_speed.setImageResource(R.mipmap.current_realtimespeed)
        iv_avg_speed.setImageResource(R.mipmap.current_avgspeed)
        iv_max_speed.setImageResource(R.mipmap.current_maxspeed)
        iv_calories.setImageResource(R.mipmap.current_calories)
        iv_step.setImageResource(R.mipmap.current_steps)
        // The mode is stored before the when block, so updateCenterText accepts the value pushed
        // by the matching branch. It is also saved to preferences, so onResume and the next start
        // restore it.
        this.displayMode = displayMode
        appPreferences.putInt("SPORT_CURR_DISPLAY", displayMode)
        //公英制转换
        val unit = appPreferences.getInt("CURR_UNIT", 0)
        when (displayMode) {
            1 -> {//距离
                iv_distance.setImageResource(R.mipmap.current_distance_selected)
                updateCenterText(paceText,if (unit == 0) {
                    AppContext.getString(R.string.kmdistanceunit)
                } else {
                    AppContext.getString(R.string.imdistanceunit)
                },1)
            }
            2 -> {//时间
                iv_time.setImageResource(R.mipmap.current_time_selected)
                updateCenterText(DateUtils.formatSeconds(sportTime.toInt()),getString(R.string.sport_chart_time),2)
            }
            3 -> {//心率
                iv_hr.setImageResource(R.mipmap.current_heartrate_selected)
                updateCenterText(heartRate.toString(),getString(R.string.manage_hr),3)
            }
            4 -> {//配速
                iv_pace.setImageResource(R.mipmap.current_avgpace_selected)
                updateCenterText(avgPaceText,getString(R.string.sport_avg_pace),4)
            }
            5, 6, 7 -> {
                val speed = when (displayMode) {
                    5 -> currentSpeed   //实时速度
                    6 -> avgSpeed      //平均速度
                    else -> peakSpeed   //峰值速度
                }
                val imageId = when (displayMode) {
                    5 -> R.id.iv_speed
                    6 -> R.id.iv_avg_speed
                    else -> R.id.iv_max_speed
                }
                val iconId = when (displayMode) {
                    5 -> R.mipmap.current_realtimespeed_selected
                    6 -> R.mipmap.current_avgspeed_selected
                    else -> R.mipmap.current_maxspeed_selected
                }
                // Unit 0 shows the raw value. Otherwise the value is multiplied by 0.6213712, the
                // kilometre-to-mile factor, so 10.0 becomes about 6.21. The result is printed with
                // Float.toString and is not rounded.
                val value = (if (unit == 0) speed else speed * 0.6213712f).toString()
                val unitText = if (unit == 0) {
                    AppContext.getString(R.string.sport_chart_pace_unit_km)
                } else {
                    AppContext.getString(R.string.imdistanceunit)
                }
                updateCenterText(value,unitText,displayMode)
                findViewById<ImageView>(imageId).setImageResource(iconId)
            }
            8 -> {//卡路里
                iv_calories.setImageResource(R.mipmap.current_calories_selected)
                // The decimal separator is forced to '.', so 12.5 calories show as "12.50" in any
                // locale.
                val df = DecimalFormat("0.00")
                val symbols = DecimalFormatSymbols()
                symbols.decimalSeparator = '.'
                df.decimalFormatSymbols = symbols
                val str = df.format(calories)
                updateCenterText(str,getString(R.string.caloriesunit),8)
            }
            9 -> {//步数
                iv_step.setImageResource(R.mipmap.current_steps_selected)
                updateCenterText(totalStep.toString(),getString(R.string.steps_unit),9)
            }
        }
    }

    /**
     * Returns at once when neither location permission is granted; otherwise it first checks the
     * device's location settings against locationRequest.
     */
    fun requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())
        // Task listeners run later on the main thread. initListeners assigns fusedLocationClient
        // and locationCallback only with fine permission, so with coarse alone nothing is requested.
        task.addOnSuccessListener {
            AppLog.debug("服务连接成功 可以初始化客户端")
            if (::fusedLocationClient.isInitialized && ::locationCallback.isInitialized)
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        }
        // A resolvable failure shows the system dialog with request code 1. Other failures are
        // ignored, so this call starts no updates in that case.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                AppLog.warn("Location settings are not satisfied, but this can be fixed ")
                try {
                    e.startResolutionForResult(this, 1)

                } catch (sendEx: IntentSender.SendIntentException) {
                    AppLog.warn("sendEx  $sendEx")
                }


            }
        }

    }

    /**
     * Receives EventBus messages on the main thread once register(this) has run. Integer types 1
     * to 3 match the end, pause and restart commands this activity sends to the watch, and type 4
     * carries the bleReady flag. The string types carry a heart rate or a satellite count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(messageEvent: MessageEvent) {
        val appPreferences = PreferenceHelper.instance
        when (messageEvent.messageType) {
            4 -> bleReady = messageEvent.message as Boolean
            2 -> onPauseSport()
            3 -> onResumeSport()
            // Skipped once the end button has set isEnding, because saveSport has already run by
            // then.
            1 -> if (!isEnding) saveSport()
            "UPDATE_TYPE_HR" -> {
                // When heart display is off, the sample is dropped entirely: it is neither shown
                // nor added to totalStepList.
                if(!appPreferences.getBoolean("IS_SHOW_HEART",true))return
                if (ll_heart.visibility != View.VISIBLE) {
                    ll_heart.visibility = View.VISIBLE
                }
                heartRate = messageEvent.message as Int
                updateCenterText(heartRate.toString(),getString(R.string.manage_hr),3)
                ttv_heart.text = heartRate.toString()
                ttv_heart_2.text = heartRate.toString()
                totalStepList.add(heartRate)
            }
            "UPDATE_TYPE_GPS_COUNT" -> {
                val satelliteCount = messageEvent.message as Int
                AppLog.debug("运动接收卫星数量 $satelliteCount ")
                var drawable: Drawable? = null
                // The thresholds are strict: 25 satellites shows gps_medium, exactly 30 also shows
                // gps_medium, and 10 or fewer shows gps_no.
                drawable = if (satelliteCount > 30) {
                    AppContext.getDrawable(this, R.mipmap.gps_strong)
                } else if (satelliteCount > 20) {
                    AppContext.getDrawable(this, R.mipmap.gps_medium)
                } else if (satelliteCount > 10) {
                    AppContext.getDrawable(this, R.mipmap.gps_weak)
                } else {
                    AppContext.getDrawable(this, R.mipmap.gps_no)
                }
                ttv_gps.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
        }
    }

    /**
     * Rereads the saved display mode and visibility switches every time the screen returns, for
     * example after MotionSettingsActivity. INVISIBLE keeps each hidden view's space, so the
     * layout does not shift.
     */
    override fun onResume() {
        super.onResume()
        val appPreferences = PreferenceHelper.instance

        displayMode = appPreferences.getInt("SPORT_CURR_DISPLAY", 1)
        val isShowDistance = appPreferences.getBoolean("IS_SHOW_DISTANCE",true)
        val visibilityIsShowDistance = if(isShowDistance) View.VISIBLE else View.INVISIBLE
        ttv_center_text.visibility = visibilityIsShowDistance
        ttv_center_belw_text.visibility = visibilityIsShowDistance

        val isShowTime = appPreferences.getBoolean("IS_SHOW_TIME",true)
        val visibilityIsShowTime = if(isShowTime) View.VISIBLE else View.INVISIBLE
        ttv_sport_time.visibility = visibilityIsShowTime
        tv_str_time.visibility = visibilityIsShowTime

        val isShowHeart = appPreferences.getBoolean("IS_SHOW_HEART",true)
        val visibilityIsShowHeart = if(isShowHeart) View.VISIBLE else View.INVISIBLE
        ll_heart.visibility = visibilityIsShowHeart
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Stops the timer and location updates and unregisters the accelerometer listener. sportTime
     * keeps its value, so startTimer later continues from it.
     */
    fun onPauseSport() {
        iv_restart.visibility = View.VISIBLE
        iv_end.visibility = View.VISIBLE
        iv_pause.visibility = View.GONE

        timerDisposable?.dispose()
        timerDisposable = null
        // The step detector counts on across the pause; onResumeSport restores this snapshot.
        lastTotalStep = this.totalStep
        AppLog.debug("pauseShow   lastTotalStep $lastTotalStep  ")

        stopLocationUpdates()

        sensorManager!!.unregisterListener(stepEventListener, stepSensor)
    }


    /**
     * Reverses onPauseSport: startTimer continues from the stored sportTime, and the accelerometer
     * listener and location updates are registered again.
     */
    fun onResumeSport() {

        startTimer()


        iv_restart.visibility = View.GONE
        iv_end.visibility = View.GONE
        iv_pause.visibility = View.VISIBLE
        this.totalStep = this.lastTotalStep
        AppLog.debug("resumeSport   totalStep $totalStep  ")


        sensorManager!!.registerListener(stepEventListener, stepSensor, SensorManager.SENSOR_DELAY_UI)
        requestLocationUpdates()
    }

    var displayMode = 1//底部显示的模式
    var sportModel = 1

    /**
     * Writes only when mode matches the selected displayMode, so callers can push every metric on
     * each update and only the selected one reaches the screen. The three text and unit pairs are
     * kept identical.
     */
    fun updateCenterText(text :String,unit :String ,mode :Int ){
        if(displayMode ==mode){
            ttv_center_text.text = text
            ttv_center_text_2.text = text
            ttv_center_text_3.text = text
            ttv_center_belw_text.text = unit
            ttv_center_belw_text_2.text = unit
            ttv_center_belw_text_3.text = unit
        }

    }
    /**
     * Counts every satellite in the status, while the pre-N path in onGpsStatusChanged counts only
     * those used in a fix. Both post the same UPDATE_TYPE_GPS_COUNT message, which onGetEvent
     * handles.
     */
    val gnssCallback: GnssStatus.Callback = @RequiresApi(Build.VERSION_CODES.N)
    object : GnssStatus.Callback() {

        override fun onSatelliteStatusChanged(status: GnssStatus) {
            super.onSatelliteStatusChanged(status)
            AppLog.debug("卫星数量  ${status.satelliteCount}")
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_GPS_COUNT", status.satelliteCount))
        }
    }


    /**
     * Animates dstView with a circular reveal centred on the screen position of srcView. Revealing
     * grows the circle from 0 to dstView's height and shows the view at once. Hiding shrinks the
     * circle and sets GONE only when the animation ends, so the view stays visible while it
     * shrinks.
     */
    fun revealView(srcView: View, dstView: View, isVisibleWhenReveal: Boolean) {
        val location = IntArray(2)
        srcView.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val bigRadius = dstView.height.toFloat()
        val anim: Animator
        if (isVisibleWhenReveal) {
            anim = ViewAnimationUtils.createCircularReveal(dstView, x, y, 0f, bigRadius)
            dstView.visibility = View.VISIBLE
        } else {
            anim = ViewAnimationUtils.createCircularReveal(dstView, x, y, bigRadius, 0f)
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dstView.visibility = View.GONE
                }
            })
        }
        anim.start()

    }


    /**
     * Creates a fresh one-second timer on each call, disposing of any earlier one first so that
     * two never run together.
     */
    fun startTimer() {
        kotlin.run {
            AppLog.debug("answerTime $sportTime")
            startDate = Date()
            timerDisposable?.dispose()
            timerDisposable = null
            // intervalRange starts at the current sportTime with no delay, so a resume at 125
            // emits 125 at once, then 126, 127 and so on each second. Emissions are observed on
            // the main thread because the handler updates views.
            timerDisposable = Flowable.intervalRange(sportTime, Int.MAX_VALUE.toLong(), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { t: Long ->
                    sportTime = t
                    val timerString = DateUtils.formatSeconds(sportTime.toInt())
                    //每1秒显示一次时
                    ttv_sport_time.text = timerString
                    ttv_sport_time_2.text = timerString
                    if (!minuteAlertSent && sportTime == 10L) {
                        minuteAlertSent = true
                        speak("$goalText ${sportTime/60} $minuteText")
                    }
                    // While bleReady is true, each tick builds and sends a data command, but only
                    // if BleService.device is a WatchDeviceManager; isSporting is set on it on
                    // every tick.
                    if (!bleReady) {
                        AppLog.warn("投屏指令不可用")
                    } else {
                        val time = sportTime.toInt()
                        // maxSpeed is truncated, so 7.9 is sent as 7.
                        val speed = maxSpeed.toInt()
                        val deviceManager = BleService.device
                        if (deviceManager is WatchDeviceManager) {
                            deviceManager.isSporting = true
                            val protocol = WatchDeviceManager.protocol
                            // Distance and calories are sent in thousandths (distance 2.345
                            // becomes 2345, calories 15.2 become 15200) and then split into four
                            // bytes each. Time and steps are sent unscaled. The 65535 field is
                            // always the same.
                            val scale = 1000f
                            val timeBytes = ByteUtils.toFourBytes(time)
                            val stepBytes = ByteUtils.toFourBytes(totalStep)
                            val distanceBytes = ByteUtils.toFourBytes((distance * scale).toInt())
                            val caloriesBytes = ByteUtils.toFourBytes((scale * calories).toInt())
                            val speedBytes = ByteUtils.toTwoBytes(speed)
                            val fixedBytes = ByteUtils.toTwoBytes(65535)
                            val cadenceBytes = ByteUtils.toTwoBytes(cadence)
                            //各数值按低字节在前排列
                            val command = protocol.wrapCommand(
                                (-127).toByte(), 3.toByte(),
                                byteArrayOf(
                                    timeBytes[3], timeBytes[2], timeBytes[1], timeBytes[0],
                                    stepBytes[3], stepBytes[2], stepBytes[1], stepBytes[0],
                                    distanceBytes[3], distanceBytes[2], distanceBytes[1], distanceBytes[0],
                                    caloriesBytes[3], caloriesBytes[2], caloriesBytes[1], caloriesBytes[0],
                                    speedBytes[1], speedBytes[0],
                                    fixedBytes[1], fixedBytes[0],
                                    cadenceBytes[1], cadenceBytes[0]
                                )
                            )
                            AppLog.debug("sendSportData  $time  $totalStep $distance  $calories  $speed  $currentSpeed  $cadence  \n ${HexUtils.toHexString(command)} ")
                            deviceManager.connection.sendCommand_a2d(command)
                        }
                    }
                }
                .doOnComplete { AppLog.debug("计时完成") }
                .subscribe()


        }
    }

    /**
     * Does nothing unless initListeners has assigned both the fused client and the callback, which
     * happens only with fine-location permission.
     */
    fun stopLocationUpdates() {
        if (::fusedLocationClient.isInitialized && ::locationCallback.isInitialized)
            fusedLocationClient.removeLocationUpdates(locationCallback)
    }


    /**
     * Ids iv_distance to iv_step select metrics 1 to 9 for the centre display. The map and exit
     * buttons swap the detail and map panels, and lock and unlock swap rl_simple and rl_lock and
     * call setLockState.
     */
    override fun onClick(v: View) {
        kotlin.run {
            when (v.id) {
                R.id.iv_distance -> updateSportDisplay(1)
                R.id.iv_time -> updateSportDisplay(2)
                R.id.iv_hr -> updateSportDisplay(3)
                R.id.iv_pace -> updateSportDisplay(4)
                R.id.iv_speed -> updateSportDisplay(5)
                R.id.iv_avg_speed -> updateSportDisplay(6)
                R.id.iv_max_speed -> updateSportDisplay(7)
                R.id.iv_calories -> updateSportDisplay(8)
                R.id.iv_step -> updateSportDisplay(9)

                R.id.iv_map -> {
                    findViewById<RelativeLayout>(R.id.rl_sport_detail).visibility = View.GONE
                    revealView(findViewById(R.id.iv_map), findViewById(R.id.rl_map), true)
                }
                R.id.iv_lock -> {
                    findViewById<RelativeLayout>(R.id.rl_simple).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_lock).visibility = View.VISIBLE
                    setLockState(true)
                }
                R.id.iv_exit -> {
                    findViewById<RelativeLayout>(R.id.rl_map).visibility = View.GONE
                    revealView(findViewById(R.id.iv_exit), findViewById(R.id.rl_sport_detail), true)
                }
                R.id.iv_unlock -> {
                    findViewById<RelativeLayout>(R.id.rl_simple).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_lock).visibility = View.GONE
                    setLockState(false)
                }
                // isEnding is set before saving, so an incoming type-1 message cannot trigger a
                // second save. saveSport calls finish() before end command 1 is sent to the watch,
                // and any exception from either step is logged.
                R.id.iv_end -> {
                    try {
                        isEnding = true
                        AppLog.debug("运动结束 totalStep  $totalStep")
                        saveSport()
                        if (!bleReady)
                            AppLog.warn("投屏指令不可用")
                        else
                            BleService.getInstance().sendSportCommand(1)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLog.warn("数据保存出错  $e")
                    }
                }
                R.id.iv_my_location -> moveToMyLocation()
            }
        }
    }

    /**
     * Releases speech, the EventBus registration, location updates, the accelerometer listener and
     * whichever satellite listener was registered for this Android version.
     */
    override fun onDestroy() {
        super.onDestroy()

        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        unregister(this)
        stopLocationUpdates()
        sensorManager?.unregisterListener(stepEventListener)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locationManager?.removeGpsStatusListener(this)
        } else {
            locationManager?.unregisterGnssStatusCallback(gnssCallback)
        }

    }

    /**
     * Handles only satellite-status events. The count restarts at zero and the loop stops once the
     * count passes maxSatellites; for example, 12 satellites of which 7 are used in a fix post 7.
     */
    override fun onGpsStatusChanged(event: Int) {
        if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            return
        }
        val gpsStatus = locationManager?.getGpsStatus(null)
        if (gpsStatus != null) {
            val maxSatellites = gpsStatus.maxSatellites
            val iters = gpsStatus.satellites.iterator()
            satelliteCount = 0
            while (iters.hasNext() && satelliteCount <= maxSatellites) {
                val satellite = iters.next()
                if (satellite.usedInFix()) {
                    satelliteCount++
                }
            }
            EventBus.getDefault().post(MessageEvent("UPDATE_TYPE_GPS_COUNT", satelliteCount))
        }
    }

    /**
     * Returning true without calling super reports every key-up as handled, so the Activity's
     * default key-up handling never runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return true
    }


    companion object {
        const val UNUSED_RESULT_CODE = 0
    }

}
