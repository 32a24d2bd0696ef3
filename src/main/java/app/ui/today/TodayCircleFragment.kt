/*
 * Shows one selected day's activity and health readings as a set of progress circles, with a
 * toolbar that reports the device's connection and battery state. The base class drives setup:
 * initView creates a HomePresenter and attaches this view, and then initData fills the toolbar,
 * sets the date and wires the listeners. Until initView runs, presenter is null. Changing
 * selectedDate through setDate asks the presenter to load that day, and the presenter answers
 * through the TodayView show methods, which write into the circles. While the fragment is started
 * it also takes EventBus messages: some update connection and battery, and others make it re-query
 * the presenter when new readings belong to the selected day.
 */
package app.ui.today

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.base.BaseFragment
import app.home.overview.HomePresenter
import app.home.overview.TodayCardItem
import app.home.overview.TodayPresenter
import app.home.overview.TodayView
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.Progress.ProgressCircle
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Optional
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements TodayView so that the presenter attached in initView can push each kind of reading
 * back. Most methods look their circle up by id on every call instead of caching it.
 */
class TodayCircleFragment : BaseFragment() , TodayView {
    /**
     * Null until initView runs. Every caller either checks it or uses !!, so calls made before
     * initView depend on that ordering.
     */
    var presenter: TodayPresenter? = null
     /**
      * The goals below are copied once, when the fragment object is constructed, from the user
      * info held by BleService. Later changes to that user info do not reach the percentages
      * computed in showStep.
      */
     var userInfo: UserInfo = BleService.getInstance().getUserInfo()
    val stepGoal = userInfo.stepGoal
    val distanceGoal = userInfo.distanceGoal
    val caloriesGoal = userInfo.caloriesGoal
    val sleepGoal = userInfo.sleepGoal
    /**
     * The day whose data is shown. It starts as the current moment and is replaced only through
     * setDate. It is the date passed to every presenter load and update.
     */
    var selectedDate: Date = Date()
    /**
     * Holds the last non-null sport passed to showSport; it is only written there.
     */
    var currentSport: SportBean? = null
    fun updateConnectionState(state: String) {
        // Unknown state strings fall through the when and change nothing. The connecting state
        // shows the disconnected icon together with a connecting label.
        when (state) {
            "CONNECTION_SUCCESS" -> {
                AppLog.log( "连接成功  ${BleService.getInstance().getDeviceInfo()} ")
                updateConnIcon(true)
            }
            "CONNECTIONNTING" -> {
              requireView().findViewById<ImageView>(R.id.iv_conn).setImageResource(R.mipmap.today_disconnect)
              requireView().findViewById<ToolbarTextView>(R.id.tv_conn).text =
                AppContext.getString(R.string.device_state_connecting)
            }
            "CONNECTION_FAILED" -> {
                updateConnIcon(false)
            }
        }
    }

    fun updateBattery() {
        // Does nothing when the device info reports no battery value.
        val model = BleService.getInstance().getDeviceInfo()
        Optional.ofNullable(model.battery)
            .ifPresent { batteryValue: Int ->
              requireView().findViewById<ToolbarTextView>(R.id.tv_battery).setText("$batteryValue %")
                val context = AppContext.getContext()
                // Each threshold picks the lower bucket. For example, 55 is under 60, so
                // battery_40 is used; 99 gives battery_80, and only 100 or more gives battery_100.
                val icon: Int =
                    if (batteryValue < 20) R.mipmap.battery_0 else if (batteryValue < 40) R.mipmap.battery_20 else if (batteryValue < 60) R.mipmap.battery_40 else if (batteryValue < 80) R.mipmap.battery_60 else if (batteryValue < 100) R.mipmap.battery_80 else R.mipmap.battery_100

                // The icon is tinted with the toolbar icon color and placed in the right-hand
                // (end) slot of the battery text.
                val drawable: Drawable = AppContext.getDrawable(context, icon)
                drawable.setTint(AppContext.getColor(R.color.toolbarIconColor))
                requireView().findViewById<ToolbarTextView>(R.id.tv_battery).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    drawable,
                    null
                )
            }

    }

    fun updateConnIcon(connected: Boolean) {
        AppLog.log( "setConnIcon  $connected")
        // When connected, the label shows the device's BLE name from BleService instead of a fixed
        // string.
        if (connected) {
          requireView().findViewById<ToolbarTextView>(R.id.tv_conn).text =
            BleService.getInstance().getDeviceInfo().bleName
          requireView().findViewById<ImageView>(R.id.iv_conn).setImageResource(R.mipmap.today_connect)
        } else {
          requireView().findViewById<ToolbarTextView>(R.id.tv_conn).text =
            AppContext.getString(R.string.device_state_not_conn)
          requireView().findViewById<ImageView>(R.id.iv_conn).setImageResource(R.mipmap.today_disconnect)

        }
    }

    override fun onVisible() {
        // Skipped until initView has created the presenter. Each time the fragment becomes
        // visible, it re-reads the connection state, asks BleService to sync the selected day,
        // reloads the presenter's data for that day and refreshes the battery.
        if (presenter != null) {
            //刷新一下蓝牙状态
            updateConnectionState(if (BleService.getInstance().isConnected()) "CONNECTION_SUCCESS" else "CONNECTION_FAILED");
            BleService.getInstance().syncData(selectedDate)
            //刷新一下数据
            presenter!!.loadHomeData(selectedDate)
            updateBattery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.log( "回调到fragment")
        // Only request code 1 with result code 2 is handled. The extra is a yyyy-MM-dd string, and
        // a value the parser returns null for leaves the date unchanged. data is force-unwrapped,
        // so a null intent with these codes throws.
        if (1 == requestCode && resultCode == 2) {
            val dataStr = data!!.getStringExtra("SELECT_DATE")
            val newDate: Date? = DateUtils.helper.parseDate(dataStr, "yyyy-MM-dd")
            if (newDate != null) {
                setDate(newDate)
            }
            AppLog.log( "接收到选择值 $dataStr")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases this view from the presenter when the fragment leaves its activity.
        if (presenter != null) presenter!!.detachView()
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_today_circle
    }

    override fun initView() {
        presenter = HomePresenter()
        // Must run before initData, because initData calls setDate and therefore loadHomeData
        // through the presenter.
        presenter!!.attachView(this)

    }

    override fun initListeners() {

    }

    override fun initData() {

        requireView().findViewById<ImageView>(R.id.iv_share).setColorFilter(AppContext.getColor(R.color.toolbarIconColor))

        //初始化蓝牙状态
        val connected = BleService.getInstance().isConnected()
        // Connection status is mapped to one of the two strings that updateConnectionState
        // understands.
        updateConnectionState(if (connected) "CONNECTION_SUCCESS" else "CONNECTION_FAILED")

        // Re-applying the initial date sets the day-of-month icon text and triggers the first
        // loadHomeData.
        setDate(selectedDate) //初始化日期
        //设置主题颜色
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).setPrimaryColorsId(R.color.colorPrimary)
        // Only pull-to-refresh is enabled. Its handling lives in RefreshListener, which receives
        // this fragment.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).setOnRefreshListener(RefreshListener(this))
        // 设置各种Listeners
        requireView().findViewById<DateSelectView>(R.id.dsv_day).setIconListeren(DateIconListener(this))
        requireView().findViewById<DateSelectView>(R.id.dsv_day).setListener(DateListener(this))
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener(ShareClickListener(this))
        // Each circle gets its own listener object holding this fragment. They are attached only
        // here, once per initData.
        requireView().findViewById<ProgressCircle>(R.id.pc_step).setOnClickListener(StepClickListener(this))
        requireView().findViewById<ProgressCircle>(R.id.pc_distance).setOnClickListener(DistanceClickListener(this))
        requireView().findViewById<ProgressCircle>(R.id.pc_calories).setOnClickListener(CaloriesClickListener(this))
        requireView().findViewById<ProgressCircle>(R.id.pc_heart).setOnClickListener(HeartClickListener(this))
        requireView().findViewById<ProgressCircle>(R.id.pc_sleep).setOnClickListener(SleepClickListener(this))
        requireView().findViewById<ProgressCircle>(R.id.pc_sport).setOnClickListener(SportClickListener(this))
        updateBattery()
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    override fun showHeartRate(heart: Int) {
        // The update is posted to the UI thread and tolerates a missing view. If the fragment has
        // no view when the runnable runs, the Optional is empty and nothing is set.
        activity?.runOnUiThread(Runnable{
            Optional.ofNullable<ProgressCircle>(view?.findViewById(R.id.pc_heart))
                .ifPresent { it.setCenterInt(heart) }
        })
    }

    override fun setCardVisible(item: Int, isVisible: Boolean) {
        var circleId: Int
        // 心率和睡眠隐藏时保留位置, 其他圆隐藏时不占位置
        var hiddenVisibility = View.INVISIBLE
        when (item) {
            1 -> circleId = R.id.pc_heart
            2 -> circleId = R.id.pc_sleep
            5 -> {
                circleId = R.id.pc_temp
                hiddenVisibility = View.GONE
            }
            8 -> {
                circleId = R.id.pc_bp
                hiddenVisibility = View.GONE
            }
            9 -> {
                circleId = R.id.pc_bo
                hiddenVisibility = View.GONE
            }
            else -> {
                AppLog.log("未知item")
                return
            }
        }
        if (isVisible) {
          requireView().findViewById<ProgressCircle>(circleId).setVisibility(View.VISIBLE)
        } else {
          requireView().findViewById<ProgressCircle>(circleId).setVisibility(hiddenVisibility)
        }
    }

    override fun showCards(recordList: List<TodayCardItem>) {
    }

    override fun showSleepTime(bean: Int?) {
        // The sleep circle is made visible even when bean is null; only the value update waits for
        // a non-null bean.
        requireView().findViewById<ProgressCircle>(R.id.pc_sleep).setVisibility(View.VISIBLE);

        if (bean != null) {
            // Integer division drops the remainder, so 450 becomes 7. Unlike the lookups in
            // showHeartRate, requireView inside this runnable throws if the view is gone by the
            // time it runs.
            activity?.runOnUiThread {
                requireView().findViewById<ProgressCircle>(R.id.pc_sleep)
                    .setCenterInt(bean / 60);
            }
        }

    }

    override fun showBloodPressure(bean: BPBean, progress: Int, max: Int) {
        AppLog.log( "圆形视图 showBP")
        // The center text puts dbp first and sbp second, separated by a slash.
        Optional.ofNullable(bean).ifPresent {
            requireView().findViewById<ProgressCircle>(R.id.pc_bp).setCenterStr(it.dbp
                .toString() + "/" + it.sbp);
        };

        // The start color comes from dbp and the end color from sbp, using the same bands. Under
        // 10 is gray, 10–29 violet, 30–39 blue, 40–69 green, 70–89 yellow, and 90 or more red. For
        // dbp 80 and sbp 120, the arc runs from yellow to red.
        val beforeColor = if (bean.dbp < 10) {
            R.color.colorLgray
        } else if (10 <= bean.dbp && 29 >= bean.dbp) {
            R.color.colorViolet
        } else if (30 <= bean.dbp && 39 >= bean.dbp) {
            R.color.colorQblue
        } else if (40 <= bean.dbp && 69 >= bean.dbp) {
            R.color.colorQgreen
        } else if (70 <= bean.dbp && 89 >= bean.dbp) {
            R.color.colorLyellow
        } else if (bean.dbp >= 90) {
            R.color.colorBred
        } else {
            R.color.colorViolet
        }
        val endColor = if (bean.sbp < 10) {
            R.color.colorLgray
        } else if (10 <= bean.sbp && 29 >= bean.sbp) {
            R.color.colorViolet
        } else if (30 <= bean.sbp && 39 >= bean.sbp) {
            R.color.colorQblue
        } else if (40 <= bean.sbp && 69 >= bean.sbp) {
            R.color.colorQgreen
        } else if (70 <= bean.sbp && 89 >= bean.sbp) {
            R.color.colorLyellow
        } else {
            R.color.colorBred
        }
        requireView().findViewById<ProgressCircle>(R.id.pc_bp)
            .setStartColor(AppContext.getColor(beforeColor))
        requireView().findViewById<ProgressCircle>(R.id.pc_bp).setEndColor(AppContext.getColor(endColor))
    }

    override fun showBloodOxygen(bean: BOBean, progress: Int, max: Int) {
        AppLog.log( "圆形视图 showBO")
        Optional.ofNullable(view?.findViewById<ProgressCircle>(R.id.pc_bo))
            .ifPresent { it.setCenterStr(bean.bloodOxygen.toString() + "%") }
        // The oxygen value picks the color: 34 or lower is red, 35–70 yellow, and above 70 green,
        // so 98 shows green. Every lookup goes through view?., so a missing view skips the update.
        if (bean.bloodOxygen <= 34) {
            Optional.ofNullable(view?.findViewById<ProgressCircle>(R.id.pc_bo))
                .ifPresent { it.setDefaultColor(AppContext.getColor(R.color.colorBred)) }
        } else if (35 <= bean.bloodOxygen && 70 >= bean.bloodOxygen) {
            Optional.ofNullable(view?.findViewById<ProgressCircle>(R.id.pc_bo))
                .ifPresent { it.setDefaultColor(AppContext.getColor(R.color.colorLyellow)) }
        } else {
            Optional.ofNullable(view?.findViewById<ProgressCircle>(R.id.pc_bo))
                .ifPresent { it.setDefaultColor(AppContext.getColor(R.color.distance_deep_green)) }
        }
    }

    override fun showTemp(bean: TempBean, progress: Float, max: Float) {
        AppLog.log("showTemp $bean")
        var t: Float = bean.temp
        val temperatureView = view?.findViewById<ProgressCircle>(R.id.pc_temp)
        // When a reading arrives, a GONE temperature circle is shown again, undoing a hidden state
        // set by setCardVisible.
        if (temperatureView != null && temperatureView.visibility == View.GONE) {
            temperatureView.visibility = View.VISIBLE
        }

        // 中间显示测量的结果, 根据选择单位来显示. 默认是摄氏度
        val tempUnitStorage = PreferenceHelper.getInt("CURR_UNIT_TEMP", 0)
        if (tempUnitStorage == 1) { // 华氏度
            // For example, 36.6 becomes 97.88, which the formatter below rounds to 97.9.
            t = t * 1.8f + 32
            val btnTemp = view?.findViewById<ProgressCircle>(R.id.pc_temp)
            if (btnTemp != null) {
                val t1 = t
                var df = DecimalFormat("0.0")
                // The separator is forced to a dot so that toFloat can parse the formatted text in
                // locales that use a comma. If parsing still fails, the unrounded value is shown.
                df.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
                val format = try {
                    val format1 = df.format(t1)
                    format1.toFloat()
                } catch (e: Exception) {
                    AppLog.log("数字格式化异常 $e")
                    t1
                }
                btnTemp.setCenterAndBottomStr(
                    format.toString(),
                    AppContext.getString(R.string.temp_fahrenheit_unit)
                )
            }
        } else { // 摄氏度
            val btnTemp = view?.findViewById<ProgressCircle>(R.id.pc_temp)
            if (btnTemp != null) {
                val t1 = t
                var df = DecimalFormat("0.0")
                df.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
                val format = try {
                    val format1 = df.format(t1)
                    format1.toFloat()
                } catch (e: Exception) {
                    AppLog.log("数字格式化异常 $e")
                    t1
                }
                btnTemp.setCenterAndBottomStr(format.toString(), AppContext.getString(R.string.temp_unit))
            }
        }
        // setCenterFloat is called after the text has been set, and it receives the converted but
        // unrounded value t.
        val btnTemp = view?.findViewById<ProgressCircle>(R.id.pc_temp)
        btnTemp?.setCenterFloat(t);

        // 颜色
        var temp = bean.temp;
        val tmp = 35;
        // The color thresholds use bean.temp, the unconverted reading, so the bands apply to the
        // Celsius value even when Fahrenheit is displayed. Below 35 is blue, 35 up to 37.1 green,
        // and anything else red.
        val colorId = if (temp < tmp) { // 35摄氏度以下
            R.color.colorLblue
        } else if (bean.temp >= tmp && bean.temp < 37.1) {
            R.color.distance_deep_green
        } else {
            R.color.colorBred
        };
        val viewById = view?.findViewById<ProgressCircle>(R.id.pc_temp);
        viewById?.setDefaultColor(AppContext.getColor(colorId))
    }

    override fun showStep(bean: StepBean?) {
        //更新运动概况的圆形布局的值
        if (bean != null) {
            // Nothing changes for a null bean. The percent is the ratio to the goal captured at
            // construction; for example, 4000 steps against a goal of 8000 gives 0.5.
            activity?.runOnUiThread {
                requireView().findViewById<ProgressCircle>(R.id.pc_step).setCenterInt(
                    bean.step);
                requireView().findViewById<ProgressCircle>(R.id.pc_step)
                    .setPercent(bean.step / stepGoal.toFloat());
                AppLog.log(" goalStep  " + stepGoal + " ");


                //distance 千米的转换
                val distance = bean.distance
                val distanceUnits = arrayOfNulls<String>(2)
                distanceUnits[0] = AppContext.getString(R.string.kmdistanceunit)
                distanceUnits[1] = AppContext.getString(R.string.imdistanceunit)
                // A CURR_UNIT value of 1 shows miles with two decimals: a distance of 5 gives
                // 3.106856, formatted as 3.11. Any other value shows the raw distance as a float.
                val unit = PreferenceHelper.getInt("CURR_UNIT", 0)
                if (unit == 1) {
                    // 1 is imperial
                    val distanceView = requireView().findViewById<ProgressCircle>(R.id.pc_distance)
                    var df = DecimalFormat("0.00")
                    df.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
                    distanceView.setCenterAndBottomStr(
                        // 公里转换为英里
                        df.format(distance * 0.6213712f).toString(),
                        distanceUnits[1]!!
                    )
                } else {
                    // 0 is Metric 公制
                    requireView().findViewById<ProgressCircle>(R.id.pc_distance)
                        .setCenterFloat(distance);
                }
                // The distance percent always uses the unconverted distance against distanceGoal,
                // whichever unit is displayed.
                requireView().findViewById<ProgressCircle>(R.id.pc_distance)
                    .setPercent(bean.distance / distanceGoal.toFloat());
                requireView().findViewById<ProgressCircle>(R.id.pc_calories)
                    .setCenterFloat(bean.calorie);
                requireView().findViewById<ProgressCircle>(R.id.pc_calories)
                    .setPercent(bean.calorie / caloriesGoal.toFloat());
            }
        };

    }

    override fun showHeartRateRange(bean: HeartRateBean?, progress: Int, max: Int) {
        val heartView = view?.findViewById<ProgressCircle>(R.id.pc_heart)
        // A GONE heart circle is made visible again before the reading is applied.
        if (heartView != null && heartView.visibility == View.GONE) {
            heartView.visibility = View.VISIBLE
        }
        // 显示最新检测的心率
        if (bean != null) {
            activity?.runOnUiThread(Runnable{
                Optional.ofNullable(view?.findViewById<ProgressCircle>(R.id.pc_heart))
                    .ifPresent { it.setCenterInt(bean.heartrate) }
            })
        };

    }

    override fun showSport(bean: SportBean?) {
        // A null sport resets the circle's text to zero distance and zero time. currentSport and
        // the icon are left as they were.
        if (bean == null) {
            requireView().findViewById<ProgressCircle>(R.id.pc_sport).setCenterAndBottomStr("0.00", "00:00")
            return
        }
        val distanceSport = bean.distance

        // For models 6 through 16 the center shows calories, and for all other models it shows
        // distance, each with two decimals and a dot separator.
        val caloriesSport = if (bean.model == 6 || bean.model == 7 ||
            bean.model == 8 || bean.model == 9 || bean.model == 10 || bean.model == 11 || bean.model == 12 || bean.model == 13 || bean.model == 14 || bean.model == 15 || bean.model == 16
        ) {
            val df = DecimalFormat("0.00")
            df.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            df.format(bean.calories)
        } else {
            val df = DecimalFormat("0.00")
            df.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            df.format(distanceSport)
        }
        // sportTime is truncated to Int before formatting.
        val timesportTime = DateUtils.helper.formatDuration(bean.sportTime.toInt())
        // currentSport is stored before the icon is chosen, so it is set even for models that have
        // no icon.
        this.currentSport = bean

        requireView().findViewById<ProgressCircle>(R.id.pc_sport).setCenterAndBottomStr(caloriesSport, timesportTime)


        //更新最近的一条数据, 显示图标
        AppLog.log("model  " + bean.model)

        // Each model maps to an icon and a color, and models 2 and 5 share the running icon. Model
        // 16 and any other unlisted model are logged and leave the previous icon and color in
        // place.
        when (bean.model) {
            1 -> {
                val color = activityContext.resources.getColor(R.color.colorSportWalk)
                requireView().findViewById<ProgressCircle>(R.id.pc_sport)
                    .setIconAndColor(R.mipmap.sport_walking, color)
            }

            2, 5 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_running,
                activityContext.resources.getColor(R.color.colorSportRun)
            )

            3 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_runindoor,
                activityContext.resources.getColor(R.color.colorSportRunInDoor)
            )

            4 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_hiking,
                activityContext.resources.getColor(R.color.colorSportHiking)
            )

            6 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_cycling,
                activityContext.resources.getColor(R.color.colorSportCyc)
            )

            7 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_swimming,
                activityContext.resources.getColor(R.color.colorSportSwim)
            )

            8 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_badminton_small,
                activityContext.resources.getColor(R.color.colorSportWalk)
            )

            9 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_baseball_small,
                activityContext.resources.getColor(R.color.colorSportHiking)
            )

            10 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_basketball_small,
                activityContext.resources.getColor(R.color.colorSportRunInDoor)
            )

            11 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_football_small,
                activityContext.resources.getColor(R.color.colorSportHiking)
            )

            12 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_skipping_small,
                activityContext.resources.getColor(R.color.colorSportWalk)
            )

            13 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_tabletennis_small,
                activityContext.resources.getColor(R.color.colorSportSwim)
            )

            14 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_volleyball_small,
                activityContext.resources.getColor(R.color.colorSportWalk)
            )

            15 -> requireView().findViewById<ProgressCircle>(R.id.pc_sport).setIconAndColor(
                R.mipmap.sport_yoga_small,
                activityContext.resources.getColor(R.color.colorSportSwim)
            )

            else -> {
                AppLog.log("未知运动  " + bean.model)
                return
            }
        }

    }

    override fun showEcg(bean: ECGBean?) {
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the fragment is
        // stopped are not received here.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }

    /**
     * Events are delivered on the main thread, and the message type string picks the handler.
     * Connection messages carry the state string, and step updates carry the Date of their data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        val typefrom = event.messageType
        when (typefrom) {
            "BLUETOOTH_MESSAGE" -> {
                val message = event.message as String
                updateConnectionState(message)
                return
            }

            "UPDATE_TYPE_BATTERY" -> {
                updateBattery()
                return
            }

            "UPDATE_TYPE_STEP" -> {
                // Step updates refresh only when the event's date falls on the selected day.
                if (isSameDay(event.message as Date)) {
                    AppLog.log("接收  数据存储")
                    presenter!!.updateStep(selectedDate)

                } else {
                    AppLog.log("不是 数据存储")
                }
                return
            }

            "UPDATE_TYPE_HR" -> {
                // The other reading updates compare the current date, not a date from the event,
                // so they refresh only while today is selected. Otherwise the branch falls out of
                // the when and reaches the log line after it.
                if (isSameDay(Date())) {
                    AppLog.log( "刷新心率")
                    presenter!!.updateHeartRateRange(selectedDate)
                    return
                }
            }

            "UPDATE_TYPE_TEMP" -> {
                if (isSameDay(Date())) {
                    AppLog.log( "刷新體溫")
                    presenter!!.updateTemp(selectedDate)
                    return
                }
            }

            "UPDATE_TYPE_BP" -> {
                if (isSameDay(Date())) {
                    AppLog.log( "刷新血压")
                    presenter!!.updateBp(selectedDate)
                    return
                }
            }

            "UPDATE_TYPE_BO" -> {
                if (isSameDay(Date())) {
                    AppLog.log( "刷新血氧")
                    presenter!!.updateBo(selectedDate)
                    return
                }
            }

            else -> return
        } // when
        // Reached only by the heart rate, temperature, blood pressure and blood oxygen branches,
        // when the selected day is not today.
        AppLog.log( "不是实时数据存储")
    }

    /**
     * Compares the day-level strings from DateFormatter, so two times within the same day count as
     * equal.
     */
    fun isSameDay(currDate: Date): Boolean {
        return DateFormatter.formatDay(currDate) == DateFormatter.formatDay(
            selectedDate
        )
    }

    /**
     * Updates the field before loading, so both the presenter and later event checks use the new
     * day. Because it uses requireView, it must not be called while the fragment has no view.
     */
    fun setDate(newDate: Date) {
        selectedDate = newDate
        val dateSelectTextView = requireView().findViewById<DateSelectView>(R.id.dsv_day)
        dateSelectTextView.setIconText(DateUtils.helper.getDayOfMonth(newDate).toString())
        //处理时间改变的逻辑
        AppLog.log( "时间改变 切换数据源")
        //展示步数 公里 卡路里的方法
        if (presenter != null) presenter!!.loadHomeData(selectedDate)
    }

    companion object {
        const val ZERO: Int = 0
    }
}
