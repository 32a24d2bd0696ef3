package app.ui.today

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import app.util.DateUtils
import app.util.StringResolver
import com.dradanor.orunningplus.function.calender.CalenderActivity
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import java.util.Date

/*
 * The listeners of the Today circles screen. A circle opens the detail screen of its card type
 * (0 steps, 1 heart rate, 2 sleep, 6 distance, 7 calories) for the selected day.
 */

/** Pull to refresh: syncs the selected day from the watch and reloads it. */
class RefreshListener(private val fragment: TodayCircleFragment) : OnRefreshListener {
    override fun onRefresh(layout: RefreshLayout) {
        val connected = BleService.getInstance().isConnected()
        fragment.updateConnectionState(if (connected) "CONNECTION_SUCCESS" else "CONNECTION_FAILED")
        layout.finishRefresh(2000)
        BleService.getInstance().syncData(fragment.selectedDate)
        fragment.presenter?.setDate(fragment.selectedDate)
    }
}

/** The calendar icon picks a day in CalenderActivity; the answer comes to onActivityResult (code 1). */
class DateIconListener(private val fragment: TodayCircleFragment) : DateSelectView.ClickInterface {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, CalenderActivity::class.java)
        intent.putExtra("SELECT_DATE", DateUtils.helper.formatDateDashed(fragment.selectedDate))
        fragment.startActivityForResult(intent, 1)
    }
}

/** The date strip's arrows show the day before or after. */
class DateListener(private val fragment: TodayCircleFragment) : DateSelectView.onDateChageListener {
    override fun OnChage(date: Date) {
        fragment.setDate(date)
    }
}

/** Shares a picture of the screen. */
class ShareClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = fragment.activity ?: return
        StringResolver.shareScreen(activity, activity)
    }
}

/** Opens DetailsActivity on a card type; the day goes as a sticky "TodayDate" event. */
open class DetailsClickListener(private val fragment: TodayCircleFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().postSticky(MessageEvent("TodayDate", fragment.selectedDate))
        fragment.startIntent(Intent(fragment.activity, DetailsActivity::class.java).putExtra("TodayDataType", type))
    }
}

class StepClickListener(fragment: TodayCircleFragment) : DetailsClickListener(fragment, 0)

class HeartClickListener(fragment: TodayCircleFragment) : DetailsClickListener(fragment, 1)

class SleepClickListener(fragment: TodayCircleFragment) : DetailsClickListener(fragment, 2)

class DistanceClickListener(fragment: TodayCircleFragment) : DetailsClickListener(fragment, 6)

class CaloriesClickListener(fragment: TodayCircleFragment) : DetailsClickListener(fragment, 7)

/** Opens the report of the day's latest workout, if there is one. */
class SportClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val sport = fragment.currentSport ?: return
        EventBus.getDefault().postSticky(MessageEvent("SPORT_DATE", sport))
        fragment.startTargetActivity(SportDetailsActivity::class.java)
    }
}
