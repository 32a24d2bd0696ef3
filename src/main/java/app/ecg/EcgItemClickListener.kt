package app.ecg

import android.view.View
import app.event.MessageEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.function.ecg.EcgReplayActivity
import org.greenrobot.eventbus.EventBus

/**
 * 心电-报告点击监听事件
 */
class EcgItemClickListener(private val host: EcgFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Throws ClassCastException if the item at position is not an ECGBean.
        val bean = adapter.getItem(position) as ECGBean

        // The bean goes by EventBus, not in the Intent; the post is sticky, so the replay screen
        // gets it when it registers.
        host.startTargetActivity(EcgReplayActivity::class.java)
        // 通过事件监听把数据传到下一个界面
        val hashMap = MessageEvent("ECG_DETAIL_DATA", bean)
        EventBus.getDefault().postSticky(hashMap)
    }
}
