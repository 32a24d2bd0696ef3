/*
 * runTest makes three checks in a fixed order and keeps whether all passed. Each run overwrites
 * both the stored result and the text. The test runs once when the screen opens and again on each
 * button press.
 */
package com.dradanor.orunningplus.function.diagnostics

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.TextView
import app.util.PreferenceHelper
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.service.BleService
import com.intersales.denverbfh14.R

/**
 * Connection self-test: Bluetooth on, a watch bound, that watch connected. The outcome is kept as
 * IS_DIAGNOSTICS_SUCCESS, which lets the FAQ page receive the remote support status.
 */
class DiagnosticsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_diagnostics

    override fun initView() {
        setToolbar(getString(R.string.diagnostics), true)
    }

    override fun initData() = runTest()

    override fun initListeners() {
        // Goes through onClick, which reruns the test.
        findViewById<View>(R.id.btn_diagnostics).setOnClickListener { onClick(it) }
    }

    override fun onClick(view: View) = runTest()

    fun runTest() {
        val service = BleService.getInstance()
        // When there is no Bluetooth adapter, the first check counts as failed.
        val checks = listOf(
            R.string.diagnostics_bluetooth to (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true),
            R.string.diagnostics_bound to !service.getDeviceInfo().bleAddress.isNullOrEmpty(),
            R.string.diagnostics_connected to service.isConnected()
        )
        // Passes only if every check passed.
        val success = checks.all { it.second }
        // The result is saved before the text is built, whatever is displayed.
        PreferenceHelper.put("IS_DIAGNOSTICS_SUCCESS", success)
        // Produces one "label: passed/failed" line per check, followed by a blank line and the
        // overall verdict.
        findViewById<TextView>(R.id.tv_diagnostics).text = checks.joinToString("\n") {
            getString(it.first) + ": " + getString(if (it.second) R.string.diagnostics_passed else R.string.diagnostics_failed)
        } + "\n\n" + getString(if (success) R.string.diagnostics_success else R.string.diagnostics_fail)
    }
}
