/*
 * Handles a tap on a sport-record row. It logs the SportBean at that position, posts it as a
 * sticky "SPORT_DATE" EventBus event, and then has the fragment start SportDetailsActivity.
 */
package app.sport.today

import android.content.Intent
import android.view.View
import app.event.MessageEvent
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import com.dradanor.orunningplus.function.main.today.SportFragment
import org.greenrobot.eventbus.EventBus

class SportBeanClickListener(
    private val fragment: SportFragment,
) : BaseQuickAdapter.OnItemClickListener {


    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        // The cast throws ClassCastException if the adapter holds any other item type.
        var sportBean = adapter.data[position] as SportBean
        AppLog.logger.info("運動界面  sportBean  ${sportBean}")
        // The event is posted as sticky, so the details screen can still receive it after it
        // registers.
        EventBus.getDefault().postSticky(MessageEvent("SPORT_DATE",sportBean))
        val intent =
            Intent(fragment.activity, SportDetailsActivity::class.java)

        fragment.startIntent(intent)
    }

}
