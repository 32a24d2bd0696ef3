/*
 * A fragment that implements TodayView for the card-style Today page. initData wires the share
 * button, date strip, pull-to-refresh and list, attaches a HomePresenter, and draws the link and
 * battery state. changeDate is the single path that stores the chosen day, rebuilds the adapter
 * when TODAY_TYPE changes, and asks the presenter for that day; the cards come back through
 * showCards. EventBus delivers messages only between onStart and onStop.
 */
package app.sport.today

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.event.MessageEvent
import app.home.overview.HomePresenter
import app.home.overview.TodayCardAdapter
import app.home.overview.TodayCardAdapter2
import app.home.overview.TodayCardItem
import app.home.overview.TodayPresenter
import app.home.overview.TodayView
import app.util.AppContext
import app.util.DateUtils
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.intersales.denverbfh14.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

/**
 * The Today page as a list of cards (TODAY_TYPE 0: lines with goals, 2: cards) for the selected
 * day: connection and battery, the date strip and calendar, pull to sync, share, and a tap on a
 * card opens its details.
 */
class SportFragment2 : BaseFragment(), TodayView {

    /**
     * Set in initData and detached in onDetach. Before initData runs it is null, and the safe
     * calls skip it.
     */
    @JvmField
    var mPresenter: TodayPresenter? = null
    /**
     * Starts as the current moment, and only changeDate replaces it.
     */
    @JvmField
    var selectedDate = Date()
    /** The day shown, as TodayItemClickListener reads it. */
    val date: Date
        get() = selectedDate
    /**
     * The TODAY_TYPE the current adapter was built for. It is -1 before the first changeDate, so
     * the first onResume with a view sees a difference and loads the page.
     */
    private var todayType = -1
    /**
     * Assigned only in changeDate. Because showCards uses it, showCards must not run before the
     * first changeDate.
     */
    private lateinit var cardAdapter: BaseMultiItemQuickAdapter<TodayCardItem, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.fragment_today_card

    override fun initData() {
        // The share click goes through ThrottledClickListener, with a new BooleanRef flag held for
        // this button.
        requireView().findViewById<View>(R.id.iv_share).setOnClickListener(ThrottledClickListener(this, Ref.BooleanRef()))
        requireView().findViewById<DateSelectView>(R.id.dsv_day).apply {
            // The calendar icon and day changes on the strip both route back to this fragment
            // through their listener objects.
            setIconListeren(CalendarClickListener(this@SportFragment2))
            setListener(DateChangeListener(this@SportFragment2))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).apply {
            // Only the pull-down refresh is used; loading more is turned off.
            setEnableLoadMore(false)
            setOnRefreshListener(RefreshListener(this@SportFragment2))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_cards).layoutManager = LinearLayoutManager(activity)
        // Attached here, so every later changeDate reaches the presenter through mPresenter.
        mPresenter = HomePresenter().also { it.attachView(this) }
        // For example, with no link, "CONNECTION_FAILED" falls to the else branch of
        // updateConnectionState and shows "not connected".
        updateConnectionState(if (BleService.getInstance().isConnected()) "CONNECTION_SUCCESS" else "CONNECTION_FAILED")
        updateBattery()
    }

    override fun initView() = Unit

    override fun initListeners() = Unit

    /** Coming back (events stop while this page is stopped), the link and battery are read again. */
    override fun onVisible() {
        updateConnectionState(if (BleService.getInstance().isConnected()) "CONNECTION_SUCCESS" else "CONNECTION_FAILED")
        updateBattery()
        // A device sync of the shown day is requested first. Then changeDate reloads that day's
        // cards.
        BleService.getInstance().syncData(selectedDate)
        changeDate(selectedDate)
    }

    /** A changed TODAY_TYPE ("MAIN_CARD_CHAGE") brings the other card style. */
    override fun onResume() {
        super.onResume()
        // The view != null check guards the requireView calls inside changeDate, which throw when
        // there is no view.
        if (view != null && todayType != PreferenceHelper.getInt("TODAY_TYPE", 0)) changeDate(selectedDate)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop; onGetEvent runs only between the two.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterEventBus(this)
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter is detached when the fragment leaves its activity. mPresenter keeps its
        // reference.
        mPresenter?.detachView()
    }

    /** Shows [date] and loads its cards. */
    fun changeDate(date: Date) {
        selectedDate = date
        val type = PreferenceHelper.getInt("TODAY_TYPE", 0)
        // The adapter is rebuilt only when the style changed or the list has no adapter. For
        // example, switching TODAY_TYPE from 0 to 2 builds an empty TodayCardAdapter2, and any
        // value other than 2 builds a TodayCardAdapter.
        if (type != todayType || requireView().findViewById<RecyclerView>(R.id.rv_cards).adapter == null) {
            todayType = type
            cardAdapter = if (type == 2) TodayCardAdapter2(ArrayList()) else TodayCardAdapter(ArrayList())
            // The click listener belongs to the adapter, so each new adapter needs it set again.
            cardAdapter.setOnItemClickListener(TodayItemClickListener(this))
            requireView().findViewById<RecyclerView>(R.id.rv_cards).adapter = cardAdapter
        }
        requireView().findViewById<DateSelectView>(R.id.dsv_day).apply {
            setDayTime(date)
            // The calendar icon shows the day of the month, for example "7" for the 7th.
            setIconText(DateUtils.helper.getDayOfMonth(date).toString())
        }
        // The cards arrive later through showCards, once the presenter has them.
        mPresenter?.setDate(date)
    }

    fun updateConnectionState(state: String) {
        val connected = state == "CONNECTION_SUCCESS"
        // Any state other than the two named ones shows "not connected". The icon shows connected
        // only for CONNECTION_SUCCESS, so "CONNECTIONNTING" keeps the disconnected icon.
        requireView().findViewById<ToolbarTextView>(R.id.tv_conn).text = when (state) {
            "CONNECTION_SUCCESS" -> BleService.getInstance().getDeviceInfo().bleName
            "CONNECTIONNTING" -> AppContext.getString(R.string.device_state_connecting)
            else -> AppContext.getString(R.string.device_state_not_conn)
        }
        requireView().findViewById<ImageView>(R.id.iv_conn)
            .setImageResource(if (connected) R.mipmap.today_connect else R.mipmap.today_disconnect)
    }

    fun updateBattery() {
        val battery = BleService.getInstance().getDeviceInfo().battery
        // The battery level is bucketed in steps of 20. For example, 45 gives battery_40, 99 gives
        // battery_80, and 100 or more gives battery_100; anything below 20, including negative
        // values, gives battery_0.
        val icon = when {
            battery < 20 -> R.mipmap.battery_0
            battery < 40 -> R.mipmap.battery_20
            battery < 60 -> R.mipmap.battery_40
            battery < 80 -> R.mipmap.battery_60
            battery < 100 -> R.mipmap.battery_80
            else -> R.mipmap.battery_100
        }
        requireView().findViewById<ToolbarTextView>(R.id.tv_battery).apply {
            // Shows the raw number followed by a space and a percent sign, for example "45 %".
            text = "$battery %"
            setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The calendar answers with result code 2 and the picked day as yyyy-MM-dd.
        if (requestCode == 1 && resultCode == 2) {
            // If parseDate returns null, the day shown stays unchanged.
            DateUtils.helper.parseDate(data?.getStringExtra("SELECT_DATE"), "yyyy-MM-dd")?.let { changeDate(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        // Events whose type is not a String are ignored.
        val type = event.messageType as? String ?: return
        // The branches are tried in order, so UPDATE_TYPE_BATTERY only refreshes the battery. Any
        // other UPDATE_TYPE_ event whose message is not a Date counts as today, so it reloads the
        // cards only while today is shown.
        when {
            type == "BLUETOOTH_MESSAGE" -> updateConnectionState(event.message as String)
            type == "UPDATE_TYPE_BATTERY" -> updateBattery()
            // New records of the day shown reload its cards.
            type.startsWith("UPDATE_TYPE_") && view != null &&
                DateFormatter.formatDay(event.message as? Date ?: Date()) == DateFormatter.formatDay(selectedDate) ->
                mPresenter?.loadHomeData(selectedDate)
        }
    }

    override fun showCards(cards: List<TodayCardItem>) {
        // A copy of the list goes to the adapter, so later changes to the presenter's list do not
        // reach it.
        cardAdapter.setNewData(ArrayList(cards))
    }

    // The single values below belong to the circle page (TodayCircleFragment); the cards show them
    // through showCards.
    override fun setCardVisible(card: Int, visible: Boolean) = Unit
    override fun showStep(step: StepBean?) = Unit
    override fun showHeartRate(heartRate: Int) = Unit
    override fun showHeartRateRange(latest: HeartRateBean?, max: Int, min: Int) = Unit
    override fun showSleepTime(minutes: Int?) = Unit
    override fun showSport(sport: SportBean?) = Unit
    override fun showTemp(latest: TempBean?, max: Float, min: Float) = Unit
    override fun showBloodOxygen(latest: BOBean?, max: Int, min: Int) = Unit
    override fun showBloodPressure(latest: BPBean?, maxSbp: Int, minDbp: Int) = Unit
    override fun showEcg(ecg: ECGBean?) = Unit
}
