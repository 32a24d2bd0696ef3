/*
 * Turns each TodayCardItem into one home-screen card. The constructor maps each item type number
 * to a layout. convert then switches on the holder's view type, casts the item's payload to the
 * shape that type expects, and fills text views, progress bars and charts. Goals come from
 * BleService's user info, and unit choices come from PreferenceHelper keys or UnitFormatter. Sport
 * cards also load their GPS points from Realm by sport id. Holders are reused across items, so
 * each branch sets every view it depends on and hides or shows rows explicitly.
 */
package app.home.overview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ble.device.GpsByIdQuery
import app.constants.ModeHolder
import app.lib.core.base.math.MathUtils
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util.UnitFormatter
import app.util2.DateFormatter
import app.weather.util.NumberFormatUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.gms.maps.model.LatLng
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SleepChart
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.Progress.LevelProgressBar
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.TraView.TrajectoryView
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class TodayCardAdapter : BaseMultiItemQuickAdapter<TodayCardItem, BaseViewHolder> {

    /**
     * Each addItemType call binds a type number to a layout. The base adapter inflates the layout
     * that matches an item's type, and convert switches on the same numbers. A new card type
     * therefore needs both an entry here and a branch below.
     */
    constructor(data: List<TodayCardItem>) : super(data) {
        // Types -255 and 0 share the step layout. convert's -255 branch writes nothing, so a -255
        // card shows the step layout exactly as inflated.
        addItemType(-255, R.layout.item_today_step_line)
        addItemType(0, R.layout.item_today_step_line)
        addItemType(6, R.layout.item_today_distance_line)
        addItemType(7, R.layout.item_today_calories_line)
        addItemType(1, R.layout.item_today_heart_line)
        addItemType(5, R.layout.item_today_temp_line)
        addItemType(9, R.layout.item_today_bo_line)
        addItemType(8, R.layout.item_today_bp_line)
        addItemType(2, R.layout.item_today_sleep_line)
        addItemType(3, R.layout.item_today_sport)
        addItemType(10, R.layout.item_today_ecg_line)

        addItemType(11, R.layout.item_today_hrv_line)
    }

    /**
     * item may be null. Every branch that reads the payload returns on null before writing
     * anything. Each branch casts the payload to one fixed shape (a bean, a list or a map), so
     * callers must build items whose payload matches their type number.
     */
    override fun convert(helper: BaseViewHolder, item: TodayCardItem?) {
        when (helper.itemViewType) {
            0 -> {
                // Returns when the item or its payload is null; otherwise the payload must be a
                // StepBean.
                val stepData = item?.payload as StepBean? ?: return
                AppLog.logger.log("步数  $stepData")
                val step = stepData.step
                // The step goal comes from the BleService user info. The bar gets the plain ratio:
                // 6000 steps against a 10000 goal gives 0.6.
                val stepGoal = BleService.getInstance().getUserInfo().stepGoal
                (helper.getView<ProgressBar>(R.id.pb_step_line)).setPercent(step.toFloat() / stepGoal)
                helper.setText(R.id.tv_step_line, step.toString())
                helper.setText(R.id.tv_step_goal_line, stepGoal.toString())
            }
            1 -> {
                if (item == null) return

                // The payload is either empty or exactly [latest HeartRateBean, max Int, min Int],
                // read by position below.
                val list = item.payload as List<Any>
                val bar = helper.getView<LevelProgressBar>(R.id.lpb_hr);
                // An empty list writes zeros, the zone-0 label and a bar position of 0. Without
                // this, a reused holder would keep the previous card's reading.
                if (list.isEmpty()) {
                    helper.setText(R.id.tv_hr_line, "0")
                    helper.setText(R.id.tv_hr_zone, AppContext.holder.getString(R.string.str_main_hr_zone_0))
                    helper.setText(R.id.tv_hr_max_line, "0")
                    helper.setText(R.id.tv_hr_min_line, "0")
                    helper.setText(R.id.tv_last_hr_time, "00:00")
                    bar.setCurrX(0)
                    return
                }
                val hrData = list[0] as HeartRateBean
                val lastMax = list[1] as Int
                val lastMin = list[2] as Int

                val hr = hrData.heartrate
                var zone = 0
                // The heart rate is taken as a percentage of a fixed 191. For example, 120 bpm
                // gives about 62.8.
                val percent = (hr.toFloat() / (220 - 29)) * 100
                // The bands are ten points wide starting at 50. Anything under 50 is zone 0, and
                // 100 or more falls through to -1. So 62.8 is zone 2.
                zone = when {
                    percent < 50 -> 0
                    percent >= 50 && percent < 60 -> 1
                    percent >= 60 && percent < 70 -> 2
                    percent >= 70 && percent < 80 -> 3
                    percent >= 80 && percent < 90 -> 4
                    percent >= 90 && percent < 100 -> 5
                    else -> -1
                }

                // Zone -1, for example 200 bpm, which is about 104.7 percent, shows the literal
                // text "ZONE 0" instead of a string resource.
                val str = when (zone) {
                    0 -> AppContext.holder.getString(R.string.str_main_hr_zone_0)
                    1 -> AppContext.holder.getString(R.string.str_main_hr_zone_1)
                    2 -> AppContext.holder.getString(R.string.str_main_hr_zone_2)
                    3 -> AppContext.holder.getString(R.string.str_main_hr_zone_3)
                    4 -> AppContext.holder.getString(R.string.str_main_hr_zone_4)
                    5 -> AppContext.holder.getString(R.string.str_main_hr_zone_5)
                    else -> "ZONE 0"
                }
                helper.setText(R.id.tv_hr_line, "" + hrData.heartrate)
                helper.setText(R.id.tv_hr_zone, str)
                helper.setText(R.id.tv_hr_max_line, "" + lastMax)
                helper.setText(R.id.tv_hr_min_line, "" + lastMin)
                AppLog.logger.log("当前时间  $hrData")
                // The time label comes from the bean's date, formatted by DateUtils.
                helper.setText(R.id.tv_last_hr_time, DateUtils.helper.formatDateTime(hrData.date))
                // The bar takes the truncated percentage (62 for 120 bpm), not the raw heart rate.
                bar.setCurrX((percent.toInt()))
            }
            11 -> {
                if (item == null) return

                // This HRV card expects a single ECGBean payload. A null bean returns below
                // without writing any view.
                val data = item.payload as ECGBean?
                val bar = helper.getView<LevelProgressBar>(R.id.lpb_hrv);
                if (data == null) return

                // The HRV index is scaled against 155, so an index of 62 gives 40.0 and the bar is
                // set to 40.
                val percent = (data.healthHrvIndex.toFloat() / 155) * 100

                bar.setCurrX((percent!!.toInt()))
                helper.setText(R.id.tv_last_hrv_time, DateUtils.helper.formatDateTime(data.date))
                // The text shows the raw index, while the bar shows the scaled value.
                helper.setText(R.id.tv_hrv_line, "" + data.healthHrvIndex)
            }
            9 -> {
                if (item == null) return

                // This has the same list shape as the heart card: empty, or [BOBean, max Int, min
                // Int].
                val boData = item.payload as List<Any>
                if (boData.isEmpty()) {
                    // Empty data shows "0.00" for the reading and plain zeros for max and min.
                    helper.setText(R.id.tv_bo_line, "0.00")
                    helper.setText(R.id.tv_bo_max, "0")
                    helper.setText(R.id.tv_bo_min, "0")
                    helper.setText(R.id.tv_last_bo_time, "00:00")
                    return
                }
                val bean = boData[0] as BOBean
                val lastMax = boData[1] as Int
                val lastMin = boData[2] as Int

                // The current value is shown without a suffix, while max and min below get a "%"
                // appended.
                helper.setText(R.id.tv_bo_line, "${bean.bloodOxygen}")
                helper.setText(R.id.tv_bo_max, "$lastMax%")
                helper.setText(R.id.tv_bo_min, "$lastMin%")
                helper.setText(R.id.tv_last_bo_time, DateUtils.helper.formatDateTime(bean.date))
                val bar=helper.getView<LevelProgressBar>(R.id.lpb_bo)
                // The bar gets the raw blood-oxygen value, not a rescaled percentage.
                bar.setCurrX(bean.bloodOxygen)
            }
            8 -> {
                if (item == null) return
                // The payload is empty or [BPBean, max Int, min Int], read by position.
                val boData = item.payload as List<Any>
                if (boData.isEmpty()) {
                    helper.setText(R.id.tv_bp_line, "0.00")
                    helper.setText(R.id.tv_bp_max, "0")
                    helper.setText(R.id.tv_bp_min, "0")
                    helper.setText(R.id.tv_last_bp_time, "00:00")
                    return
                }
                val bean = boData[0] as BPBean
                val lastMax = boData[1] as Int
                val lastMin = boData[2] as Int
                // The blood-pressure unit string is appended to max and min but not to the current
                // reading.
                val unitStr = AppContext.holder.getString(R.string.unit_bp)

                // The reading is written as dbp, a slash, then sbp, in that order.
                helper.setText(R.id.tv_bp_line, "" + bean.dbp + "/" + bean.sbp)
                helper.setText(R.id.tv_bp_max, "" + lastMax + unitStr)
                helper.setText(R.id.tv_bp_min, "" + lastMin + unitStr)
                helper.setText(R.id.tv_last_bp_time, DateUtils.helper.formatDateTime(bean.date))
                val bar=helper.getView<LevelProgressBar>(R.id.lpb_bp)
                // setCurrXBP receives both pressures, so the bar is placed from the pair rather
                // than from one number.
                bar.setCurrXBP(bean.dbp,bean.sbp)
            }
            5 -> {
                if (item == null) return

                // The payload is empty or [TempBean, max Float, min Float]. Max and min are Floats
                // here, unlike the Int extremes of the other cards.
                val tempData = item.payload as List<Any>
                if (tempData.isEmpty()) {
                    helper.setText(R.id.tv_temp_line, "0.0")
                    helper.setText(R.id.tv_temp_zone, AppContext.holder.getString(R.string.str_main_hr_zone_0))
                    helper.setText(R.id.tv_temp_max, "0")
                    helper.setText(R.id.tv_temp_min, "0")
                    helper.setText(R.id.tv_last_temp_time, "00:00")
                    return
                }
                val bean = tempData[0] as TempBean
                var lastMax = tempData[1] as Float
                var lastMin = tempData[2] as Float
                var map = AppContext.holder
                var zone = 0
                var unit = 0
                // The zone label is first set to zone 0 and then overwritten once the zone has
                // been computed below.
                helper.setText(R.id.tv_temp_zone, map.getString(R.string.str_main_hr_zone_0))
                helper.setText(R.id.tv_last_temp_time, DateUtils.helper.formatDateTime(bean.date))
                val bar=helper.getView<LevelProgressBar>(R.id.lpb_temp)
                // This maps 35 to 38 degrees onto 0 to 100: 36.5 gives 50, 38 gives 100, and
                // anything under 35 gives a negative value. The bar receives the truncated result.
                val percent = (((bean.temp - 35)) / 3) * 100
                AppLog.logger.log("")
                bar.setCurrX((percent.toInt()))
                var temp = bean.temp
                // The thresholds are 33 and 66. So 36.5 (percent 50) is zone 1, 34.0 (percent
                // about -33) is zone 0, and 37.5 (percent about 83) is zone 2.
                zone = when {
                    percent < 33 -> 0
                    percent >= 33 && percent < 66 -> 1
                    percent >= 66 -> 2
                    else -> -1
                }

                helper.setText(R.id.tv_temp_zone, when (zone) {
                    0 -> map.getString(R.string.str_main_hr_zone_0)
                    1 -> map.getString(R.string.str_main_hr_zone_1)
                    2 -> map.getString(R.string.str_main_hr_zone_2)
                    else -> "ZONE 0"
                })
                AppLog.logger.log("")

                // The zone and bar were computed from the stored Celsius value, so they are the
                // same in both units. When CURR_UNIT_TEMP is 1, the displayed value, max and min
                // are converted, for example 36.5 becomes 97.7.
                if (PreferenceHelper.store.getInt("CURR_UNIT_TEMP", 0) == 1) {
                    //华氏度转换
                    temp = 32 + temp * 1.8f
                    lastMax = 32 + lastMax * 1.8f
                    lastMin = 32 + lastMin * 1.8f
                    unit = R.string.temp_fahrenheit_unit
                } else {
                    unit = R.string.temp_unit
                }
                // The unit label is chosen by the same preference, so it always matches the
                // numbers below.
                helper.setText(R.id.str_temp, map.getString(unit))
                // Each value goes through NumberFormatUtils.formatFloat with the pattern "0.0" and
                // then toString.
                helper.setText(R.id.tv_temp_line, NumberFormatUtils.formatFloat(temp, "0.0").toString())
                helper.setText(R.id.tv_temp_max, NumberFormatUtils.formatFloat(lastMax, "0.0").toString())
                helper.setText(R.id.tv_temp_min, NumberFormatUtils.formatFloat(lastMin, "0.0").toString())

            }
            6 -> {
                // The distance card reuses a StepBean payload and reads its distance field.
                val stepData = item?.payload as StepBean? ?: return
                var step = stepData.distance
                var stepGoal = BleService.getInstance().getUserInfo().distanceGoal
                (helper.getView<ProgressBar>(R.id.pb_step_line)).setPercent(step / stepGoal)
                var map = AppContext.holder

                // Index 0 is the kilometre label and index 1 the imperial label. CURR_UNIT picks
                // between them below.
                var values = arrayOf<String>(
                        map.getString(R.string.kmdistanceunit),
                        map.getString(R.string.imdistanceunit))
                if (PreferenceHelper.store.getInt("CURR_UNIT", 0) == 1) {
                    // With CURR_UNIT 1, the distance and goal are multiplied by the
                    // kilometre-to-mile factor, for example 5.0 becomes about 3.11.
                    step *= 0.6213712f
                    stepGoal *= 0.6213712f
                }
                helper.setText(R.id.tv_distance_unit, values[PreferenceHelper.store.getInt("CURR_UNIT", 0)])
                // DecimalFormat's default symbols follow the device locale and may use a comma.
                // Forcing '.' keeps "3.11" in every locale. The distance gets two decimals and the
                // goal gets one.
                val formatStep = DecimalFormat("0.00")
                val dfs = DecimalFormatSymbols()
                dfs.decimalSeparator = '.'
                formatStep.decimalFormatSymbols = dfs
                helper.setText(R.id.tv_distance_line, formatStep.format(step))
                val formatStepGoal = DecimalFormat("0.0")
                formatStepGoal.decimalFormatSymbols = dfs
                helper.setText(R.id.tv_distance_goal_line, formatStepGoal.format(stepGoal))

            }
            7 -> {
                val stepData = item?.payload as StepBean? ?: return
                // The calorie card also reads a StepBean payload, using its calorie field against
                // the user's calories goal.
                val step = stepData.calorie
                val stepGoal = BleService.getInstance().getUserInfo().caloriesGoal
                (helper.getView<ProgressBar>(R.id.pb_step_line)).setPercent(step / stepGoal)

                val formatStep = DecimalFormat("0.00")
                val dfs = DecimalFormatSymbols()
                dfs.decimalSeparator = '.'
                formatStep.decimalFormatSymbols = dfs
                helper.setText(R.id.tv_calories_line, formatStep.format(step))
                // The goal is written by string concatenation, so it has no fixed decimal count,
                // unlike the two-decimal value above.
                helper.setText(R.id.tv_calories_goal_line, "" + stepGoal)

            }
            10 -> {
                // The ECG card draws the bean's stored ECG sample array and shows when the record
                // was taken.
                val sportBean = item?.payload as ECGBean? ?: return
                val view = helper.getView<EcgShowView>(R.id.esv_main)
                view.setData(sportBean.ecgDataArr, 0)
                helper.setText(R.id.tv_last_time, DateUtils.helper.formatDateTime(sportBean.date))
            }
            3 -> {
                val sportBean = item?.payload as SportBean? ?: return
                // A single metric-or-imperial choice from UnitFormatter labels both the distance
                // and, further down, the pace or speed unit.
                val str=if (UnitFormatter.isMetricUnit()) R.string.kmdistanceunit else R.string.imdistanceunit
                var unit=AppContext.holder.getString(str)
                helper.setText(R.id.tv_sport_distance, UnitFormatter.formatDistance(sportBean.distance))
                helper.setText(R.id.tv_sport_distance_unit, unit)
                var kcal = sportBean.calories
                 val formatSportCalories = DecimalFormat("0.00")
                 val dfe = DecimalFormatSymbols()
                 dfe.decimalSeparator = '.'
                 formatSportCalories.decimalFormatSymbols = dfe
                 // Calories use the same locale-independent two-decimal format as the other cards.
                 val kcalText = formatSportCalories.format(kcal)
                helper.setText(R.id.tv_sport_kcal, kcalText)
                // sportTime is converted to Int before DateUtils formats it as a duration.
                helper.setText(R.id.tv_sport_time, DateUtils.helper.formatDuration(sportBean.sportTime.toInt()))
                // The title shows the record's date as "yyyy-MM-dd HH:mm".
                helper.setText(R.id.tv_title_sport_time, DateFormatter.format(sportBean.date,"yyyy-MM-dd HH:mm"))
                // Models listed in ModeHolder.MODE_IDS show average pace; every other model shows
                // speed instead.
                when (sportBean.model) {
                    in ModeHolder.MODE_IDS -> {
                        //运动配速的配速单位分钟
                        if (sportBean.avgPace != null) {
                            // avgPace is split into minutes and seconds below. For imperial units
                            // it is divided by 0.6213712 and truncated, so 300 becomes 482.
                            val pace = if (UnitFormatter.isMetricUnit()) sportBean.avgPace!! else (sportBean.avgPace!! / 0.6213712f).toInt()
                            // A pace of 345 gives "05'45", and 482 gives "08'02".
                            val senconds=pace%60;
                            helper.setText(R.id.tv_sport_pace, String.format("%02d", pace / 60) + "'" + String.format("%02d", senconds))
                        } else {
                            // A missing average pace is logged, and the pace shows as zero.
                            AppLog.logger.log("平均配速为空")
                            helper.setText(R.id.tv_sport_pace, "00'00\"")
                        }
                    }
                    else -> {
                        //速度m/s，公里制，英里制单位换算
                        var speed = (MathUtils.div(if (UnitFormatter.isMetricUnit()) sportBean.distance * 1000 else sportBean.distance * 1000 * 0.6213712f, sportBean.sportTime) * 3.6).toFloat()
                        // The speed on the line above is distance × 1000, times the mile factor
                        // when imperial, divided by sportTime by way of MathUtils.div, then
                        // multiplied by 3.6. For example, distance 5 and time 1800 give 10.0. The
                        // pattern "00.00" pads to two integer digits, so 9.5 prints as "09.50".
                        var formatSportSpeed = DecimalFormat("00.00")
                        var dfs = DecimalFormatSymbols()
                        dfs.decimalSeparator = '.'
                        formatSportSpeed.decimalFormatSymbols = dfs
                        val speedText = formatSportSpeed.format(speed)

                        helper.setText(R.id.tv_sport_pace, speedText)
                    }
                }

                // The pace/speed unit view reuses the distance unit label chosen above.
                helper.setText(R.id.ttv_pace_unit, unit)

                var ivSportIcon = helper.getView<ImageView>(R.id.tv_sport_icon)  //图标控件
                var ivTitleIcon = helper.getView<ImageView>(R.id.iv_title_icon)  //标题运动图标
                var ttvTitleName = helper.getView<ThemeTextView>(R.id.tv_title_type)  //标题运动类型名称

                // These rows are the ones the per-model branches below hide or show.
                var llHeartRate = helper.getView<LinearLayout>(R.id.ll_heartrate)  //心率
                var llPaceUnit = helper.getView<LinearLayout>(R.id.tv_pace_unit)  //配速
                var llDistance = helper.getView<LinearLayout>(R.id.ll_distance)  //路程
                var llKcal = helper.getView<LinearLayout>(R.id.ll_kcal)  //卡路里
                // The pace and kcal rows are made visible on every bind because an earlier model
                // may have hidden them in this reused holder. The model branches below hide them
                // again where needed.
                llPaceUnit.visibility=View.VISIBLE
                llKcal.visibility=View.VISIBLE

                var lvLocation = helper.getView<TrajectoryView>(R.id.tv_location)  //轨迹
                var ivIcon = helper.getView<ImageView>(R.id.tv_sport_icon)  //运动图标
                // An average heart rate of 0 or less hides the heart-rate row entirely.
                if(sportBean.avgHeart<=0){
                   llHeartRate.visibility=View.GONE
                }else{
                    llHeartRate.visibility=View.VISIBLE
                    helper.setText(R.id.tv_sport_hr, "${sportBean.avgHeart}")
                }

                // GPS points for this sport are loaded from Realm by its id. If there are any
                // points, the trajectory view replaces the sport icon; otherwise the icon is shown
                // and the trajectory hidden.
                var gpsList = GpsBean().query(GpsByIdQuery(sportBean.id));
                if (!gpsList.isEmpty()){
                    ivIcon?.visibility = View.GONE
                    lvLocation?.visibility=View.VISIBLE
                    val loctions = gpsList.map {
                        // Every stored point must have non-null lat and lon, because the !!
                        // operators throw otherwise.
                        LatLng(it.lat!!, it.lon!!)
                    }
                    lvLocation?.setLocationList(loctions)
                }else{
                    ivIcon?.visibility=View.VISIBLE
                    lvLocation?.visibility = View.GONE
                }

                // A second switch on the model sets the large icon, the small title icon, the
                // title text and its color. Some branches also move calories into the distance
                // slot.
                when (sportBean.model) {
                    1 -> {
                        ivSportIcon.setImageResource(R.mipmap.sport_history_walking_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_walking)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_walk)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportWalk))

                    }
                    2 -> {
                        ivSportIcon.setImageResource(R.mipmap.sport_history_running_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_running)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_run)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportRun))
                    }
                    3 -> {
                        ivSportIcon.setImageResource(R.mipmap.sport_history_run_indoor_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_runindoor)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_runindoor)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportRunInDoor))
                    }
                    4 -> {
                        ivSportIcon.setImageResource(R.mipmap.sport_history_hiking_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_hiking)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_hiking)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportHiking))
                    }
                    // Model 5 reuses the running icons and run color, but with its own title
                    // string.
                    5 -> {
                        ivSportIcon.setImageResource(R.mipmap.sport_history_running_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_running)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_cross_run)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportRun))
                    }
                    6 -> {
                       // Cycling repeats the same GPS query. With no track, calories take over the
                       // distance slot, the pace row is hidden, and the kcal row stays visible.
                       val lack= GpsBean().query(GpsByIdQuery(sportBean.id)).isEmpty();
                        ivSportIcon.setImageResource(R.mipmap.sport_history_cycling_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_cycling)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_cycing)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportCyc))
                        if(  lack ){
                            llPaceUnit.visibility=View.GONE
                            var kcal = sportBean.calories
                            var formatSportCalories = DecimalFormat("0.00")
                            var dfe = DecimalFormatSymbols()
                            dfe.decimalSeparator = '.'
                            formatSportCalories.decimalFormatSymbols = dfe
                            val kcalText = formatSportCalories.format(kcal)
                            helper.setText(R.id.tv_sport_distance, kcalText)
                            var unit = AppContext.holder.getString(R.string.caloriesunit)
                            // The calorie unit label is uppercased before it replaces the distance
                            // unit.
                            helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                            llKcal.visibility=View.VISIBLE
                        }
                    }
                    7 -> {
                        // Swimming always moves calories into the distance slot. It hides both the
                        // kcal row and the pace row, so the calorie value is shown only once.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_swimming_big)
                        ivTitleIcon.setImageResource(R.mipmap.sport_swimming)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_swim)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportSwim))

                        var kcal = sportBean.calories
                        val formatSportCalories = DecimalFormat("0.00")
                        val dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())

                        llKcal.visibility=View.GONE
                        llPaceUnit.visibility=View.GONE
                    }
                    /**
                     * 跳绳，网球，羽毛球等：隐藏配速，distance显示卡路里
                     */
                    8 -> {
                        // Models 8 to 16 repeat the swimming layout rule. They differ only in
                        // their icons, title string and which shared sport color they borrow.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_badminton)
                        ivTitleIcon.setImageResource(R.mipmap.sport_badminton_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_badminton)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportWalk))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    10 -> {
                        // Basketball borrows the indoor-run color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_basketball)
                        ivTitleIcon.setImageResource(R.mipmap.sport_basketball_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_basketball)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportRunInDoor))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    9 -> {
                        // Baseball borrows the hiking color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_baseball)
                        ivTitleIcon.setImageResource(R.mipmap.sport_baseball_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_baseball)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportHiking))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    11 -> {
                        // Football also borrows the hiking color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_football)
                        ivTitleIcon.setImageResource(R.mipmap.sport_football_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_football)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportHiking))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    12 -> {
                        // Skipping borrows the walking color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_skipping)
                        ivTitleIcon.setImageResource(R.mipmap.sport_skipping_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_skipping)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportWalk))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    13 -> {
                        // Table tennis borrows the swimming color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_tabletennis)
                        ivTitleIcon.setImageResource(R.mipmap.sport_tabletennis_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_tabletennis)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportSwim))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    14 -> {
                        // Volleyball borrows the walking color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_volleyball)
                        ivTitleIcon.setImageResource(R.mipmap.sport_volleyball_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_volleyball)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportWalk))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    15 -> {
                        // Yoga borrows the swimming color.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_yoga)
                        ivTitleIcon.setImageResource(R.mipmap.sport_yoga_small)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_yoga)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportSwim))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    16 -> {
                        // Tennis borrows the indoor-run color and uses the sport_type_tennis image
                        // for its title icon.
                        ivSportIcon.setImageResource(R.mipmap.sport_history_tennis)
                        ivTitleIcon.setImageResource(R.mipmap.sport_type_tennis)
                        ttvTitleName.text = AppContext.holder.getString(R.string.sport_type_tennis)
                        ttvTitleName.setTextColor(AppContext.holder.getColor(R.color.colorSportRunInDoor))
                        llPaceUnit.visibility=View.GONE

                        var kcal = sportBean.calories
                        var formatSportCalories = DecimalFormat("0.00")
                        var dfe = DecimalFormatSymbols()
                        dfe.decimalSeparator = '.'
                        formatSportCalories.decimalFormatSymbols = dfe
                        val kcalText = formatSportCalories.format(kcal)
                        helper.setText(R.id.tv_sport_distance, kcalText)
                        var unit = AppContext.holder.getString(R.string.caloriesunit)
                        helper.setText(R.id.tv_sport_distance_unit, unit.uppercase())
                        llKcal.visibility=View.GONE
                    }
                    else -> {
                        // An unknown model is only logged. No icon, title or color is written for
                        // it.
                        AppLog.logger.log("未知运动  ${sportBean.model}")
                    }
                }
            }
            2 -> {
                // The sleep card's payload is either null or a map built elsewhere.
                AppLog.logger.log(" 初始化多布局  ${item?.payload} ")

                val payload = item?.payload
                var progressBar = helper.getView<LevelProgressBar>(R.id.lpb_sleep)

                // A null payload shows zero hours and minutes for both goal and total, and gives
                // the bar an empty segment list.
                if (payload == null
                ) {
                    helper.setText(R.id.tv_goal_sleep_hour, "00")
                    helper.setText(R.id.tv_goal_sleep_min, "00")
                    helper.setText(R.id.tv_sleep_hour, "00")
                    helper.setText(R.id.tv_sleep_min, "00")
                    progressBar.setSleepList(ArrayList())
                } else {
                    // The map must hold a SleepBean under "totalSleep" and a list of SleepBean
                    // segments under "sleepList"; both casts throw otherwise.
                    val as_Map = payload as HashMap<String, Any>

                    AppLog.logger.debug("anys " + as_Map)
                    var sleepWrapBean = as_Map["totalSleep"] as SleepBean
                    // The total is light plus deep and is split as minutes below. For example, 450
                    // shows as "07" hours and "30" minutes.
                    var totalTime = sleepWrapBean.light + sleepWrapBean.deep
                    AppLog.logger.log("totalTime ${totalTime}")
                    var list = as_Map["sleepList"] as List<SleepBean>

                    // The sleep goal from the user info is split into hours and minutes the same
                    // way, each padded to two digits.
                    var goalTime = BleService.getInstance().getUserInfo().sleepGoal
                    helper.setText(R.id.tv_goal_sleep_hour, String.format("%02d", goalTime / 60))
                    helper.setText(R.id.tv_goal_sleep_min, String.format("%02d", goalTime % 60))
                    helper.setText(R.id.tv_sleep_hour, String.format("%02d", totalTime / 60))
                    helper.setText(R.id.tv_sleep_min, String.format("%02d", totalTime % 60))
                    var sleeplist = ArrayList<SleepChart>()

                    // 清醒段只在 DEVICE_OPLAYER 设备上显示
                    val filter = list.filter {
                        // Segments with a non-zero mode are always kept. The device type is read
                        // again for each mode-0 segment.
                        it.sleepMode != 0 || BleService.getInstance().getDeviceInfo().deviceType == "DEVICE_OPLAYER"
                    }

                    filter.forEachIndexed { index, sleepBean ->
                        var sleepSmallTotalTime = sleepBean.subTime
                        // The colors are: mode 0 yellow, 1 blue, 2 deep blue, and 3 plus any other
                        // value gray, with unknown modes also logged.
                        val color =
                            when (sleepBean.sleepMode) {

                                0->{
                                    AppContext.holder.getColor(R.color.yellow_sleep_color)
                                }
                                1->{
                                    AppContext.holder.getColor(R.color.blue_sleep_color)
                                }
                                2->{
                                    AppContext.holder.getColor(R.color.deepblue_sleep_color)
                                }
                                3->{
                                    AppContext.holder.getColor(R.color.gray_date_text_color);
                                }
                                else -> {
                                    AppLog.logger.log("默认")
                                    AppContext.holder.getColor(R.color.gray_date_text_color)
                                }
                            }
                        // Each segment becomes one chart entry of its subTime, as a Float, and its
                        // color. The entries keep the filtered list's order.
                        var sleepChart = SleepChart(sleepSmallTotalTime.toFloat(), color)

                        sleeplist.add(sleepChart);

                    }

                    // The bar receives the whole list in one call after the loop, so it draws
                    // every segment in order.
                    progressBar.setSleepList(sleeplist)
                }
            }
            -255 -> {}
            else -> {
            }
        }
    }

}
