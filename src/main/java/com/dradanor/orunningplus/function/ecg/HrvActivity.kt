package com.dradanor.orunningplus.function.ecg

import android.view.View
import com.dradanor.orunningplus.view.ecg.EcgShowView
import com.intersales.denverbfh14.R

/** The heart-rate-variability view of an ECG record: its indexes without the wave. */
class HrvActivity : EcgDetailsActivity() {

    override fun initView() {
        setToolbar(getString(R.string.hrv), true)
        findViewById<EcgShowView>(R.id.esv_record).visibility = View.GONE
    }
}
