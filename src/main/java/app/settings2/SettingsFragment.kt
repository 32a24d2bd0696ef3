/*
 * Runs the settings screen: a RecyclerView of setting rows whose starting list comes from a
 * presenter and is then edited in place as Bluetooth and Google Fit events arrive over EventBus.
 * Rows are found and placed by position in the adapter's data: position 2 holds either the connect
 * or the disconnect row, position 3 takes the clock-face row, firmware and reset rows go four from
 * the end, and the manual row goes just before the last row. initData must run before any event
 * handler or onVisible, because they all use the lateinit adapter it creates. The EventBus
 * registration made in initData is undone in onDestroyView.
 */
package app.settings2

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.cloud.FitHistory
import app.constants.AppConfig
import app.event.MessageEvent
import app.settings.main.SettingsPresenter
import app.settings.main.SettingsPresenterImpl
import app.settings.main.SettingsView
import app.util.AppContext.Companion.drawable
import app.util.AppContext.Companion.sApp
import app.util.AppContext.Companion.text
import app.util.AppHelper
import app.util.AppLog
import app.util.PreferenceHelper
import app.util2.DateFormatter
import com.intersales.denverbfh14.R.layout
import com.intersales.denverbfh14.R.mipmap
import com.intersales.denverbfh14.R.string
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.main.clockface.ClockFaceActivity
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.service.BleService
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_settings.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements SettingsView so the presenter can attach to this fragment and supply the starting
 * rows.
 */
class SettingsFragment : BaseFragment(), SettingsView {
    /**
     * Keeps the presenter's list so updateDeviceOptions can look up the camera row by its label.
     */
    private var settingItems: List<SettingItem> = ArrayList()
    /**
     * Sits at position 2 while a device is connected; its click opens a confirmation dialog, and
     * the dialog's bottom-button listener decides what happens next.
     */
    val disconnectItem = SettingItem(mipmap.today_connect,
            string.settings_disconn.text(), false) {
        val dialog = createDialog(activityContext, getString(string.setting_disconnected), getString(string.disconnect_dialog_message))
        dialog.setOnClickBottomListener(DisconnectDialogListener(this, dialog))
        dialog.show()
    }
    /**
     * Takes position 2 while disconnected; a click opens ConnectActivity only when BleService
     * reports no connection.
     */
    val connectItem = SettingItem(mipmap.today_connect,
            string.settings_conn.text(), false) {
        if (!BleService.getInstance().isConnected()) {
            startTargetActivity(ConnectActivity::class.java)
        }
    }
    /**
     * Not assumed to be in the starting list; onEvent inserts it when a dial-support message
     * arrives.
     */
    val clockFaceItem = SettingItem(mipmap.today_clockface_selected,
            string.main_clock_face.text(), false) { startActivityIfConnected(ClockFaceActivity::class.java) }
    /**
     * With no connection the click only shows a toast and returns, so the reset dialog can open
     * only while a device is connected.
     */
    val resetItem =
            SettingItem(mipmap.settings_reset, string.settings_reset.text(), false) {
                if (!BleService.getInstance().isConnected()) {
                    showToast(string.device_state_not_conn.text())
                    return@SettingItem
                }
                val dialog = createDialog(activityContext, getString(string.settings_reset), getString(string.reset_dialog_message))
                dialog.setOnClickBottomListener(ResetDeviceDialogListener(dialog))
                dialog.show()
            }
    val firmwareItem =
            SettingItem(mipmap.settings_firmware, string.settings_firmware.text(), false) { startActivityIfConnected(FirmwareUpdateActivity::class.java) }
    val userManualItem =
            SettingItem(mipmap.device_user_manual, string.settings_manual.text(), false) {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    val url = OSportApplciation.getRemoteConfig()
                    // the name goes into the query upper-cased and without spaces; a missing name is sent empty
                    val bleName = (BleService.getInstance().getDeviceInfo().bleName ?: "")
                            .toUpperCase(Locale.ROOT).replace("\\s".toRegex(), "")
                    // The query appends btdevice, apppkg and appver, in that order, to the
                    // remote-config usermanual_url value.
                    putExtra(AppConfig.INTENT_URI_KEY,  OSportApplciation.getRemoteConfig().getString("usermanual_url") + "?btdevice=" + bleName+"&apppkg="+ AppHelper.utils.getPackageName(sApp)+"&appver="+ AppHelper.utils.getVersionCode(sApp))
                    putExtra("activity_action_title",string.settings_manual.text())
                }
                startActivity(intent)
            }


    /**
     * This row and googleFitOffItem share an icon and label and differ only in the fourth
     * constructor argument. Switching on starts FitHistory authorization, and the result comes
     * back as a GOOGLEFIT_AUTHORIZE event. Switching off stores false under GOOGLE_FIT_IS_OPEN.
     * This callback never writes true.
     */
    val googleFitOnItem =
            SettingItem(
                mipmap.settings_googlefit,
                string.settings_googlefit.text(),
                true,
                true,
                { checked ->
                    AppLog.logger.log("按钮开关  " + checked)
                    if (checked) {
                        val fitHistory = FitHistory.getInstance()
                        fitHistory.authorize(activity!!)

                    } else {
                        PreferenceHelper.put("GOOGLE_FIT_IS_OPEN", false);
                    }


                }
            )
    /**
     * Switch behaviour matches googleFitOnItem; onEvent swaps between the two rows using the
     * stored GOOGLE_FIT_IS_OPEN flag.
     */
    val googleFitOffItem =
            SettingItem(
                mipmap.settings_googlefit,
                string.settings_googlefit.text(),
                true,
                false,
                { checked ->
                    AppLog.logger.log("按钮开关  " + checked)
                    if (checked) {
                        val fitHistory = FitHistory.getInstance()
                        fitHistory.authorize(activity!!)
                    } else {
                        PreferenceHelper.put("GOOGLE_FIT_IS_OPEN", false);
                    }

                }
            )
    /**
     * Set in initData; any use before that, such as an early event or onVisible call, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsAdapter: SettingAdapter
    private lateinit var mPresenter: SettingsPresenter


    override fun getLayoutId(): Int {
        return layout.fragment_settings
    }

    override fun initView() {
    }

    /**
     * Registers for events, builds the presenter and adapter, then adds the manual row when the
     * app's package name matches.
     */
    override fun initData() {
        registerEventBus(this)
        setToolbarTitle(string.main_settings.text())
        rl_setting_disconn.setOnClickListener {
            startIntent(Intent(activity, ConnectActivity::class.java))
        }
        mPresenter = SettingsPresenterImpl()
        mPresenter.attachView(this)

        // Needs the fragment to be attached, because activity!! throws otherwise.
        settingItems = mPresenter.getSettingItems(activity!!)
        settingsAdapter = SettingAdapter(layout.item_settings, settingItems).apply {
            openLoadAnimation(4)
        }
        rv_settings.run {
            layoutManager = LinearLayoutManager(activityContext)
            // Child-view clicks (the switches) go to the shared SwitchItemClickListener; whole-row
            // clicks go to SettingItemClickListener, which is given this fragment.
            settingsAdapter.setOnItemChildClickListener(SwitchItemClickListener.INSTANCE)
            settingsAdapter.onItemClickListener = SettingItemClickListener(this@SettingsFragment)
            adapter = settingsAdapter
        }
        val packageName=sApp.packageName
        // Only these two package names get the user-manual row.
        if (packageName == "com.dradanor.silvercrestwatch" || packageName == "com.dradanor.silvercrest")
        {
            if (!settingsAdapter.data.contains(userManualItem)) {
                // Inserts before the current last row; for example, with 8 rows it lands at index
                // 7 and the old last row moves to index 8.
                val insertIndex = settingsAdapter.data.size-1
                settingsAdapter.addData(insertIndex, userManualItem)
                settingsAdapter.notifyItemChanged(insertIndex)
            }
        }
    }

    override fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Each message type changes one part of the screen: the rows, the connection header, the
        // battery, or a toast.
        when (event.messageType) {
            "DIAL_KCT_SUPPORT", "DIAL_CRP_SUPPORT" -> {
                // The contains check stops repeated dial-support messages from adding a second
                // clock-face row.
                if (!settingsAdapter.data.contains(clockFaceItem)) {
                    val insertIndex = 3
                    settingsAdapter.addData(insertIndex, clockFaceItem)
                    settingsAdapter.notifyItemChanged(insertIndex)
                }
            }

            "BLUETOOTH_MESSAGE" -> {
                // Updates the header and the position-2 row first; the firmware and reset rows are
                // added only on a successful connection.
                refreshConnectionState()
                when (event.message as String) {
                    "CONNECTION_SUCCESS" -> updateDeviceOptions()
                }
            }

            "UPDATE_TYPE_BATTERY" -> updateBattery()

            "BLUETOOTH_NOT_CONNECT" -> {
                val message = getString(string.device_state_not_conn)
                showToast(message)
            }
            "GOOGLEFIT_AUTHORIZE_FAILED" -> {//授权失败
                // Finds the Google Fit row by icon id, and the loop keeps the last match. If the
                // On row is already shown, it stops. Otherwise it puts the row matching
                // GOOGLE_FIT_IS_OPEN at the same position.
                val googlefitIndex = settingsAdapter.data

                if(googlefitIndex.isNotEmpty()){
                    var googlefitIndex =-1;
                    for (item in settingsAdapter.data){
                        if ((item as SettingItem).recuseId == mipmap.settings_googlefit){
                            googlefitIndex = settingsAdapter.data.indexOf(item)
                        }
                    }
                    if (settingsAdapter.data[googlefitIndex] == googleFitOnItem) {
                        return
                    } else {
                        settingsAdapter.remove(googlefitIndex)
                        val insterItem = if(PreferenceHelper.getBoolean("GOOGLE_FIT_IS_OPEN",false)) googleFitOnItem else googleFitOffItem

                        settingsAdapter.addData(googlefitIndex,insterItem)
                        settingsAdapter.notifyItemChanged(googlefitIndex)
                    }

                }
            }
            "GOOGLEFIT_AUTHORIZE_SUCCESS" -> {//授权成功
                // Same swap as the failure branch, so either result makes the row follow the
                // stored flag.
                val googlefitIndex = settingsAdapter.data
                if(googlefitIndex.isNotEmpty()){
                    var googlefitIndex =-1;
                    for (item in settingsAdapter.data){
                        if ((item as SettingItem).recuseId == mipmap.settings_googlefit){
                            googlefitIndex = settingsAdapter.data.indexOf(item)
                        }
                    }
                    if (settingsAdapter.data[googlefitIndex] == googleFitOnItem) {
                        return
                    } else {
                        settingsAdapter.remove(googlefitIndex)
                        val insterItem = if(PreferenceHelper.getBoolean("GOOGLE_FIT_IS_OPEN",false)) googleFitOnItem else googleFitOffItem
                        settingsAdapter.addData(googlefitIndex,insterItem)
                        settingsAdapter.notifyItemChanged(googlefitIndex)
                    }

                }

            }
        }
    }


    /**
     * Rows added by device type: FITCLOUD, FUNDO and OPLAYER get firmware and reset, ZH gets reset
     * only, CRP gets firmware only, and 2503 loses the camera row. A null or unknown type leaves
     * the list unchanged.
     */
    fun updateDeviceOptions() {
        AppLog.logger.log(" 定制显示效果  "+BleService.getInstance().getDeviceInfo())
        var deviceType = BleService.getInstance().getDeviceInfo().deviceType
        if (deviceType != null) {
            when (deviceType) {
                "DEVICE_FITCLOUD" -> {
                    showFirmwareItem()
                    showResetItem()
                }
                "DEVICE_FUNDO" -> {
                    showFirmwareItem()
                    showResetItem()
                    AppLog.logger.log("蓝牙消息  showOTAItem "+deviceType)
                }

                "DEVICE_OPLAYER" -> {
                    showFirmwareItem()
                    showResetItem()
                }
                "DEVICE_ZH"->{
                    showResetItem()
                }
                "DEVICE_2503"->{
                    if (settingItems.isNotEmpty()) {
                        // Matches the camera row by its displayed text against the localized
                        // camera string, not by an id.
                        val cameraesItem = settingItems.firstOrNull { it.itemText == getString(string.settings_camera) }
                        val cameraindex = settingItems.indexOf(cameraesItem)
                        if (cameraindex != -1) {
                            settingsAdapter.remove(cameraindex)
                            settingsAdapter.notifyItemChanged(cameraindex)
                        }
                    }
                }
                "DEVICE_CRP"-> {
                    showFirmwareItem()
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateBattery() {
        val battery = BleService.getInstance().getDeviceInfo().battery
        // The synthetic view is null once the fragment's view is gone, so the method returns
        // before touching it.
        if (tv_battery==null) return
        battery?.run {
            tv_battery.text = "$this %"
            // The ranges have upper bounds that exclude the bound itself: 4 shows battery_0, 5 and
            // 19 show battery_20, 79 shows battery_80, and 80 or more shows battery_100.
            val imgid = when {
                this < 5 -> mipmap.battery_0
                this < 20 -> mipmap.battery_20
                this < 40 -> mipmap.battery_40
                this < 60 -> mipmap.battery_60
                this < 80 -> mipmap.battery_80
                else -> mipmap.battery_100
            }
            val dra = sApp.drawable( imgid)
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null)
        }
        // Builds the "last synced" text followed by the "at" text, then the sync time formatted as
        // day/month/year with a 24-hour clock. It is skipped when syncDate is null.
        BleService.getInstance().getDeviceInfo().syncDate?.run {
            tv_last_sync.text = StringBuilder().append(getResources().getString(string.last_synced)).append(' ').append(getString(string.at)).append(' ')
                .append(DateFormatter.format(this, "dd/MM/yyyy HH:mm")).toString()
        }

    }

    //更新连接状态
    fun refreshConnectionState() {
        // Either header view being null means the layout is not available, so nothing is changed.
        if (rl_setting_disconn == null || rl_setting_conn == null) return
        val data = settingsAdapter.data
        AppLog.logger.log("refreshBT "+BleService.getInstance().isConnected())
        if (BleService.getInstance().isConnected()) {
            rl_setting_disconn.visibility = View.GONE//设备连接
            rl_setting_conn.visibility = View.VISIBLE
            updateBattery()
            tv_conn.text = BleService.getInstance().getDeviceInfo().bleName

            // With no rows there is no position 2 to swap, and the method returns before
            // notifyItemChanged.
            if (data.isEmpty()) {
                return
            }
            // The row is replaced only when it differs, so repeated connection messages do not
            // rebuild it.
            if (data[2] == disconnectItem) {
                return
            } else {
                settingsAdapter.remove(2)
                settingsAdapter.addData(2, disconnectItem)
            }
        } else {
            rl_setting_disconn.visibility = View.VISIBLE//设备断开。点击连接设备
            rl_setting_conn.visibility = View.GONE
            if (data.isEmpty()) {
                return
            }
            if (data[2] == connectItem) {
                return
            } else {
                settingsAdapter.remove(2)
                settingsAdapter.addData(2, connectItem)
            }

        }
        // Reached only after a swap, because every unchanged case returns earlier.
        settingsAdapter.notifyItemChanged(2)

    }

    override fun onDetach() {
        super.onDetach()
        // onDetach can run even when initData never created the presenter, so the isInitialized
        // check avoids a lateinit exception.
        if (::mPresenter.isInitialized) mPresenter.detachView()
    }

    private fun showFirmwareItem() {
        if (!settingsAdapter.data.contains(firmwareItem)) {
            // Four from the end is computed at each call; for example, with 10 rows firmware goes
            // to index 6. A reset row added next is placed at 11 − 4 = 7, right after firmware.
            val insertIndex = settingsAdapter.data.size - 4
            settingsAdapter.addData(insertIndex, firmwareItem)
            settingsAdapter.notifyItemChanged(insertIndex)
        }
    }

    private fun showResetItem() {
        if (!settingsAdapter.data.contains(resetItem)) {
            // Shares the size − 4 rule with showFirmwareItem, so the two rows keep the same four
            // trailing rows after them.
            val insertIndex = settingsAdapter.data.size - 4
            settingsAdapter.addData(insertIndex, resetItem)
            settingsAdapter.notifyItemChanged(insertIndex)
        }
    }
    /**
     * Refreshes in this order each time the fragment is shown: connection header and position-2
     * row, then battery, then device-specific rows.
     */
    override fun onVisible() {
        refreshConnectionState()
        updateBattery()
        updateDeviceOptions()
    }

    override fun onResume() {
        super.onResume()

    }


}
