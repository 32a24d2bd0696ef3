/*
 * Scans for watches while this screen is visible and Bluetooth is on, and lists each address once.
 * initData registers for events and, when the remote config gives a URL, fetches the shield rules
 * in the background into webResponse. onResume either asks once about Bluetooth being off or
 * starts a scan, and onPause stops a scan this screen started. Scan results and connection
 * outcomes arrive as MessageEvents on the main thread. isScanning decides both whether a result is
 * accepted and whether onPause stops the service's scan.
 */
package com.dradanor.orunningplus.function.connect

import android.bluetooth.BluetoothAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connect.BluetoothDeviceAdapter
import app.connect.ConnectDialogListener
import app.connect.DeviceItemClickListener
import app.connect.DeviceRefreshListener
import app.connect.WebResponseCallback
import app.event.MessageEvent
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.dradanor.orunningplus.service.BleService
import com.intersales.denverbfh14.R
import com.polidea.rxandroidble2.scan.ScanFilter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists the watches a scan finds (one row per address); pull to refresh scans again, a tap binds
 * the watch (DeviceItemClickListener). The screen closes once the watch is connected.
 */
class ConnectActivity : BaseActivity() {

    /**
     * This is the same list handed to mDeviceAdapter in initView, so each add to it must be
     * followed by a notify call on the adapter.
     */
    @JvmField
    val deviceList: MutableList<BluetoothDeviceInfo> = ArrayList()
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mDeviceAdapter: BluetoothDeviceAdapter

    /** The shield rules, JSON of upper-case device names to [company, url], as fetched. */
    @JvmField
    var webResponse = ""
    /**
     * Stays empty when no URL is configured or before the fetch has answered.
     */
    val shieldRules: String
        get() = webResponse

    /** Set once the user answered the Bluetooth-off dialog, so it is not shown again. */
    @JvmField
    var bluetoothDialogHandled = false
    /**
     * True from startScan until onPause.
     */
    var isScanning = false

    override fun getLayoutId(): Int = R.layout.activity_connect

    override fun initView() {
        setToolbar(getString(R.string.settings_conn), true)
        mDeviceAdapter = BluetoothDeviceAdapter(R.layout.item_device, deviceList)
        mDeviceAdapter.setOnItemClickListener(DeviceItemClickListener(this))
        findViewById<RecyclerView>(R.id.rv_devices).apply {
            layoutManager = LinearLayoutManager(this@ConnectActivity)
            adapter = mDeviceAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.srl_devices).apply {
            setEnableLoadMore(false)
            setOnRefreshListener(DeviceRefreshListener(this@ConnectActivity))
        }
    }

    override fun initData() {
        register(this)
        // An empty URL skips the request, so webResponse stays empty.
        val url = OSportApplciation.getRemoteConfig().getString("shield_rules_url")
        if (url.isNotEmpty()) {
            // The callback runs on OkHttp's worker thread, not the main thread.
            OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(WebResponseCallback(this))
        }
    }

    override fun initListeners() = Unit

    override fun onResume() {
        super.onResume()
        // This is null on a device without Bluetooth, and then the else branch scans anyway. When
        // Bluetooth is off and the dialog was already answered, neither branch runs, so no scan
        // starts.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null && !adapter.isEnabled) {
            if (!bluetoothDialogHandled) {
                val dialog = createCommonDialog(this, getString(R.string.shield_warning), getString(R.string.bluetooth_off))
                dialog.setOnClickBottomListener(ConnectDialogListener(this, dialog)).show()
            }
        } else {
            startScan()
        }
    }

    override fun onPause() {
        super.onPause()
        // The guard makes sure stopScanDevice is called only for a scan this screen started.
        if (isScanning) {
            isScanning = false
            BleService.getInstance().stopScanDevice()
        }
    }

    override fun onDestroy() {
        unregister(this)
        super.onDestroy()
    }

    fun startScan() {
        isScanning = true
        // An empty filter matches every advertising device.
        BleService.getInstance().startScan(ScanFilter.Builder().build())
    }

    /**
     * Prefers the scan result's MAC and falls back to bluetoothLeDevice. When both are missing the
     * result is null, and two nulls compare equal, so only the first such device gets a row.
     */
    private fun addressOf(info: BluetoothDeviceInfo): String? =
        info.scanResult.bleDevice?.macAddress ?: info.bluetoothLeDevice?.address

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "SCAN_RESULT" -> {
                val info = event.message as BluetoothDeviceInfo
                // Results that come in after onPause are dropped. The duplicate check walks the
                // whole list for each result.
                if (isScanning && deviceList.none { addressOf(it) == addressOf(info) }) {
                    deviceList.add(info)
                    // The new row's position is the last index; for example, the third device
                    // found is inserted at position 2.
                    mDeviceAdapter.notifyItemInserted(deviceList.size - 1)
                }
            }
            "BLUETOOTH_MESSAGE" -> when (event.message) {
                "CONNECTION_SUCCESS" -> finish()
                // A failed connect gives the list back for another try.
                "CONNECTION_FAILED" -> findViewById<RecyclerView>(R.id.rv_devices).isEnabled = true
            }
        }
    }

    override fun onClick(view: View) = Unit
}
