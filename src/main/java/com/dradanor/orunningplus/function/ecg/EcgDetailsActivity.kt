/*
 * Registers in initData; because the subscriber is sticky, the last posted ECG_DETAIL_DATA event
 * is delivered as soon as it registers. show is open, so subclasses can add to what is drawn.
 */
package com.dradanor.orunningplus.function.ecg

import android.view.View
import android.widget.TextView
import app.event.MessageEvent
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.intersales.denverbfh14.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The report of one ECG record, handed over as the sticky "ECG_DETAIL_DATA" event: its wave, heart
 * rate, blood pressure and health indexes.
 */
open class EcgDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ecg_record

    override fun initView() {
        setToolbar(getString(R.string.ecg), true)
    }

    override fun initData() {
        register(this)
    }

    override fun initListeners() = Unit

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetEvent(event: MessageEvent) {
        // Other event types are ignored. Any other payload type under this type would throw
        // ClassCastException.
        if (event.messageType == "ECG_DETAIL_DATA") show(event.message as ECGBean)
    }

    open fun show(bean: ECGBean) {
        // A null dateStr shows as an empty date.
        findViewById<TextView>(R.id.tv_ecg_values).text = getString(R.string.ecg_values, bean.dateStr ?: "",
            bean.ecgHR, bean.ecgSBP, bean.ecgDBP, bean.healthHrvIndex, bean.healthFatigueIndex,
            bean.healthLoadIndex, bean.healthBodyIndex, bean.healtHeartIndex)
        // The whole stored "|"-separated wave is drawn with an offset of 0.
        findViewById<EcgShowView>(R.id.esv_record).setData(bean.ecgDataArr, 0)
    }

    override fun onDestroy() {
        // Unregistering here stops delivery of later events.
        unregister(this)
        super.onDestroy()
    }

    override fun onClick(view: View) = Unit
}
