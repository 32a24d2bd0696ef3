package com.dradanor.orunningplus.function.ecg

import android.view.View
import android.widget.EditText
import app.ble.device.ZhDeviceController
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R
import com.melrenia.zhbraceletsdk.bean.UserCalibration

/**
 * ECG calibration for a ZH watch: the user's reference heart rate and blood pressure (taken with a
 * cuff) go to the watch, which corrects its ECG readings with them.
 */
class CalibrationActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_calibration

    override fun initView() {
        setToolbar(getString(R.string.ecg_calibration), true)
    }

    override fun initData() = Unit

    override fun initListeners() {
        findViewById<View>(R.id.btn_calibration_save).setOnClickListener { onClick(it) }
    }

    override fun onClick(view: View) {
        val hr = findViewById<EditText>(R.id.et_calibration_hr).text.toString().toIntOrNull()
        val sbp = findViewById<EditText>(R.id.et_calibration_sbp).text.toString().toIntOrNull()
        val dbp = findViewById<EditText>(R.id.et_calibration_dbp).text.toString().toIntOrNull()
        if (hr == null || sbp == null || dbp == null) {
            showToastRes(R.string.cant_null)
            return
        }
        ZhDeviceController.instance.zhBraceletService2?.setUserCalibration(UserCalibration(hr, sbp, dbp))
        finish()
    }
}
