/*
 * Handles a tap in the sport-mode list. The chosen item's mode type is stored on the fragment and
 * its label is shown in the toolbar. The presenter is then reset and reloads data for the
 * fragment's selected date and the new mode. The new mode is broadcast on EventBus, and the mode
 * dialog is closed if it is open.
 */
package app.sport.today

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.constants.ModeHolder
import app.core.ViewIds
import app.event.MessageEvent
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dradanor.orunningplus.bean.SportModelItem
import com.dradanor.orunningplus.function.main.today.SportFragment
import com.dradanor.orunningplus.view.them.ToolbarTextView
import org.greenrobot.eventbus.EventBus

class SportModeClickListener(
    private val fragment: SportFragment,
    recyclerView: RecyclerView
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {


        val sportModelItem = adapter.data[position] as SportModelItem
        // This is set first because the reload and the event both read the mode back from the
        // fragment.
        fragment.modelType = sportModelItem.modelType
        AppLog.logger.info("当前选中  position ${position}   sportModelItem ${sportModelItem} ")

        fragment.requireView().findViewById<ToolbarTextView>(ViewIds.tv_sport_mode)
            .setText(sportModelItem.getModelTypeStr())
        fragment.presenter.reset()

        fragment.presenter.run {

            loadData(fragment.selectedDate, fragment.modelType)
        }
        // The statistics shown beside the history follow the mode too.
        EventBus.getDefault().post(MessageEvent(ModeHolder.MODE_SELECTED_TYPE, fragment.modelType))

        // The check makes dismiss run only while the dialog is on screen.
        if (fragment.modeDialog.isShowing) {
            fragment.modeDialog.dismiss()
        }

    }
}
