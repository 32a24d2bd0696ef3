/*
 * Routes a tap on a today-overview card to a detail screen, choosing the screen by the adapter's
 * item view type. Types 3, 10 and 11 pass the card's payload on as a sticky EventBus event: a
 * SportBean under "SPORT_DATE", or an ECGBean under "ECG_DETAIL_DATA". Types 5, 8 and 9 put
 * host.date.time into the intent as "TodayDate". Any other type opens DetailsActivity.
 */
package app.sport.today

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import app.home.overview.TodayCardItem
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.details.DetailsActivity
import com.dradanor.orunningplus.function.details.bpDeatails.BPDetailsActivity
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.function.details.tempDeatails.TempDetailsActivity
import com.dradanor.orunningplus.function.ecg.EcgReplayActivity
import com.dradanor.orunningplus.function.ecg.HrvActivity
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity
import org.greenrobot.eventbus.EventBus

class TodayItemClickListener(
    private val host: SportFragment2
) : BaseQuickAdapter.OnItemClickListener {




    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        // Dispatch on the adapter's layout type of the clicked card
        when (adapter.getItemViewType(position)) {
            3 -> {
                AppLog.logger.info("多布局识别:   3")
                // Only the 3, 10 and 11 branches read the adapter item, and the casts throw
                // ClassCastException if the item or its payload has another type.
                var item = adapter.data[position] as TodayCardItem
                EventBus.getDefault().postSticky(MessageEvent("SPORT_DATE",item.payload as SportBean))
                host.startTargetActivity(SportDetailsActivity::class.java)
            }
            9 -> {

                AppLog.logger.info("layout type is bo");
                host.startIntent(Intent(host.activity, BloodOxygenActivity::class.java).apply {
                    putExtra("TodayDate", host.date.time);
                })
            }
            8 -> {
                AppLog.logger.info("layout type is bo");
                host.startIntent(Intent(host.activity, BPDetailsActivity::class.java).apply {
                    putExtra("TodayDate", host.date.time);
                })
            }
            5 -> {
                AppLog.logger.info("layout type is temp");
                host.startIntent(Intent(host.activity, TempDetailsActivity::class.java).apply {
                    putExtra("TodayDate", host.date.time);
                })
            }
            11->{
                var item = adapter.data[position] as TodayCardItem
                var ecgBean = item.payload as ECGBean
                // This branch starts the activity before posting. Because the event is sticky, it
                // is still delivered once the new screen registers.
                host.startTargetActivity(HrvActivity::class.java)
                EventBus.getDefault().postSticky(MessageEvent("ECG_DETAIL_DATA",ecgBean))
            }
            10->{
                var item = adapter.data[position] as TodayCardItem
                var ecgBean = item.payload as ECGBean
                host.startTargetActivity(EcgReplayActivity::class.java)
                EventBus.getDefault().postSticky(MessageEvent("ECG_DETAIL_DATA",ecgBean))
            }

            else -> {
                var intent =  Intent(host.activity, DetailsActivity::class.java).apply {
                    // The raw view type becomes the extra; for example, tapping a type-4 card
                    // starts DetailsActivity with TodayDataType 4.
                    putExtra("TodayDataType", adapter.getItemViewType(position))
                }
                host.startIntent(intent)
                // Unlike the 5, 8 and 9 branches, here the whole host.date goes over EventBus
                // rather than as an intent extra.
                EventBus.getDefault().postSticky(MessageEvent("TodayDate", host.date))
            }
        }
    }
}
