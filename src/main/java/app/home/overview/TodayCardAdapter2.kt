/*
 * Fills the home screen's "today" summary cards in a list whose rows come in several view types,
 * one per kind of reading. The init block pairs each integer type with a card layout. The base
 * adapter then calls convert for every bound row, which switches on that type, casts the item's
 * payload to the shape that card expects and writes texts, progress bars and icons. Payloads
 * differ per type: a single bean, a list whose first element is the latest bean, or a map for
 * sleep. The step card also reads the goal from the BleService instance and the unit from
 * PreferenceStore, the cycling card queries stored GPS points, and several cards write
 * placeholders such as "00:00" when they have no data.
 */
package app.home.overview

import android.widget.ImageView
import app.ble.device.GpsByIdQuery
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.Progress.LevelProgressBar
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Each row's item type must be one of the keys registered in init, and its payload must have the
 * shape the matching branch of convert casts to.
 */
class TodayCardAdapter2 constructor(data: MutableList<TodayCardItem>) :
    BaseMultiItemQuickAdapter<TodayCardItem, BaseViewHolder>(
        data
    ) {
    init {
        // Type -255 inflates the same step layout as type 0, but convert has no branch for -255,
        // so such a row is shown as the layout inflates it.
        addItemType(-255, R.layout.item_today_step_card)
        addItemType(0, R.layout.item_today_step_card)
        addItemType(1, R.layout.item_today_heart_card)
        addItemType(5, R.layout.item_today_temp_card)
        addItemType(9, R.layout.item_today_bo_card)
        addItemType(8, R.layout.item_today_bp_card)
        addItemType(2, R.layout.item_today_sleep_card)
        addItemType(3, R.layout.item_today_sport_card)
        addItemType(10, R.layout.item_today_ecg_card)
        addItemType(11, R.layout.item_today_hrv_card)
    }

    /**
     * Each branch casts item.payload to the shape its card expects. A value of another shape throws
     * ClassCastException, so producers must match these types.
     */
    public override fun convert(helper: BaseViewHolder?, item: TodayCardItem?) {
        // When helper is null the subject is null, which matches only the empty else branch, so
        // nothing is bound.
        when (helper?.itemViewType) {
            0 -> {
                var build = ""
                // A null step bean reaches the elvis branch below, whose return exits convert
                // entirely, so tv_kcal_card keeps its previous text; only a present bean fills
                // build.
                val value = item?.payload as StepBean?
                value?.let { step ->
                    AppLog.logger.log("步数  ${step}")
                    var currentStep = step.step
                    var targeStep =
                        BleService.getInstance().getUserInfo().stepGoal

                    // Steps over goal as a float fraction: 5000 steps against a goal of 10000
                    // gives 0.5. Because the division is in floating point, a goal of 0 yields
                    // Infinity, or NaN with 0 steps, instead of throwing.
                    helper.getView<ProgressBar>(
                        R.id.pb_step_line
                    )
                        .setPercent((currentStep * 1.0f / targeStep).toFloat())
                    helper.setText(
                        R.id.tv_step_line,
                        currentStep.toString()
                    )
                    val unitArray = arrayOf(
                        AppContext.getString(R.string.kmdistanceunit),
                        AppContext.getString(R.string.imdistanceunit)
                    )
                    // When CURR_UNIT is 1 the stored distance is multiplied by 0.62137119 before
                    // display, so 5.0 becomes about 3.11; any other setting shows it unchanged.
                    var distance: Float = step.distance.let {
                        if (PreferenceHelper.PreferenceStore.getInt(
                                "CURR_UNIT",
                                0
                            ) == 1
                        ) it * 0.62137119f else it
                    }
                    // The same preference indexes the two-entry unit array, so only 0 and 1 are
                    // valid; any other stored value throws ArrayIndexOutOfBoundsException.
                    val distanceUnit =
                        unitArray[PreferenceHelper.PreferenceStore.getInt("CURR_UNIT", 0)]

                    helper.setText(
                        R.id.tv_distance_card,
                        DecimalFormat("0.00").apply {
                            // The symbols are replaced so the separator is a dot whatever the
                            // device locale; "0.00" prints two decimals, so 3.106856 shows as
                            // "3.11" and 2 as "2.00".
                            decimalFormatSymbols = DecimalFormatSymbols().apply {
                                decimalSeparator = '.'
                            }
                        }.format(distance) + " " + distanceUnit
                    )

                    var calory = step.calorie
                    // The calorie text is built inside the block but written after it, with the
                    // unit string appended without a space, unlike the distance text.
                    build =
                        DecimalFormat("0.00").apply {
                            decimalFormatSymbols = DecimalFormatSymbols().apply {
                                decimalSeparator = '.'
                            }
                        }.format(calory) + AppContext.getString(
                            R.string.caloriesunit
                        )
                } ?: let { return }


                helper?.setText(
                    R.id.tv_kcal_card,
                    build
                )
            }
            1 -> {
                // The heart payload is a list whose first element, when present, is the
                // HeartRateBean shown; later elements are not read.
                item ?: return
                var heart = item.payload as List<Any>
                var text = "00:00"
                // With an empty list the value shows 0 and the time keeps the "00:00" default held
                // in text.
                if (heart.isEmpty()) {
                    helper.setText(R.id.tv_hr_line, 0.toString())
                } else {
                    var heartzBean = heart.get(0) as HeartRateBean
                    helper.setText(R.id.tv_hr_line, heartzBean.heartrate.toString())
                    AppLog.logger.log("当前时间  ${heartzBean}")
                    text = (DateUtils.helper.formatDateTime(heartzBean.date))
                }

                helper?.setText(R.id.tv_last_hr_time, text)

            }
            5 -> {
                item ?: return
                // The list must hold a TempBean followed by two Float values; all three casts run,
                // so a shorter list throws IndexOutOfBoundsException and other element types throw
                // ClassCastException.
                var temps = item.payload as List<Any>
                temps.let {
                    // tempZone starts as the normal label, which is what an empty list shows, and
                    // it is written once after both branches.
                    var tempZone = AppContext.getString(R.string.temp_nomal)
                    if (!temps.isEmpty()) {
                        var tempBean = it.get(0) as TempBean
                        var high: Float = it.get(1) as Float
                        var low: Float = it.get(2) as Float
                        helper?.setText(R.id.tv_temp_line, tempBean.temp.toString())
                        // This zone text is provisional: the write of tempZone at the end of the
                        // block replaces it.
                        helper?.setText(
                            R.id.tv_temp_zone,
                            AppContext.getString(R.string.str_main_hr_zone_0)
                        )
                        helper?.setText(
                            R.id.tv_last_temp_time,
                            DateUtils.helper.formatDateTime(tempBean.date)
                        )
                        //计算状态
                        val lpbTemp =
                            helper.getView<LevelProgressBar>(R.id.lpb_temp)

                        AppLog.logger.log("")

                        ((((tempBean.temp) - 35)) / (38 - 35) * (100)).let { result ->
                            lpbTemp.setCurrX(result.toInt())

                            // The reading above is mapped linearly so that 35 gives 0 and 38 gives
                            // 100; 36.5 gives 50 and the normal label, while 37.2 gives about 73
                            // and the high label. Readings outside 35 to 38 give results below 0
                            // or above 100, which reach setCurrX unchanged.
                            when {
                                result < 33 -> {
                                    tempZone =
                                        "${AppContext.getString(R.string.temp_low)}"
                                }
                                result >= 33 && result < 66 -> {
                                    tempZone = AppContext.getString(R.string.temp_nomal)
                                }
                                // Only a NaN result fails all three tests and reaches the empty
                                // else, which keeps the normal label.
                                result >= 66 -> {
                                    tempZone =
                                        "${AppContext.getString(R.string.temp_height)}"
                                }
                                else -> {
                                }
                            }
                        }
                    } else {
                        //未拿到数据  配置初始界面
                        helper?.setText(
                            R.id.tv_temp_line,
                            "0.00"
                        )
                        // In the empty case only the texts are reset; the temperature bar keeps
                        // whatever position the view already has.
                        helper?.setText(
                            R.id.tv_last_temp_time,
                            "00:00"
                        )
                    }
                    helper?.setText(
                        R.id.tv_temp_zone,
                        tempZone
                    )
                }

            }

            9 -> {
                item ?: return
                // Same list shape as the temperature card but with Int values after the BOBean;
                // the casts on elements 1 and 2 run, so the list needs at least three elements.
                var spo = item.payload as List<Any>
                spo.let {
                    if (!spo.isEmpty()) {
                        var tempBean = it.get(0) as BOBean
                        var high: Int =
                            it.get(1) as Int
                        var low: Int =
                            it.get(2) as Int
                        helper?.setText(
                            R.id.tv_bo_line,
                            tempBean.bloodOxygen.toString()
                        )

                        helper?.setText(
                            R.id.tv_last_bo_time,
                            DateUtils.helper.formatDateTime(tempBean.date)
                        )

                        // Unlike the temperature and HRV cards, the raw blood oxygen value goes to
                        // setCurrX without rescaling, so 97 becomes position 97.
                        helper.getView<LevelProgressBar>(R.id.lpb_bo)
                            .setCurrX(tempBean.bloodOxygen)
                    } else {
                        //未拿到数据  配置初始界面
                        helper?.setText(
                            R.id.tv_bo_line,
                            "0.00"
                        )
                        // Only the value and time are reset when the list is empty; the bar keeps
                        // its earlier position.
                        helper?.setText(R.id.tv_last_bo_time, "00:00")
                    }
                }
            }
            8 -> {
                item ?: return
                // Only element 0, a BPBean, is read from this list, and an empty list resets only
                // the time text.
                var spo = item.payload as List<Any>
                spo.let {
                    if (!spo.isEmpty()) {
                        var bpBean = it.get(0) as BPBean
                        AppContext.getString(R.string.unit_bp)
                        // The reading is written as dbp, a slash, then sbp, so dbp 80 and sbp 120
                        // show as "80/120"; the bar receives the same pair in that order.
                        helper?.setText(
                            R.id.tv_bp_line,
                            "${bpBean.dbp}/${bpBean.sbp}"
                        )
                        helper?.setText(
                            R.id.tv_last_bp_time,
                            DateUtils.helper.formatDateTime(bpBean.date)
                        )
                        helper.getView<LevelProgressBar>(R.id.lpb_bp)
                            .setCurrXBP(bpBean.dbp, bpBean.sbp)
                    } else {
                        //未拿到数据  配置初始界面
                        helper?.setText(R.id.tv_last_bp_time, "00:00")
                    }
                }
            }

            2 -> {


                AppLog.logger.log(" 初始化多布局  ${item?.payload} ")
                //初始化多布局数据
                if (item?.payload == null) {
                    // A null payload shows 00 hours and 00 minutes and leaves tv_last_sleep_time
                    // untouched.
                    helper?.setText(
                        R.id.tv_sleep_hour,
                        "00"
                    )

                    helper?.setText(
                        R.id.tv_sleep_min,
                        "00"
                    )

                } else {
                    // A non-null payload must be a HashMap with a SleepBean under "totalSleep" and
                    // a List of SleepBean under "sleepList"; a missing key gives null, which the
                    // non-null casts reject by throwing.
                    var inituData = item.payload as HashMap<String, Any>
                    AppLog.logger.log("anys ${inituData}")

                    var sleep = inituData.get("totalSleep") as SleepBean
                    var sleepList = inituData.get("sleepList") as List<SleepBean>


                    // Light plus deep minutes are split by integer division and remainder, so a
                    // total of 425 shows "07" and "05"; %02d pads each part to two digits.
                    var totalTime = sleep.light + sleep.deep
                    val hour: Int = totalTime / 60
                    val min: Int = totalTime % 60
                    helper?.setText(
                        R.id.tv_sleep_hour,
                        String.format("%02d", hour)
                    )

                    helper?.setText(
                        R.id.tv_sleep_min,
                        String.format("%02d", min)
                    )
                    // An empty list returns after the duration is written, so only the last-sleep
                    // time is skipped; otherwise the first entry's date supplies the HH:mm text.
                    if (sleepList.isEmpty()) return
                    var text = DateUtils.helper.formatDate(sleepList.first().date, "HH:mm")
                    helper?.setText(R.id.tv_last_sleep_time, text)

                }


            }
            3 -> {


                // A null SportBean binds nothing at all, so every view in the card keeps what it
                // showed before.
                var sport = item?.payload as SportBean?
                AppLog.logger.log("页卡界面 ${sport}")
                sport?.let {

                    sport?.let {
                        // The distance is written before the model switch, which either returns
                        // and keeps it or later overwrites the same view.
                        val distance: Float = it.distance

                        var distanceText = DecimalFormat("0.00").apply {
                            decimalFormatSymbols = DecimalFormatSymbols().apply {
                                decimalSeparator = '.'
                            }
                        }.format(distance)


                        helper?.setText(R.id.tv_sport_distance, "$distanceText")

                        var text = DateFormatter.format(it.date, "HH:mm")
                        helper?.setText(R.id.tv_title_sport_time, "${text}")


                        var icon =
                            helper.getView<ImageView>(R.id.tv_sport_icon)

                        var typeText =
                            helper.getView<ThemeTextView>(R.id.tv_title_type)

                        // 距离类运动只显示距离，其余运动在距离位置显示卡路里
                        when (it.model) {
                            // Each return in this when exits convert, not just the when, so the
                            // calorie lines after it run only for model 6 without GPS points and
                            // for models 7 to 16.
                            1 -> {
                                icon.setImageResource(R.mipmap.sport_history_walking_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_walk))
                                return
                            }
                            3 -> {
                                icon.setImageResource(R.mipmap.sport_history_run_indoor_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_runindoor))
                                return
                            }
                            2 -> {
                                icon.setImageResource(R.mipmap.sport_history_running_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_run))
                                return
                            }
                            4 -> {
                                icon.setImageResource(R.mipmap.sport_history_hiking_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_hiking))
                                return
                            }
                            5 -> {
                                icon.setImageResource(R.mipmap.sport_history_running_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_cross_run))
                                return
                            }
                            6 -> {
                                // The sport's id selects its stored GPS points through a Realm
                                // query that runs while the row is being bound.
                                var gpsBeans = GpsBean().query(GpsByIdQuery(it.id))
                                icon.setImageResource(R.mipmap.sport_history_cycling_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_cycing))
                                // Cycling with a GPS track keeps its distance; without one it shows calories.
                                if (gpsBeans.isNotEmpty()) return
                            }
                            7 -> {

                                icon.setImageResource(R.mipmap.sport_history_swimming_big)
                                typeText.setText(AppContext.getString(R.string.sport_type_swim))

                            }
                            8 -> {

                                icon.setImageResource(R.mipmap.sport_history_badminton)
                                typeText.setText(AppContext.getString(R.string.sport_type_badminton))

                            }

                            9 -> {

                                icon.setImageResource(R.mipmap.sport_history_baseball)
                                typeText.setText(AppContext.getString(R.string.sport_type_baseball))

                            }
                            10 -> {

                                icon.setImageResource(R.mipmap.sport_history_basketball)
                                typeText.setText(AppContext.getString(R.string.sport_type_basketball))

                            }
                            11 -> {

                                icon.setImageResource(R.mipmap.sport_history_football)
                                typeText.setText(AppContext.getString(R.string.sport_type_football))

                            }
                            12 -> {

                                icon.setImageResource(R.mipmap.sport_history_skipping)
                                typeText.setText(AppContext.getString(R.string.sport_type_skipping))

                            }
                            13 -> {

                                icon.setImageResource(R.mipmap.sport_history_tabletennis)
                                typeText.setText(AppContext.getString(R.string.sport_type_tabletennis))

                            }
                            14 -> {

                                icon.setImageResource(R.mipmap.sport_history_volleyball)
                                typeText.setText(AppContext.getString(R.string.sport_type_volleyball))

                            }
                            15 -> {

                                icon.setImageResource(R.mipmap.sport_history_yoga)
                                typeText.setText(AppContext.getString(R.string.sport_type_yoga))

                            }
                            16 -> {

                                icon.setImageResource(R.mipmap.sport_history_tennis)
                                typeText.setText(AppContext.getString(R.string.sport_type_tennis))

                            }
                            else -> {
                                // An unknown model returns without setting the icon or type text,
                                // so those views keep what the layout or an earlier binding put
                                // there, and the distance text stays.
                                AppLog.logger.log("未知运动  ${sport?.model}")
                                return
                            }
                        }
                        // Calories use the same two-decimal, dot-separated format, and the unit
                        // view is set only here, so paths that keep the distance never write
                        // tv_sport_distance_unit.
                        val calories: Float = it.calories

                        var caloriesStr = DecimalFormat("0.00").apply {
                            decimalFormatSymbols = DecimalFormatSymbols().apply {
                                decimalSeparator = '.'
                            }
                        }.format(calories)


                        helper?.setText(R.id.tv_sport_distance, "$caloriesStr")
                        helper?.setText(R.id.tv_sport_distance_unit, AppContext.getString(R.string.caloriesunit))


                    }
                }

            }
            10 -> {
                item ?: return
                // A null ECGBean only resets the time to "00:00"; the EcgShowView keeps whatever
                // data it was given before.
                var ecgBean = item.payload as ECGBean?
                var ecgView = helper.getView<EcgShowView>(R.id.esv_main_card)

                ecgBean?.let {
                    helper?.setText(
                        R.id.tv_last_ecg_time,
                        DateUtils.helper.formatDateTime(it.date)
                    )
                    ecgView.setData(it.ecgDataArr, 0)
                } ?: let {
                    helper?.setText(R.id.tv_last_ecg_time, "00:00")
                }


            }
            11 -> {
                item ?: return
                // The HRV card reads the same ECGBean type as the ECG card but uses its
                // healthHrvIndex; a null payload writes nothing.
                var hrvBean = item.payload as ECGBean?
                var progressHrv = helper.getView<LevelProgressBar>(R.id.lpb_hrv)

                // The index is scaled against 155, so 155 maps to 100 and 62 gives 40; values
                // above 155 pass positions beyond 100 to setCurrX.
                hrvBean?.let {
                    ((it.healthHrvIndex.toFloat() / 155) * (100)).let { progressValue ->
                        progressHrv.setCurrX((progressValue).toInt())
                    }
                    helper?.setText(
                        R.id.tv_last_hrv_time,
                        DateUtils.helper.formatDateTime(it.date)
                    )
                    helper?.setText(
                        R.id.tv_hrv_line,
                        "${it.healthHrvIndex}"
                    )

                }


            }

            else -> {

            }
        }
    }
}
