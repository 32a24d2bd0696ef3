/*
 * Shows watch dials for the connected device in a two-column grid and pushes a chosen dial to the
 * watch. initData picks one of three adapters by device type. Dial lists then arrive either
 * through the presenter callback showDialList or through EventBus messages handled in onGetEvent.
 * A dial reaches the watch in one of two ways: a .zip or .bin file picked through the system
 * chooser, or a file that startDialDownload fetches with Aria, after which the download listener
 * hands it to BleService. Progress and the end result come back as EventBus messages that drive
 * downloadButton and the isSending flag. The presenter is created lazily by initListeners, only
 * once a device is connected.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.constants.AppConfig
import app.core.ViewIds
import app.event.MessageEvent
import app.home.overview.DialCallback
import app.home.overview.DialContract as DialPresenter
import app.ui.clockface.ClockFaceItemClickListener
import app.ui.clockface.ClockFaceRefreshListener
import app.ui.clockface.CustomDialAdapter
import app.ui.clockface.CustomDialItemClickListener
import app.ui.clockface.DialFileSendDialogListener
import app.ui.clockface.DialItemClickListener
import app.ui.clockface.LocalDialAdapter
import app.ui.clockface.WatchFaceAdapter
import app.dial.sync.DialPresenter as DialPresenterImpl
import app.util.AppContext
import app.util.AppLog
import app.util.DateUtils
import app.util.FileUtils
import com.arialyy.aria.core.Aria
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.intersales.denverbfh14.R
import com.valbelia.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.ArrowDownloadButton
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wang.avi.AVLoadingIndicatorView
import java.io.File
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.a.k0.c
import q.a.s_2

class ClockFaceFragment : BaseFragment(), DialCallback {

    /**
     * Tags the file-chooser launch so that onActivityResult can recognise its own result.
     */
    val requestCode = 1

    /**
     * initData creates only one of the three adapters, chosen by device type, so the other two
     * stay null and their ?. calls in onGetEvent do nothing.
     */
    var localDialAdapter: LocalDialAdapter? = null
    var kctDialAdapter: CustomDialAdapter? = null
    var crpDialAdapter: WatchFaceAdapter? = null
    /**
     * Progress target for download and send; every call goes through ?., so progress updates are
     * dropped while it is null.
     */
    @JvmField var downloadButton: ArrowDownloadButton? = null
    /**
     * Set by startDialDownload; the download listener disposes it and sets it back to null on the
     * first running or complete callback.
     */
    var downloadTimer: c? = null
    lateinit var mPresenter: DialPresenter

    /**
     * Read by the grid layout manager to block vertical scrolling; DIAL_SEND_END sets it back to
     * false.
     */
    @JvmField var isSending = false
    var localDialList: MutableList<LocalDialBean> = mutableListOf<LocalDialBean>()
    /**
     * Replaced with a new list on each DIAL_KCT_LIST event, unlike localDialList, which is cleared
     * and refilled in place.
     */
    var kctDialList: List<CustomClockDialItem> = mutableListOf()
    var crpDialList: List<CRPWatchFaceInfo> = mutableListOf()
    @JvmField var selectedPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_clock_face
    }

    override fun initView() {
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial)
            .setPrimaryColorsId(R.color.colorPrimary)
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).setOnRefreshListener(
            ClockFaceRefreshListener(this))
        // Ends the refresh animation after a 5000 ms delay even if no list ever arrives.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial)
            .finishRefresh(5000)

        // Compares simple class names, so the back arrow appears only when the host activity is
        // ClockFaceActivity.
        if (activity?.javaClass?.simpleName == ClockFaceActivity::class.java.simpleName) {
            requireView().findViewById<ImageView>(ViewIds.iv_back)
                .visibility = View.VISIBLE
        }

        // The spinner and the custom-dial button are shown only if a device is connected at setup;
        // the button also needs one of the four listed device types.
        if (BleService.getInstance().isConnected()) {
            requireView().findViewById<AVLoadingIndicatorView>(ViewIds.avi_loading)
                .visibility = View.VISIBLE
            when (BleService.getInstance().getDeviceInfo().deviceType) {
                "DEVICE_FITCLOUD", "DEVICE_OPLAYER", "DEVICE_FUNDO", "DEVICE_CRP" -> {
                    requireView().findViewById<Button>(ViewIds.btn_custom)
                        .visibility = View.VISIBLE
                }
            }
        }

        requireView().findViewById<ToolbarTextView>(ViewIds.toolbar_title).text =
            getString(
                R.string.main_clock_face
            )
        // Registers this fragment with Aria, then stops and removes any leftover tasks so that
        // earlier downloads do not report into this screen.
        Aria.download(this).register()
        Aria.download(this).stopAllTask()
        Aria.download(this).removeAllTask(true)

        // Opens a chooser for any MIME type; onActivityResult filters the result by file extension
        // instead.
        requireView().findViewById<ImageView>(ViewIds.iv_select_file).setOnClickListener {
            val intent =
                Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.select_file)
                ), requestCode
            );
        }
        requireView().findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            activity?.finish()
        }
        // The connection is checked again on each click because it can drop after setup.
        requireView().findViewById<Button>(ViewIds.btn_custom).setOnClickListener {
            if (BleService.getInstance().isConnected()) {
                startTargetActivity(CustomClockFaceActivity::class.java)
            } else {
                showToast(AppContext.getString(R.string.device_state_not_conn))
            }
        }
        // Returns false while isSending is true, which freezes the grid during a push so that item
        // positions stay put.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically(): Boolean {
                return !isSending
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_dial).layoutManager =
            layoutManager

        val deviceType = BleService.getInstance().getDeviceInfo().deviceType
        // FUNDO devices use CustomDialAdapter over kctDialList, CRP devices use WatchFaceAdapter
        // over crpDialList, and all others use LocalDialAdapter over localDialList, each with its
        // own child-click listener.
        when (deviceType) {
            "DEVICE_FUNDO" -> {
                kctDialAdapter = CustomDialAdapter(R.layout.item_watch_dial, kctDialList)
                kctDialAdapter?.openLoadAnimation(1)
                kctDialAdapter?.setOnItemChildClickListener(CustomDialItemClickListener(this))
                requireView().findViewById<RecyclerView>(ViewIds.rv_dial).adapter =
                    kctDialAdapter
            }
            "DEVICE_CRP" -> {
                crpDialAdapter = WatchFaceAdapter(R.layout.item_watch_dial, crpDialList)
                crpDialAdapter?.openLoadAnimation(1)
                crpDialAdapter?.setOnItemChildClickListener(ClockFaceItemClickListener(this))
                requireView().findViewById<RecyclerView>(ViewIds.rv_dial).adapter =
                    crpDialAdapter
            }
            else -> {
                localDialAdapter = LocalDialAdapter(R.layout.item_watch_dial, localDialList)
                localDialAdapter?.openLoadAnimation(1)
                localDialAdapter?.setOnItemChildClickListener(DialItemClickListener(this))
                requireView().findViewById<RecyclerView>(ViewIds.rv_dial).adapter =
                    localDialAdapter
            }
        }
    }

    /**
     * Ignores results with another request code or not RESULT_OK; a null Uri or an unresolved path
     * ends silently with no message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val selectedUri: Uri? = data?.data
            if (selectedUri != null) {
                val path: String? =
                    FileUtils.getFilePath(AppContext.getContext(), selectedUri)
                AppLog.log("filepath  $path")
                if (path != null) {
                    // The extension test is case-sensitive, so "face.BIN" gets the wrong-file
                    // alert while "face.bin" opens the send dialog.
                    if (path.endsWith(".zip") || path.endsWith(".bin")) {
                        val dialog = createDialog(
                            activity!!,
                            getString(R.string.settings_firmware),
                            getString(R.string.firmware_find_new_version)
                        )
                        dialog.setOnClickBottomListener(
                            DialFileSendDialogListener(
                                dialog,
                                path
                            )
                        )
                        dialog.show()
                    } else {
                        showAlert(
                            getString(R.string.select_file_file),
                            false,
                            R.mipmap.settings_firmware,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, because EventBus is
     * registered and unregistered there; events posted while stopped are lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(messageEvent: MessageEvent) {
        when (messageEvent.messageType) {
            "DIAL_KCT_LIST" -> {
                setLoadingVisible(false)
                // The payload is cast without a check and copied into a new list, which then
                // replaces the adapter's data.
                kctDialList = (messageEvent.message as List<CustomClockDialItem>).toMutableList()
                kctDialAdapter?.setNewData(kctDialList)
                AppLog.log("kct 表盘接收 ${kctDialAdapter?.data?.size}")
            }
            "DIAL_CRP_LIST" -> {
                setLoadingVisible(false)
                crpDialList = (messageEvent.message as List<CRPWatchFaceInfo>).toMutableList()
                crpDialAdapter?.setNewData(crpDialList)
                AppLog.log("crp 表盘接收 ${crpDialAdapter?.data?.size}")
            }
            "UPDATE_TYPE_DIAL" -> {
                // Does nothing if the presenter already exists or no device is connected; see
                // initListeners.
                initListeners()
            }
            "DIAL_GET_LIST_ERROR" -> {
                requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).finishRefresh()
            }
            "DIAL_SEND_START" -> {
                AppLog.log("表盘推送开始")
            }
            "DIAL_SEND_PROGRESS" -> {
                // Values of 100 or more are halved, so 100 becomes 50 and 120 becomes 60, while 70
                // passes through unchanged.
                var p = messageEvent.message as Int
                AppLog.log("表盘推送进度  1 $p")
                if (p >= 100) {
                    p /= 2
                }
                AppLog.log("表盘推送进度 " + p)
                updateDownloadProgress(p)
            }
            "DIAL_SEND_END" -> {
                // Clearing the flag lets the grid scroll again; the button is redrawn and reset
                // for the next transfer.
                isSending = false
                AppLog.log("表盘推送结束 ${messageEvent.message}")
                showToast(if (messageEvent.message as Boolean) getString(R.string.update_success) else getString(
                    R.string.update_fail
                ))
                downloadButton?.invalidate()
                downloadButton?.reset()
            }
            "CONNECTION_SUCCESS" -> {
                AppLog.log("连接成功  " + BleService.getInstance().getDeviceInfo() + " ")
                // The presenter may not exist yet if the connection came before initListeners ran;
                // in that case this event loads nothing.
                if (::mPresenter.isInitialized) {
                    mPresenter.loadDialData()
                }
            }
            "CONNECTION_FAILED" -> {
                // Only the local list is emptied on disconnect; KCT and CRP lists keep their last
                // content.
                localDialList.clear()
                localDialAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Creates and attaches the presenter at most once, and only while connected; calling it while
     * disconnected leaves the presenter uninitialised so a later call can retry.
     */
    public override fun initListeners() {
        if (!::mPresenter.isInitialized && BleService.getInstance().isConnected()) {
            mPresenter = DialPresenterImpl()
            mPresenter.attachView(this)
            mPresenter.loadDialData()
        }
    }

    override fun onVisible() {
    }

    /**
     * A null list keeps the current items, but the refresh and the spinner are ended either way.
     */
    override fun showDialList(dialList: List<LocalDialBean>?) {
        requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).finishRefresh()
        setLoadingVisible(false)
        if (dialList != null) {
            // Clears and refills the same list instance the adapter was built with before passing
            // it back through setNewData.
            localDialList.clear()
            localDialList.addAll(dialList)
            AppLog.log("dialAdapter is null ${localDialAdapter == null}  $dialList")
            localDialAdapter?.setNewData(localDialList)
        }
    }

    /**
     * Resumes all Aria tasks before unregistering, and detaches the presenter only if it was ever
     * created.
     */
    override fun onDetach() {
        super.onDetach()
        Aria.download(this).resumeAllTask()
        Aria.download(this).unRegister()
        if (::mPresenter.isInitialized) {
            mPresenter.detachView()
        }
    }

    override fun onStart() {
        super.onStart()
        // Aria is registered here as well as in initData; onStop unregisters both it and EventBus,
        // so they are active only while the fragment is started.
        Aria.download(this).register()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.log("Aria unRegister")
        Aria.download(this).unRegister()
        unregisterEventBus(this)
    }

    /**
     * The spinner and the refresh layout are always toggled together, so exactly one of them is
     * visible.
     */
    fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<AVLoadingIndicatorView>(ViewIds.avi_loading)
                .visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).visibility =
                View.GONE
        } else {
            requireView().findViewById<AVLoadingIndicatorView>(ViewIds.avi_loading)
                .visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).visibility =
                View.VISIBLE
        }
    }

    fun updateDownloadProgress(progress: Int) {
        AppLog.log("表盘推送进度 updateBtn $progress")
        downloadButton?.setProgress(progress)
    }

    override fun onDialLoadFailed() {
        setLoadingVisible(false)
    }

    companion object {

        /**
         * A null URL does nothing. Otherwise all current tasks are stopped and removed so that
         * only this download runs. The target name is the current time in milliseconds plus the
         * last four characters of the URL, so ".../face.bin" is saved as "<millis>.bin" in
         * AppConfig.filesDir, which is created first if it is missing.
         */
        @JvmStatic
        fun startDialDownload(fragment: ClockFaceFragment, fileUrl: String?) {
            AppLog.log("downloadFile  $fileUrl")
            fileUrl?.let {
                Aria.download(fragment).stopAllTask()
                Aria.download(fragment).removeAllTask(true)
                val dir: File = AppConfig.filesDir
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                Aria.download(fragment)
                    .load(it)
                    .setFilePath(dir.toString() + "/" + System.currentTimeMillis() + it.substring(it.length - 4))
                    .create()
                // Timeout for the download; the download listener disposes it once progress arrives
                fragment.downloadTimer = s_2.timer(10, TimeUnit.SECONDS).subscribe({
                }, {
                }, {
                })
            }
        }
    }

}
