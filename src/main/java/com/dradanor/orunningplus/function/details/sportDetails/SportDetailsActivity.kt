/*
 * Shows one recorded workout in detail: summary figures, a Google Map with the GPS track and
 * numbered kilometre markers, pace bars for each kilometre, a pace line chart, heart-rate zone
 * totals and a heart-rate chart. A sticky MessageEvent delivers the SportBean to onGetEvent, which
 * stores it, queries the workout's GpsBean points by id and calls showSportData for the summary
 * and heart sections. The map fragment is requested in initView, and onMapReady later reads the
 * same sportBean and gpsList fields to draw the track and build the pace data; if neither is set
 * yet, onMapReady draws nothing. The two methods also share paceText and the unit label. The
 * Strava button refreshes a stored token through Retrofit and RxJava, or opens a web view to
 * authorise when no token is stored.
 */
package com.dradanor.orunningplus.function.details.sportDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.constants.AppConfig as IntentConstants
import app.constants.ModeHolder
import app.ble.device.GpsByIdQuery
import app.event.MessageEvent
// The heart chart's x axis is elapsed seconds too.
import app.core.base.ui.details.sport.PaceTimeFormatter as HeartTimeFormatter
import app.core.base.ui.details.sport.PaceAxisFormatter
import app.core.base.ui.details.sport.PaceFillFormatter
import app.core.base.ui.details.sport.PaceTimeFormatter
import app.core.base.ui.details.sport.StravaTokenConsumer
import app.common.core.feature.strava.StravaApi
import app.util.AppHelper
import app.util.AppLog
import app.util2.DateFormatter
import app.util.PreferenceHelper as PreferenceStore
import app.util.RetrofitClient
import app.util.StringResolver
import app.util.UnitFormatter
import app.util.DateUtils
import app.lib.core.base.math.MathUtils
import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.query
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sport_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class SportDetailsActivity : BaseActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Matched as the first tab index in the tab listener's when.
         */
        val ZERO = 0
    }

    /**
     * Stays null until onMapReady stores the map handed in by the fragment.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Set only by onGetEvent; onMapReady draws nothing while this is null.
     */
    private var sportBean: SportBean? = null
    /**
     * Points queried by workout id in onGetEvent; null or empty makes showSportData show a sport
     * picture instead of the map.
     */
    var gpsList: List<GpsBean>? = null

    /**
     * Appended after each heart-zone duration in showSportData.
     */
    private val minuteShortUnit = StringResolver.getString(R.string.minuteshort)

    override fun getLayoutId(): Int {
        return R.layout.activity_sport_details
    }

    override fun initView() {

        // Paired with unregister in onDestroy; the sticky subscriber below still receives an event
        // posted before this screen opened.
        register(this)

        iv_back.setColorFilter(StringResolver.getColor(R.color.toolbarIconColor))
        iv_back.setOnClickListener { finish() }

        AppLog.write("运动详情 $sportBean ")

        iv_strava.setColorFilter(StringResolver.getColor(R.color.toolbarIconColor))
        iv_strava.setOnClickListener {

            val preferenceHelper = PreferenceStore
            // An empty value, "null" or "null null" all count as having no token, so only another
            // stored value takes the refresh path.
            val token = preferenceHelper.getString("STRAVA_TOKEN", "")
            if (token != "" && token != "null null" && token != "null") {
                AppLog.write("检测token是否过期")

                //刷新token及请求数据
                val clientId = getString(R.string.strava_client_id)
                val clientKey = getString(R.string.strava_client_key)
                val refreshToken = preferenceHelper.getString("REFRESH_TOKEN", "")
                // Refresh request sends the client id, key, the "refresh_token" grant type and the
                // stored refresh token; the network call runs on the io scheduler and
                // StravaTokenConsumer receives the result on the main thread.
                val retrofit = RetrofitClient.DEFAULT_INSTANCE.createRetrofit("https://www.strava.com")
                val stravaApi = retrofit.create(StravaApi::class.java)
                stravaApi.refreshToken(clientId, clientKey, "refresh_token", refreshToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StravaTokenConsumer(this))
            } else {
                AppLog.write("token为空  进行登录")
                // Authorisation URI asks for a code with write access to activities, and its
                // redirect uses a custom scheme built from this app's package name.
                val mUri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                    .appendQueryParameter("client_id", resources.getString(R.string.strava_client_id))
                    .appendQueryParameter(
                        "redirect_uri",
                        "xs://" + packageName + "/stravaRespone"
                    )
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "auto")
                    .appendQueryParameter("scope", "activity:write")
                    .build()

                // WebViewActivity gets the URI as a string extra under INTENT_URI_KEY.
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(IntentConstants.INTENT_URI_KEY, mUri.toString())
                startActivity(intent)
            }
        }

        // Only the overview title exists until onMapReady sets the map, overview and chart titles.
        nts_date.setTitles(R.string.overview)
        setupTabStrip()
        // getMapAsync calls onMapReady on this activity once the map inside fl_map_detail is
        // ready.
        val mapFragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.fl_map_detail, mapFragment).commit()
        mapFragment.getMapAsync(this)
        fl_map_container.setScrollView(scrollView)

        // Appends the average label and heart unit to the text the layout already gives this view.
        tv_heart_str.text =
            tv_heart_str.getText().toString() + StringResolver.getString(R.string.today_avg) + " " + StringResolver.getString(
                R.string.manage_hr
            )

        iv_share.setColorFilter(StringResolver.getColor(R.color.toolbarIconColor))
        iv_share.setOnClickListener {
            StringResolver.shareScreen(this@SportDetailsActivity, this@SportDetailsActivity).apply {
                Handler(Looper.getMainLooper()).postDelayed({
                }, 1000)
            }
        }
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    /**
     * 设置标题点击
     */
    private fun setupTabStrip() {
        // Selects the first tab when the strip is set up, and again when onMapReady rebuilds it.
        nts_date.setTabIndex(0, true)
        //设置Tab点击事件
        nts_date.setOnTabStripSelectedIndexListener(object : NavigationTabStrip.OnTabStripSelectedIndexListener {
            override fun onStartTabSelected(title: String?, index: Int) {

            }

            override fun onEndTabSelected(title: String?, index: Int) {
                AppLog.write("页面切换 title $title  Int $index ")
                // Index 0 scrolls to the top, 1 to the top of ll_detail and 2 to the bottom; any
                // other index does nothing.
                when (index) {
                    ZERO -> {
                        scrollView.fullScroll(ScrollView.FOCUS_UP)
                    }
                    1 -> {
                        scrollView.scrollTo(0, ll_detail.top)
                    }
                    2 -> {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Track points for the polyline, filled in GPS order by onMapReady.
     */
    private var latLngs: MutableList<LatLng> = ArrayList()
    /**
     * Last formatted pace or speed text, written by both showSportData and onMapReady.
     */
    private var paceText = "00'00\""
    /**
     * Points of the pace chart; onMapReady clears this list before refilling it.
     */
    private val paceEntries: MutableList<Entry> = ArrayList()
    private val heartEntries: MutableList<Entry> = ArrayList()
    /**
     * Kilometres covered since the last kilometre marker; the part beyond each whole kilometre
     * carries over into the next.
     */
    private var totalDistance = 0f //计算公里每公里的点
    /**
     * Points of the kilometre being measured; onMapReady seeds it with the first GPS point.
     */
    private var kmPoints = ArrayList<GpsBean>()

    /**
     *  谷歌地图加载完毕
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onMapReady(googleMap: GoogleMap?) {
        // Stored so the marker, polyline and camera calls below can reach the map.
        this.googleMap = googleMap
        paceEntries.clear()

        //画轨迹线
        if (sportBean != null && gpsList != null && gpsList!!.isNotEmpty()) {
            val sportBean: SportBean = sportBean as SportBean
            val gpsList: List<GpsBean> = gpsList as List<GpsBean>
            // Workout time is spread evenly over the points; for example 600 s over 300 points
            // gives 2 s, so point i sits at 2 × i seconds.
            val sportTimeEvery = sportBean.sportTime.toFloat() / gpsList.size
            var startPoint = gpsList.first()
            // The first point is added here and again when the loop visits it at index 0, so it
            // counts twice in the first kilometre's average.
            kmPoints.add(startPoint)
            // One map per kilometre holding the keys "avgPace" and "time", both integer seconds.
            val kmPaceList = arrayListOf<HashMap<String, Int>>()
            // Copy from which each finished kilometre's points are removed, so whatever remains
            // after the loop is the final partial kilometre.
            val kmPointList = gpsList.toMutableList()
            var indexPostion = 0
            for (i in gpsList.indices) {
                val data = gpsList[i]
                latLngs.add(LatLng(data.lat!!, data.lon!!))
                // A null or negative pace becomes 0 for the chart only; the kilometre averages
                // below still add the raw pace.
                var pace = if ((data.pace ?: 0) < 0) {
                    0
                } else {
                    data.pace ?: 0
                }

                // 两点间球面距离（公里）
                val startLon = startPoint.lon!!
                val startLat = startPoint.lat!!
                val endLon = data.lon!!
                val endLat = data.lat!!
                // Haversine inputs must be in radians.
                val radStartLat = Math.toRadians(startLat)
                val radEndLat = Math.toRadians(endLat)
                val lonDiff = Math.toRadians(startLon) - Math.toRadians(endLon)
                val halfLatSin = Math.pow(Math.sin((radStartLat - radEndLat) / 2), 2.0)
                val cosProduct = Math.cos(radEndLat) * Math.cos(radStartLat)
                // Haversine distance on a sphere of radius 6378.137 km in metres, divided by 1000;
                // a 0.001 degree latitude step adds about 111 m, that is 0.111.
                totalDistance = (
                    Math.asin(Math.sqrt(Math.pow(Math.sin(lonDiff / 2), 2.0) * cosProduct + halfLatSin)) * 2 * 6378.137 * 1000
                ).toFloat() / 1000 + totalDistance
                AppLog.write("totalDistance  $totalDistance   indexPostion  $indexPostion   $data")
                kmPoints.add(data)
                // Passing 1 km places a numbered marker and subtracts one kilometre, so 1.03
                // leaves 0.03 for the next kilometre; a single step longer than 2 km still yields
                // only one marker.
                if (totalDistance > 1) {
                    totalDistance -= 1
                    indexPostion += 1
                    val lat_lon = LatLng(data.lat!!, data.lon!!)
                    // Marker icon is an inflated view showing the kilometre number, turned into a
                    // BitmapDescriptor.
                    val layout_map_cicle_view: View =
                        LayoutInflater.from(this).inflate(R.layout.layout_map_cicle_view, null)
                    val textView: TextView =
                        layout_map_cicle_view.findViewById<ThemeTextView>(R.id.tv_index)
                    textView.setText("$indexPostion")
                    val markerIcon = StringResolver.getBitmapDescriptor(this, layout_map_cicle_view)
                    AppLog.write("添加坐标点 $lat_lon")
                    // googleMap was stored from the callback argument at the start of this method.
                    this.googleMap!!.addMarker(
                        MarkerOptions().icon(markerIcon).position(lat_lon)
                            .title("$indexPostion " + StringResolver.getString(R.string.kmdistanceunit))
                            .draggable(false)
                    )

                    // Integer mean of the points' raw pace, with null counting as 0; paces 300,
                    // 320 and 310 give 930 / 3 = 310.
                    var totalPace = 0
                    kmPoints.forEach {
                        totalPace += it.pace ?: 0
                    }

                    var avgPace = totalPace / kmPoints.size

                    var kmPaceMap = HashMap<String, Int>()
                    kmPaceMap.put("avgPace", avgPace)
                    // Kilometre time estimated as point count × sportTimeEvery, so 150 points at 2
                    // s give 300 s.
                    kmPaceMap.put("time", (kmPoints.size * sportTimeEvery).toInt())
                    kmPaceList.add(kmPaceMap)

                    // removeAll removes these points from kmPointList by equality, and clearing
                    // kmPoints starts the next kilometre from the following GPS point.
                    kmPointList.removeAll(kmPoints)
                    kmPoints.clear()
                }

                //计算配速图纵坐标
                val now = Integer.parseInt("-" + pace)
                // x is the estimated elapsed seconds of this point, matching the time formatter on
                // the x axis.
                var entry = Entry(sportTimeEvery * i, now.toFloat())
                paceEntries.add(entry)

                // Becomes the start of the next segment's distance.
                startPoint = data
            }

            var totalPace = 0
            kmPointList.forEach {
                totalPace += it.pace ?: 0
            }

            // The guard avoids dividing by zero when the track ended just after a kilometre
            // boundary; in that case no partial entry is added.
            var avgPace = if (kmPointList.isEmpty()) 0 else totalPace / kmPointList.size

            var kmPaceMap = HashMap<String, Int>()
            kmPaceMap.put("avgPace", avgPace)
            kmPaceMap.put("time", (kmPointList.size * sportTimeEvery).toInt())
            if (kmPointList.isNotEmpty()) kmPaceList.add(kmPaceMap)

            if (kmPaceList.isNotEmpty()) {
                // Largest kilometre average, the one that gives a full-length bar.
                var max = 0
                for (kmPace in kmPaceList) {
                    if (max < kmPace.get("avgPace")!!) {
                        max = kmPace.get("avgPace")!!
                    }
                }

                for (i in kmPaceList.indices) {

                    val kmPace = kmPaceList[i]
                    var avgPace = kmPace.get("avgPace")!!
                    var time = kmPace.get("time")!!

                    // Bar fill is the ratio to the largest average; an average of 300 against 360
                    // fills 0.833.
                    var speedDivideTotal = avgPace.toFloat() / max

                    //动态添加配速柱状图
                    val ll_pace_line_view = ll_pace_line_view as LinearLayout
                    val layout_pace_line: View =
                        LayoutInflater.from(this).inflate(R.layout.layout_pace_line, null)
                    val pv_pace = layout_pace_line.findViewById<ProgressBar>(R.id.pv_pace_1)
                    val themeTextView: TextView = layout_pace_line.findViewById<ThemeTextView>(R.id.tv_pace_1)
                    var paceText = ""
                    // Averages above 216000 s show as 00'00"; otherwise minutes and seconds, so
                    // 325 gives 05'25".
                    paceText = if (avgPace.toFloat() > 216000) {
                        "00'00\""
                    } else {
                        "${String.format(
                            "%02d",
                            (avgPace.toFloat() / 60).toInt()
                        )}'${String.format("%02d", (avgPace.toFloat() % 60).toInt())}\""
                    }

                    var index = i + 1
                    // The last row, which may be a partial kilometre, gets "< " and the other rows
                    // two spaces, giving labels such as "  3   05'25"".
                    var head = if (index == kmPaceList.size) {
                        "< "
                    } else {
                        "  "
                    }
                    pv_pace!!.setPercent(speedDivideTotal, "${head}${index}   $paceText")
                    // Shows the kilometre's estimated time under its bar.
                    themeTextView.text = DateFormatter.formatDuration(time)
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Layout params are in pixels, so this gap is 10 px.
                    lp.topMargin = 10
                    ll_pace_line_view.addView(layout_pace_line, lp)
                }
            }

            paceText = UnitFormatter.formatPace(avgPace.toFloat())
            // The pace, average and fastest labels are showSportData's (the workout's own); the
            // map no longer appends its kilometre values to them.
            if (ModeHolder.MODE_IDS.contains(sportBean.model)) {
                tv_unit!!.text = UnitFormatter.getPaceUnit()

            }
            // Same formatting rule as the pace bars, applied to the workout's maxPace when
            // present.
            sportBean.maxPace?.let {
                paceText = if (it.toFloat() > 216000) {
                    "00'00\""
                } else {
                    "${String.format(
                        "%02d",
                        (it.toFloat() / 60).toInt()
                    )}'${String.format("%02d", (it.toFloat() % 60).toInt())}\""

                }

            }


            //Gps点
            if (latLngs.isNotEmpty()) {
                val z_latLngs = latLngs
                val googleMap = this.googleMap
                if (googleMap != null) {
                    // Green polyline, 10 px wide, through every point in GPS order.
                    googleMap.addPolyline(
                        PolylineOptions().addAll(z_latLngs).width(10f)
                            .color(getColor(R.color.icon_green_color))
                    )
                }

                //移动中心点
                val centerPointPosition = z_latLngs.size / 2
                val googleMap1 = this.googleMap
                if (googleMap1 != null) {
                    googleMap1.moveCamera(CameraUpdateFactory.newLatLngZoom(z_latLngs[centerPointPosition], 15f))
                }

                // Start and end markers use the first and last track points.
                val startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.map_start)
                val endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.map_end)

                //开始标注
                this.googleMap?.addMarker(
                    MarkerOptions().icon(startIcon).position(z_latLngs.first())
                        .draggable(false)
                )
                //结束标注
                this.googleMap?.addMarker(
                    MarkerOptions().icon(endIcon).position(z_latLngs.last())
                        .draggable(false)
                )

                // The Strava button is made visible here, once a track has been drawn.
                iv_strava.visibility = View.VISIBLE

            }

            // Pace line chart plotted from the negated paces gathered in the loop.
            if (paceEntries.isNotEmpty()) {
                ll_chart.visibility = View.VISIBLE
                //配速图表
                val paceColor = getColor(R.color.yellow_heart_color)
                val paceDataSet = LineDataSet(paceEntries, "")
                paceDataSet.S0(paceColor)
                paceDataSet.b1(paceColor)
                paceDataSet.a1(1f)
                paceDataSet.setDrawFilled(true)
                paceDataSet.setDrawCircles(false)
                paceDataSet.Z0(paceColor)
                paceDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER //线条平滑
                bc_pace_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM //横向显示在底部，默认是顶部
                bc_pace_chart.axisRight.isEnabled = false
                bc_pace_chart.legend.isEnabled = false
                bc_pace_chart.xAxis.setDrawAxisLine(true)
                bc_pace_chart.xAxis.setDrawGridLines(false)
                // Starting the x axis at -0.5 leaves a little space before the first point at 0 s.
                bc_pace_chart.xAxis.axisMinimum = -0.5f
                bc_pace_chart.xAxis.axisMinimum = -0.5f
                bc_pace_chart.xAxis.valueFormatter = PaceTimeFormatter()

                bc_pace_chart.description.isEnabled = false
                val leftAxis = bc_pace_chart.axisLeft
                leftAxis.setLabelCount(6, false)

                val paceEntries1 = paceEntries;

                // Axis bounds are the smallest and largest plotted y, which are the slowest and
                // fastest paces; both are non-null because the list is not empty here.
                val maxAxis =
                    paceEntries1.maxByOrNull { it.y }
                val minAxis =
                    paceEntries1.minByOrNull { it.y }

                leftAxis.axisMinimum = minAxis!!.y
                leftAxis.axisMaximum = maxAxis!!.y

                leftAxis.setDrawAxisLine(false);
                leftAxis.b(5f, 5f, 0f);

                leftAxis.valueFormatter = PaceAxisFormatter()

                // Fill formatter is given the left axis it works with.
                paceDataSet.fillFormatter = PaceFillFormatter(leftAxis)
                var dataSets = arrayOf<ILineDataSet>(paceDataSet);
                val data = LineData(*dataSets);
                data.j(false);
                bc_pace_chart.data = data;
                bc_pace_chart.invalidate();
                bc_pace_chart.f(1000);
            }

            // With a track drawn there are three tabs, so the listener is attached again for
            // indexes 0 to 2.
            nts_date.setTitles(R.string.map, R.string.overview, R.string.chart)
            setupTabStrip()

        }
    }

    /**
     * 显示运动数据
     */
    @SuppressLint("SetTextI18n")
    fun showSportData(sportDateBean: SportBean) {

        // With no GPS points the map frame is hidden and a picture for the sport model and user
        // gender takes its place; otherwise the map is shown.
        if ((this.gpsList == null) || this.gpsList!!.isEmpty()) {
            iv_imageView.visibility = View.VISIBLE;
            fl_map_detail.visibility = View.GONE;

            this.sportBean?.let {
                val model = it.model;
                // Gender value 1 picks the male picture.
                val gender = BleService.getInstance().getUserInfo().gender == 1;
                // Male walking picture is used for any model outside 1 to 16.
                var resId = R.mipmap.map_walk_male
                when (model) {
                    1 -> {
                        resId = if (gender) R.mipmap.map_walk_male else R.mipmap.map_walk_female
                    }
                    2 -> {
                        resId = if (gender) R.mipmap.map_running_male else R.mipmap.map_running_female
                    }
                    3 -> {
                        resId =
                            if (gender) R.mipmap.map_runindoor_male else R.mipmap.map_runindoor_female
                    }
                    4 -> {
                        resId =
                            if (gender) R.mipmap.map_climbing_male else R.mipmap.map_climbing_female
                    }

                    5 -> {
                        resId =
                            if (gender) R.mipmap.map_crossrun_male else R.mipmap.map_crossrun_female
                    }
                    6 -> {
                        resId =
                            if (gender) R.mipmap.map_cycling_male else R.mipmap.map_cycling_female
                    }
                    7 -> {
                        resId =
                            if (gender) R.mipmap.map_swimming_male else R.mipmap.map_swimming_female
                    }
                    8 -> {
                        resId =
                            if (gender) R.mipmap.map_badminton_male else R.mipmap.map_badminton_male

                    }
                    9 -> {
                        resId = if (gender) R.mipmap.map_baseball_male else R.mipmap.map_baseball_male
                    }
                    10 -> {
                        resId =
                            if (gender) R.mipmap.map_basketball_male else R.mipmap.map_basketball_male
                    }
                    11 -> {
                        resId =
                            if (gender) R.mipmap.map_football_male else R.mipmap.map_football_male
                    }
                    12 -> {
                        resId = R.mipmap.map_skipping_male
                    }
                    13 -> {
                        resId =
                            if (gender) R.mipmap.map_tabletennis_male else R.mipmap.map_tabletennis_male
                    }
                    14 -> {
                        resId =
                            if (gender) R.mipmap.map_volleyball_male else R.mipmap.map_volleyball_male
                    }
                    15 -> {
                        resId = if (gender) R.mipmap.map_yoga_male else R.mipmap.map_yoga_male
                    }
                    16 -> {
                        resId = R.mipmap.map_tennis
                    }
                }
                iv_imageView.setImageResource(resId)
            }
        } else {
            iv_imageView.visibility = View.GONE
            fl_map_detail.visibility = View.VISIBLE
        }
        tv_sport_type.text = AppHelper.getModelName(sportDateBean.model, StringResolver)
        var distance = sportDateBean.distance

        // CURR_UNIT 1 converts kilometres to miles; 10 km shows as 6.21 with the mile unit.
        if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) {
            distance *= 0.6213712f
            tv_str_km.text = StringResolver.getString(R.string.imdistanceunit)
        }

        tv_distance.text = AppHelper.formatNumber("0.00", distance)
        tv_sport_details_calories.text = AppHelper.formatNumber("0.00", sportDateBean.calories)
        tv_sport_details_time.text = DateFormatter.formatTime(sportDateBean.sportTime.toInt())
        // Shows the workout's step count.
        tv_sport_details_distance.text = sportDateBean.step.toString()
        val sportHeartAvg = sportDateBean.avgHeart
        // Heart row is hidden when the average is 0 or less; otherwise the average and bpm unit
        // are appended to its label text.
        if (sportHeartAvg <= 0) {
            rl_heart.visibility = View.GONE
        } else {
            tv_sport_hr.text = tv_sport_hr.text.toString() + sportDateBean.avgHeart + " " + StringResolver.getString(R.string.today_bpm_oneup)
        }

        // MODE_IDS models show the average pace; the others show an average speed calculated here.
        if (ModeHolder.MODE_IDS.contains(sportDateBean.model)) {
            sportDateBean.avgPace?.let {
             paceText = UnitFormatter.formatPace(it.toFloat())
            }
            tv_unit!!.text = StringResolver.getString(if (PreferenceStore.getInt("CURR_UNIT", 0) == 0) R.string.kmdistanceunit else R.string.imdistanceunit)
            tv_pace_str!!.text = StringResolver.getString(R.string.sport_avg_pace)
        } else {
            var distanceSpeed: Float = if (PreferenceStore.getInt("CURR_UNIT", 0) == 0) sportDateBean.distance else sportDateBean.distance * 0.6213712f
            // Metres divided by seconds, times 3.6; 10 km in 3600 s gives 10000 / 3600 × 3.6 =
            // 10.00, or miles per hour after the same mile factor.
            var paceData = MathUtils.div((distanceSpeed * 1000).toDouble(), sportDateBean.sportTime.toDouble()).times(3.6).toFloat()
            val paceFormat = DecimalFormat("00.00")
            // Forcing '.' as the separator keeps the text such as 10.00 in every locale.
            val decimalFormatSymbols = DecimalFormatSymbols()
            decimalFormatSymbols.setDecimalSeparator('.')
            paceFormat.decimalFormatSymbols = decimalFormatSymbols
            paceText = paceFormat.format(paceData)


            tv_unit!!.text = StringResolver.getString(if (PreferenceStore.getInt("CURR_UNIT", 0) == 0) R.string.sport_chart_pace_unit_km else R.string.imdistanceunit)
            tv_pace_str!!.text = StringResolver.getString(R.string.gps_current_avgpeed)
        }
        tv_sport_details_pace.text = paceText
        // Appends to the layout's own label text; onMapReady leaves these labels alone.
        ttv_avg_pace.text = (ttv_avg_pace.text.toString() + getString(R.string.today_avg) + " " + paceText)
        sportDateBean.maxPace?.let {
            paceText = UnitFormatter.formatPace(it.toFloat())
        }
        ttv_fast_pace.text = (ttv_fast_pace.text.toString() + getString(R.string.sport_chart_pace_fast) + " " + paceText)

        tv_sport_time.text = DateUtils.formatDate(sportDateBean.date, "yyyy-MM-dd HH:mm");

        BleService.getInstance().getUserInfo().let {
            tv_user_name.text = it.name
        }

        // A separate GPS query from onGetEvent's, used to decide whether cycling shows only
        // calories.
        val whereGps = GpsBean().query(GpsByIdQuery(sportDateBean.id))
        // Cycling, model 6, always hides the step row and drops to calories only when it has no
        // GPS points.
        if (sportDateBean.model == 6) {
            if (whereGps.isEmpty()) {
                showCaloriesOnly(sportDateBean)
            }

            rl_step.visibility = View.GONE
        } else if (sportDateBean.model == 7 || sportDateBean.model == 8 || sportDateBean.model == 9 || sportDateBean.model == 10 || sportDateBean.model == 11 || sportDateBean.model == 12 || sportDateBean.model == 13 || sportDateBean.model == 14 || sportDateBean.model == 15 || sportDateBean.model == 16) {
            rl_step.visibility = View.GONE
            showCaloriesOnly(sportDateBean)
        }

        // No average pace means the pace row is hidden.
        if (sportDateBean.avgPace == null) {
            rl_pace.visibility = View.GONE
        }


        // Heart samples are a colon-separated string spread evenly over the workout time.
        heartEntries.clear()
        var heartArray = sportDateBean.heartArray
        heartArray?.let {
            if (!it.isEmpty()) {
                ll_heart.visibility = View.VISIBLE

                // One trailing colon is dropped so split yields no empty last item; "120:130:"
                // becomes ["120", "130"].
                if (it.substring(it.length - 1) == ":") {
                    heartArray = it.substring(0, it.length - 1)
                }
                heartEntries.clear()
                val hearts: List<String> = heartArray!!.split(":")
                AppLog.write("hearts  $heartArray  heartArray $hearts  sportTimeSec ${sportDateBean.sportTime}")
                val sportTimeSec = sportDateBean.sportTime
                // Seconds per sample; 1800 s over 900 samples gives 2 s, used both for chart x and
                // zone totals.
                val sportTimeEvery = sportTimeSec.toFloat() / hearts.size.toFloat()
                var timeOne = 0F;
                var timeTwo = 0F;
                var timeThree = 0F;
                var timeFour = 0F;
                var timeFive = 0F;
                var timeSix = 0F;
                for (i in hearts.indices) {
                    val data = hearts[i]
                    heartEntries.add(Entry(sportTimeEvery * i, data.toFloat()))
                    val hearRateInt = Integer.parseInt(data)
                    // Each sample adds its seconds to one zone: 179 and above, 159 to 178, 139 to
                    // 158, 119 to 138, 99 to 118, and everything below 99.
                    when (hearRateInt) {
                        in 179..Int.MAX_VALUE -> timeOne = timeOne.plus(sportTimeEvery) //第1个心率区间
                        in 159..178 -> timeTwo = timeTwo.plus(sportTimeEvery) //第2个心率区间
                        in 139..158 -> timeThree = timeThree.plus(sportTimeEvery) //第3个心率区间
                        in 119..138 -> timeFour = timeFour.plus(sportTimeEvery) //第4个心率区间
                        in 99..118 -> timeFive = timeFive.plus(sportTimeEvery) //第5个心率区间
                        else -> timeSix = timeSix.plus(sportTimeEvery) //第6个心率区间
                    }
                }

                // Fastest and average labels are appended to the layout's own text.
                heart_chart_fastest.text = (heart_chart_fastest.getText().toString() + getString(R.string.sport_chart_pace_fast) + " " + sportDateBean.maxHeart)
                heart_chart_agerage.text = (heart_chart_agerage.getText().toString() + getString(R.string.today_avg) + " " + sportDateBean.avgHeart)
                // Each zone line shows its total time, and its bar fills the share of workout
                // time; 600 s of 1800 s fills 0.333.
                tv_heart_1.text = tv_heart_1.text.toString() + DateFormatter.formatTime(timeOne.toInt()) + " " + minuteShortUnit
                pv_heart_1.setPercent(timeOne / sportTimeSec)
                tv_heart_2.text = tv_heart_2.text.toString() + DateFormatter.formatTime(timeTwo.toInt()) + " " + minuteShortUnit
                pv_heart_2.setPercent(timeTwo / sportTimeSec)
                tv_heart_3.text = tv_heart_3.text.toString() + DateFormatter.formatTime(timeThree.toInt()) + " " + minuteShortUnit
                pv_heart_3.setPercent(timeThree / sportTimeSec)
                tv_heart_4.text = tv_heart_4.text.toString() + DateFormatter.formatTime(timeFour.toInt()) + " " + minuteShortUnit
                pv_heart_4.setPercent(timeFour / sportTimeSec)
                tv_heart_5.text = tv_heart_5.text.toString() + DateFormatter.formatTime(timeFive.toInt()) + " " + minuteShortUnit
                pv_heart_5.setPercent(timeFive / sportTimeSec)
                tv_heart_6.text = tv_heart_6.text.toString() + DateFormatter.formatTime(timeSix.toInt()) + " " + minuteShortUnit
                pv_heart_6.setPercent(timeSix / sportTimeSec)

                //设置心率 图表
                val color = StringResolver.getColor(R.color.pick_heart_color)
                val dataSet = LineDataSet(heartEntries, "").apply {
                    S0(color)
                    b1(color)
                    a1(1f)
                    setDrawFilled(true)
                    setDrawCircles(false)
                    Z0(color)
                    // Fill is drawn at 80 out of 255 opacity.
                    fillAlpha = 80
                    mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                }

                bc_heart_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM //横向显示在底部，默认是顶部
                bc_heart_chart.axisRight.isEnabled = false
                bc_heart_chart.legend.isEnabled = false

                bc_heart_chart.xAxis.setDrawAxisLine(true)
                bc_heart_chart.xAxis.setDrawGridLines(false)
                bc_heart_chart.xAxis.axisMinimum = -0.5f
                bc_heart_chart.xAxis.valueFormatter = HeartTimeFormatter()

                bc_heart_chart.description.isEnabled = false
                val leftAxis = bc_heart_chart.axisLeft
                leftAxis.setLabelCount(7, false)

                // Heart y axis is fixed from 0 to 199 bpm with 7 labels, whatever the samples
                // hold.
                leftAxis.axisMinimum = 0f
                leftAxis.axisMaximum = 199f

                leftAxis.setDrawAxisLine(false);
                leftAxis.b(5f, 5f, 0f);

                val data = LineData(dataSet);
                data.j(false);
                bc_heart_chart.data = data;

                bc_heart_chart.invalidate();
                bc_heart_chart.f(1000);

            }
        }

    }

    /**
     * 仅显示卡路里
     */
    fun showCaloriesOnly(sportDateBean: SportBean) {
        // Hides the pace and step block and the calorie row, and shows calories with two decimals
        // and the calorie unit in the distance slot, replacing the distance text showSportData
        // wrote earlier.
        ll_pace_step.visibility = View.GONE
        rl_kcal.visibility = View.GONE
        val caloriesFormat = DecimalFormat("0.00")
        val decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.setDecimalSeparator('.')
        caloriesFormat.decimalFormatSymbols = decimalFormatSymbols
        tv_distance.text = caloriesFormat.format(sportDateBean.calories)
        tv_str_km.text = getString(R.string.caloriesunit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made at the start of initView.
        unregister(this)
    }

    /**
     * Sticky POSTING delivery runs this on the posting thread, and a sticky event that arrived
     * earlier is still delivered once the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(messageEvent: MessageEvent) {
        when (messageEvent.messageType) {
            "SPORT_DATE" -> {
                this.sportBean = messageEvent.message as SportBean
                AppLog.write("显示运动报表  ${this.sportBean}")
                val sportBean = this.sportBean
                if (sportBean != null) {
                    // gpsList must be set before showSportData, which uses it to choose between
                    // the map and the picture.
                    this.gpsList = GpsBean().query(GpsByIdQuery(sportBean.id))
                    this.showSportData(sportBean)
                }
            }

            "SPORT_GPS_DATE" -> {
                // This entry hides the tab strip and shows a done button that closes the screen.
                nts_date.visibility = View.GONE
                ttv_done.visibility = View.VISIBLE
                this.sportBean = messageEvent.message as SportBean
                AppLog.write("显示运动报表  ${this.sportBean}")
                val sportBean = this.sportBean
                if (sportBean != null) {
                    this.gpsList = GpsBean().query(GpsByIdQuery(sportBean.id))
                    this.showSportData(sportBean)
                }
                ttv_done.setOnClickListener {
                    finish()
                }
            }
            "STRAVA_SHARE_FAILED" -> {
                // Strava upload results only show an alert with a matching icon.
                showAlert(StringResolver.getString(R.string.sport_strava_share_fail), false, R.mipmap.icon_fail, true)
            }
            "STRAVA_SHARE_SUCCESS" -> {
                showAlert(getString(R.string.sport_strava_share_succeed), false, R.mipmap.icon_success, true)
            }
        }

    }

    override fun onClick(v: View) {

    }

    override fun onResume() {
        super.onResume()
        // Each resume brings the avatar to the front and reloads the photo with Glide and the
        // user's name, each only when present.
        if (sport_user_image != null) {
            sport_user_image.bringToFront()

            val iconPath = BleService.getInstance().getUserInfo().iconPath
            val name = BleService.getInstance().getUserInfo().name

            if (iconPath != null) {
                Glide.with(this).load(iconPath).into(sport_user_image)
            }

            if (name != null) {
                tv_user_name.text = name
            }
        }
    }

}
