/*
 * Builds a sport-start screen. It shows a horizontal list of sport types parsed from a
 * colon-separated preference. Tapping a type saves it and recomputes the total distance shown in
 * the centre text. Buttons open history, settings, connection and sport-management screens, and a
 * location dialog guards the start card. The shared state is `currentSportModel` plus
 * `sportTypes`: `sportTypes` is shown by `sportAdapter`, and `onActivityResult` rebuilds it. GPS
 * satellite-count events arrive over EventBus between `onStart` and `onStop`, while `onVisible`
 * switches the heart-rate and connect views by BLE connection state.
 */
package app.core.picker

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import app.util.PreferenceHelper as PreferenceStore
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.SportTypeBean
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.main.startSport.ManagerSportActivity
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity
import com.dradanor.orunningplus.function.main.startSport.SportHistoryActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.j
import com.vicpin.krealmextensions.o
import io.realm.Sort
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StartSportFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_start_sport
    }

    override fun initView() {

    }

    override fun initListeners() {
        // Fills the centre total for the stored sport type, which relies on the fragment view
        // already existing because `updateDistance` uses `view!!`.
        updateDistance(currentSportModel)
    }

    /**
     * Stays null until `initData` builds it, so the `?.` in `onActivityResult` skips the refresh
     * before then.
     */
    var sportAdapter: SportTypeAdapter2? = null
    /**
     * Defaults to 1 when nothing is stored and is written back on every item tap, so the selection
     * survives the fragment being recreated.
     */
    @JvmField var currentSportModel: Int =
        PreferenceStore.getInt("SPORT_CURR_MODEL", 1)
    /**
     * Backing list handed to `sportAdapter`; it is changed in place with `clear` and `addAll`, so
     * the adapter keeps seeing the same list object.
     */
    val sportTypes = mutableListOf<SportTypeBean>()

    override fun initData() {
        view!!.findViewById<ImageView>(R.id.iv_add_sport).setOnClickListener {
            val intent = Intent(activity, ManagerSportActivity::class.java)
            // Request code 1 is what `onActivityResult` matches before rebuilding the sport list.
            startActivityForResult(intent, 1)
        }

        view!!.findViewById<CardView>(R.id.cd_go).setOnClickListener {
            // The dialog and the fragment are both handed to `ConfirmDialogListener` before the
            // dialog is shown.
            val dialog = createDialog(
                context!!,
                AppContext.getString(R.string.use_location),
                AppContext.getString(R.string.location_tip)
            )
            dialog.setOnClickBottomListener(ConfirmDialogListener(this, dialog)).show()
        }

        view!!.findViewById<ThemeTextView>(R.id.ttv_total).setOnClickListener {
            startTargetActivity(SportHistoryActivity::class.java)
        }

        view!!.findViewById<ImageView>(R.id.iv_goal).setOnClickListener {
            Intent(activity, MotionSettingsActivity::class.java).apply {
                // This icon and the settings icon below open the same activity and differ only in
                // the `SETTINGS_TYPE` extra: 1 here, 0 there.
                putExtra("SETTINGS_TYPE", 1)
            }.apply {
                startActivity(this)
            }

        }
        view!!.findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            Intent(activity, MotionSettingsActivity::class.java).apply {

                putExtra("SETTINGS_TYPE", 0)

            }.apply {
                startActivity(this)
            }
        }

        view!!.findViewById<ThemeTextView>(R.id.ttv_conn).apply {
            setOnClickListener {
                startIntent(Intent(activity, ConnectActivity::class.java))
            }
        }


        // Parses the stored list, e.g. the default "1:2:3:6" gives [1, 2, 3, 6], and with
        // `currentSportModel` = 3 only the third bean starts selected; a non-numeric piece, such
        // as the empty one in "1::2", makes `Integer.parseInt` throw `NumberFormatException`.
        PreferenceStore.getString("SPORT_MODEL", "1:2:3:6").run {
            split(":").map {
                Integer.parseInt(it)
            }
        }.apply {
            map {
                SportTypeBean(it, it == currentSportModel)
            }.apply {
                sportTypes.addAll(this)
                AppLog.logger.log("dateList  " + sportTypes.size)
                //初始化
                sportAdapter = SportTypeAdapter2(R.layout.item_layout_sport, sportTypes)
                val linearLayoutManager = LinearLayoutManager(activity)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                linearLayoutManager?.apply {
                    //赋值
                    sportAdapter?.apply {
                        // On a tap, the tapped bean's type becomes current and every bean with
                        // that type is marked selected (several, if the preference repeats a
                        // type). The choice is then persisted, the list redrawn and the distance
                        // recomputed.
                        setOnItemClickListener { adapter, view, position ->
                            adapter.data.let { it ->
                                val sportTypeBean: SportTypeBean = it[position] as SportTypeBean
                                currentSportModel = sportTypeBean.type
                                for (bean in sportTypes) {
                                    bean.isSelect = bean.type == currentSportModel
                                }

                                PreferenceStore.putInt(
                                    "SPORT_CURR_MODEL",
                                    currentSportModel
                                )
                                adapter.notifyDataSetChanged()
                                updateDistance(currentSportModel)
                            }
                        }
                    }

                    // The layout manager set to horizontal above makes the types scroll sideways.
                    view!!.findViewById<RecyclerView>(R.id.rv_sport_model).apply {
                        layoutManager = linearLayoutManager
                    }

                    view!!.findViewById<RecyclerView>(R.id.rv_sport_model).apply {
                        adapter = sportAdapter
                    }
                }
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.logger.log("requestCode $requestCode   resultCode ${resultCode}  data $data")
        // Only request 1 with result code 1 and a non-null intent is handled; note that 1 is not
        // `Activity.RESULT_OK`, which is -1. The list is then rebuilt from the `SPORT_MODEL`
        // preference.
        if (requestCode == 1 && 1 == resultCode && data != null) {
            data.getIntArrayExtra("result")
            PreferenceStore.getString("SPORT_MODEL", "1:2:3:6").run {
                split(":").map {
                    Integer.parseInt(it)
                }
            }.apply {
                map {
                    SportTypeBean(it, it == currentSportModel)
                }.apply {
                    // Selection is recomputed against `currentSportModel`, so if that type is no
                    // longer listed no bean is marked, while `currentSportModel` itself keeps its
                    // value.
                    sportTypes.clear()
                    sportTypes.addAll(this)
                    sportAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread because it changes views, and only while registered between
     * `onStart` and `onStop`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "UPDATE_TYPE_GPS_COUNT" -> {
                // The message is cast straight to `Int`; any other payload throws
                // `ClassCastException`.
                val count = event.message as Int
                AppLog.logger.log("接收卫星数量 $count ")
                // All thresholds are strict: 31 gives strong, 30 and 21 give medium, 20 and 11
                // give weak, and 10 or fewer gives no signal.
                val countDrawable = when {
                    count > 30 -> {
                        AppContext.getDrawable(AppContext.getContext(), R.mipmap.gps_strong)

                    }
                    count > 20 -> {
                        AppContext.getDrawable(AppContext.getContext(), R.mipmap.gps_medium)
                    }
                    count > 10 -> {
                        AppContext.getDrawable(AppContext.getContext(), R.mipmap.gps_weak)
                    }
                    else -> {
                        AppContext.getDrawable(AppContext.getContext(), R.mipmap.gps_no)
                    }
                }
                // The icon goes on the end side of the text, and the other three sides are
                // cleared.
                view!!.findViewById<ThemeTextView>(R.id.ttv_gps_count)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        countDrawable,
                        null
                    )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVisible() {

        // The address is read once and used both by the connected-branch lookup and by the later
        // heart-rate lookup.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        if (BleService.getInstance().isConnected()) {
            //获取心率
            val list =
                HeartRateBean().j { e("macAddress", mac) }

            // When connected, the bpm view is only made visible if the list is non-empty;
            // otherwise its visibility is left as it was.
            if (list.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.ttv_bpm).visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.ttv_conn).visibility = View.GONE

        } else {
            view!!.findViewById<TextView>(R.id.ttv_bpm).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.ttv_conn).visibility = View.VISIBLE
        }


        //获取心率
        val list =
            HeartRateBean().o(
                "date",
                Sort.DESCENDING
            ) { e("macAddress", mac) }

        // Runs whether or not a device is connected, so the text can update while the view is
        // hidden. The text is the first element's heart rate, a space and a localized suffix, e.g.
        // 72 becomes "72 " followed by the suffix.
        if (list.isNotEmpty()) {
            view!!.findViewById<ThemeTextView>(R.id.ttv_bpm).apply {
                text = StringBuilder()
                    .append(list.first().heartrate).append(" ")
                    .append(getString(R.string.today_bpm_oneup)).toString()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Pairing registration with `onStart` and `onStop` keeps `onGetEvent`, which uses
        // `view!!`, from running while the fragment is stopped.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Adds up the distance of every bean returned for this model into `sum`; an empty result
     * leaves 0.0 and shows "00.00".
     */
    fun updateDistance(model: Int) {
        //更新总结数据
        val list=SportBean().j {
            d("model",model)
        }
        var sum= 0.0
        list.map { sportBean->
            sum+=sportBean.distance
        }
        val totalDistance0 = view!!.findViewById<ThemeTextView>(R.id.ttv_center_text)
        // The pattern pads to at least two integer digits and keeps two decimals, e.g. 5.3 becomes
        // "05.30" and 123.456 becomes "123.46".
        val df3 = DecimalFormat("00.00")//保留两位小数
        val otherSymbols = DecimalFormatSymbols()
        // Forcing '.' keeps the dot in every locale; a German default would otherwise print
        // "05,30".
        otherSymbols.decimalSeparator = '.'
        df3.decimalFormatSymbols = otherSymbols
        val distanceText = df3.format(sum.toFloat())
        totalDistance0.text = distanceText
    }

}
