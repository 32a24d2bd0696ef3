/*
 * Hosts the main screen: a bottom navigation bar over a pager whose pages are chosen from the
 * connected watch's device type and the stored today layout. initView builds the shared fragments
 * list, and the inner adapter reads that list, so any change to it must be followed by
 * notifyDataSetChanged. EventBus messages rebuild the pages or the menu after a connection, swap
 * the today page, or show firmware and reset dialogs. The screen also checks remote-config flags,
 * compares the privacy policy version on each resume, and saves the last known network location
 * into the user info.
 */
package com.dradanor.orunningplus.function.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ecg.EcgFragment
import app.event.MessageEvent
import app.constants.ErrorCodes
import app.core.picker.StartSportFragment
import app.remind.listener.RemindFragment
import app.settings2.SettingsFragment
import app.sport.today.SportFragment2
import app.ui.main.FirmwareUpdateDialogListener
import app.ui.main.NavigationItemListener
import app.ui.main.PrivacyDialogListener
import app.ui.today.TodayCircleFragment
import app.util.AppContext as AppHolder
import app.util.AppHelper
import app.util.AppLog
import app.util.PreferenceHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.FirmVersionBean
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment
import com.dradanor.orunningplus.function.main.today.SportFragment
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.NoScrollViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 当前页面提供首页容器
 */
class MainActivity : BaseActivity() {
    /** 返回键当前点击时间  */
    private var lastBackPressTime: Long = 0

    /**
     * 监视地理位置变化
     */
    private var locationManager: LocationManager? = null


    /** 页面是否处于暂停状态 **/
    private var paused = false

    /**
     * Lookups made by findView, keyed by view id; created on first use.
     */
    private var viewCache12: HashMap<Int, View?>? = null
    /**
     * Page list read directly by MainPagerAdapter, so its order is the pager order and the item id
     * source.
     */
    private var fragments: MutableList<Fragment> = ArrayList()
    /**
     * These fragment instances are created once with the activity and reused each time initView
     * rebuilds the list, so the adapter keeps the fragments of pages that stay.
     */
    private val todayFragment = SportFragment2()
    private val altTodayFragment = TodayCircleFragment()
    @JvmField val sportFragment = SportFragment()
    @JvmField val oplayerFragment = StartSportFragment()
    @JvmField val clockFaceFragment = ClockFaceFragment()
    @JvmField val mineFragment = RemindFragment()
    @JvmField val moreFragment = SettingsFragment()
    @JvmField val zhFragment = EcgFragment()

    /** 获取地理位置所用的定位方式 */
    private var locationProvider = ""

    override fun initData() {
        enableBluetooth()
        // Check if the notification listener is enabled for your app
        val checkNotification = isNotificationListenerEnabled()
        // The notification prompt is skipped while paused, which onPause sets and onRestart
        // clears.
        AppLog.logger.log("checkNotification $checkNotification  $paused ")
        if (!checkNotification && !paused) {
            showNotificationPrompt()
        }

        checkPermissions(ErrorCodes.PERMISSIONS)
    }

    /**
     * Also called again from the connection handler, so every step must be safe to repeat.
     */
    override fun initView() {
        PreferenceHelper.put("IS_FIRST", false)
        register(this)
        // Device type comes from BleService's stored device info; null or empty means no watch
        // type is known yet.
        val type = BleService.getInstance().getDeviceInfo().deviceType
        AppLog.logger.log("--- initViewPager  ${BleService.getInstance().getDeviceInfo()})")
        // Clearing first makes a rebuild start from an empty list rather than appending a second
        // set of pages.
        if (fragments != null && fragments.isNotEmpty()) {
            fragments.clear()
        }
        val todayType =
            PreferenceHelper.getInt("TODAY_TYPE", 0)
        // 1 gives the circle layout; 0 and 2 both give the linear one. Any other value adds no
        // today page, so the next page takes index 0.
        when (todayType) {
            1 -> {
                fragments.add(altTodayFragment)
            }
            0, 2 -> {
                fragments.add(todayFragment)
            }
        }
        // Example: type "DEVICE_OPLAYER" with TODAY_TYPE 0 gives today, oplayer, sport, mine,
        // more, which is five pages. With no type the list is today, sport, clock face, mine,
        // more, and the menu from the layout is left as is. A type not listed below leaves only
        // today and more.
        if (type.isNullOrEmpty()) {
            fragments.add(sportFragment)
            fragments.add(clockFaceFragment)
            fragments.add(mineFragment)
        } else {
            when (type) {
                "DEVICE_OPLAYER" -> {
                    fragments.add(oplayerFragment)
                    fragments.add(sportFragment)
                    if (fragments.contains(clockFaceFragment)) {
                        fragments.remove(clockFaceFragment)
                    }
                    fragments.add(mineFragment)
                    setBottomMenu(R.menu.menu_main_oplayer)

                }
                "DEVICE_UET" -> {
                    fragments.add(mineFragment)
                    setBottomMenu(R.menu.menu_main_ute)

                }
                "DEVICE_FITCLOUD" -> {
                    fragments.add(sportFragment)
                    fragments.add(clockFaceFragment)
                    fragments.add(mineFragment)
                }
                "DEVICE_FUNDO" -> {
                    fragments.add(sportFragment)
                    fragments.add(mineFragment)
                    setBottomMenu(R.menu.menu_main_fundo)

                }
                "DEVICE_CRP" -> {
                    fragments.add(sportFragment)
                    fragments.add(mineFragment)
                    setBottomMenu(R.menu.menu_main_crp)
                }
                "DEVICE_2502", "DEVICE_2503",-> {
                    fragments.add(sportFragment)
                    setBottomMenu(R.menu.menu_main_mtk)
                }
                "DEVICE_ZH" -> {
                    fragments.add(mineFragment)
                    fragments.add(zhFragment)
                    setBottomMenu(R.menu.menu_main_zh)
                }
            }
        }
        // The settings page is appended in every case, so it is always the last page.
        fragments.add(moreFragment)
        (findView(R.id.nsv_main) as NoScrollViewPager).apply {
            // Built again (a watch connected), the pager keeps its adapter and the pages that stay.
            adapter?.notifyDataSetChanged() ?: run { adapter = MainPagerAdapter(supportFragmentManager) }
            // The limit equals the page count, so every page stays loaded while the user moves
            // between tabs.
            offscreenPageLimit = fragments.size
        }
        (findView(R.id.bnv_main) as BottomNavigationView)
            .setOnNavigationItemSelectedListener(NavigationItemListener(this))
        val mFirebaseRemoteConfig = OSportApplciation.getRemoteConfig()
        mFirebaseRemoteConfig.a()
        val fbrcDef= mFirebaseRemoteConfig.getString("fbrc_def")
        // When fbrc_def reads anything but "0", including empty, the app status file is fetched in
        // the background. Its URL is appstatus_url followed by the package name and ".xml", e.g.
        // "…/" + "com.a.b" + ".xml". Only when fbrc_def is "0" does fbrc_status decide, and "0"
        // there exits the app.
        if (fbrcDef.isNullOrEmpty() || fbrcDef!="0") {
            AppLog.logger.log("未获取到服务器数据 ")
            var urlStr = "${OSportApplciation.getRemoteConfig().getString("appstatus_url")}"
            val app = AppHolder.context
            val packageName: String = AppHelper.getPackageName(app)
            urlStr = urlStr + packageName + ".xml"
            GlobalScope.launch {
                AppHelper.appStatusCheck(urlStr)
            }
        } else {
            mFirebaseRemoteConfig.getString("fbrc_status").let {
                if (it != "0") {
                    AppLog.logger.log("firebase fbrc_status !=0")
                } else {
                    AppLog.logger.log("firebase fbrc_status ==0")
                    AppHelper.exitApp()
                }
            }

        }
        val localeTag = AppHelper.getLocaleTag()
        AppLog.logger.log("获取语言代码  $localeTag")
    }

    override fun initListeners() { }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun onResume() {
        super.onResume()
        /**获取当前服务器上的PP
         * 获取到的服务器版本>设备版本，
         * 提醒用户进行更新PP**/
        val mFirebaseRemoteConfig = OSportApplciation.getRemoteConfig()
        mFirebaseRemoteConfig.a()
        val nowPp = mFirebaseRemoteConfig.getString("privacypolicy_version")
        // Example: a stored PP_VERSION of 1.0 with a remote "1.1" shows the update dialog; the
        // default 0.0 means a first run always sees it.
        val nowPpFloat = nowPp.toString().toFloat()
        val localPp = PreferenceHelper.getFloat("PP_VERSION", 0.0f)
        if (localPp < nowPpFloat) {
            AppLog.logger.log("PP版本更新")

            //更新PP
            createCommonDialog(this, getString(R.string.settings_privacy_policy),
                getString(R.string.pp_update)).setNegtiveText(getString(R.string.details)).also {
                PrivacyDialogListener(this, nowPpFloat, it).let { listener ->
                    it.setOnClickBottomListener(listener)
                }
            }.show()
        }

        //获取地理位置信息
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only enabled providers are returned, and only the network provider is used.
        // locationProvider is never reset, so once set it is kept on later resumes.
        val providers = locationManager!!.getProviders(true)
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER
        }
        if (locationProvider.isEmpty()) {
            AppLog.logger.warn("gps locationProvider==null")
        } else {
            //获取Location
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                // Both fine and coarse permission must be granted; the last known fix is copied
                // into the user info, which BleService saves.
                val location = locationManager?.getLastKnownLocation(locationProvider)
                if (location != null) {
                    AppLog.logger.log("监视地理位置变化  $location")
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val userInfo = BleService.getInstance().getUserInfo()
                    userInfo.latitude = latitude
                    userInfo.longitude = longitude
                    BleService.getInstance().saveUserInfo(userInfo)



                }

            }

        }


    }

    override fun onClick(v: View) {

    }

    /**
     * Runs on the main thread, so dialogs and view changes are allowed here; it is registered in
     * initView and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ServiceCast")
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "FIRMWARE_NEW_VERSION_AVAILABLE" -> {
                val activityManager =
                    AppHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // The top activity of the current task is checked so the firmware dialog only
                // appears while this screen is in front.
                val runningTaskInfos = activityManager.getRunningTasks(1)
                val cn: ComponentName = runningTaskInfos[0].topActivity!!
                val className = cn.className
                if (className == MainActivity::class.java.name) {
                    val dm = event.message as FirmVersionBean
                    createCommonDialog(
                        this,
                        getString(R.string.settings_firmware),
                        getString(R.string.firmware_find_new_version)).setPositiveText(getString(R.string.start)).also {
                        FirmwareUpdateDialogListener(this, it, dm).let { listener ->
                            it.setOnClickBottomListener(listener)
                        }
                    }.show()
                }
            }
            "MAIN_CARD_CHAGE" -> {
                AppLog.logger.log("首页布局切换 刷新首页布局")
                // Relies on index 0 being the today page, as built in initView.
                fragments[0].onResume()
            }
            "MAIN_REFRESH_VIEW" -> {
                AppLog.logger.log("线性圆形改变")
                // The old today page is dropped and a new instance put at index 0. Its new
                // hashCode gives a new item id, and getItemPosition reports the dropped fragment
                // as gone. A TODAY_TYPE outside 0 to 2 leaves the list one page shorter.
                fragments.removeAt(0)
                when (PreferenceHelper.getInt("TODAY_TYPE", 0)) {
                    1 -> {
                        fragments.add(0, TodayCircleFragment())
                    }
                    0 -> {
                        fragments.add(0, SportFragment2())
                    }
                    2 -> {
                        fragments.add(0, SportFragment2())
                    }
                }
                (findView(R.id.nsv_main) as NoScrollViewPager).apply {

                    adapter?.notifyDataSetChanged()
                }

            }

            "BLUETOOTH_MESSAGE" -> {//蓝牙连接状态回调
                val message = event.message as String
                AppLog.logger.log("首页 $message")
                when(message){
                    "CONNECTION_SUCCESS" -> {
                        // No device type means nothing is rebuilt.
                        var current = BleService.getInstance().getDeviceInfo().deviceType ?: return

                        when (current) {
                            "DEVICE_2503" -> {
                                // Three items is taken to mean the MTK menu is already in place,
                                // so it is not inflated again.
                                if ((findView(R.id.bnv_main) as BottomNavigationView).menu.size()==3) return
                                setBottomMenu(R.menu.menu_main_mtk)
                            }
                            "DEVICE_OPLAYER" -> {
                                // The default menu has 5 items too, so the Sport page tells that the
                                // oplayer tabs are in place; else the pages and menu are built anew.
                                if (fragments.contains(oplayerFragment)) return
                                initView()
                            }
                        }
                    }
                    "CONNECTION_FAILED_RESET" -> {
                        // Single-button warning dialog; the button is handled by
                        // ResetDialogListener.
                        val dialog =
                            createCommonDialog(this, getString(R.string.shield_warning),
                                getString(R.string.rebind_error)).setSingle(true)
                        dialog.setOnClickBottomListener(ResetDialogListener(dialog)).show()
                    }
                }
            }
            "UPDATE_ECG_MAIN_VIEW"->{
                // Three items is taken to mean a three-item menu is already shown, so the ECG menu
                // is not inflated again.
                if ((findView(R.id.bnv_main) as BottomNavigationView).menu.size()==3) return
                setBottomMenu(R.menu.menu_main_zh_nomal)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)

    }

    /**
     * Reads the activity's fragments list at each call, so counts and items follow the list as it
     * changes.
     */
    inner class MainPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemId(position: Int): Long {
            // Item ids follow fragment identity, so a new instance at an old position gets a new
            // id and a fresh page.
            return fragments[position].hashCode().toLong()
        }

        /**
         * A page no longer in the list counts as gone on notifyDataSetChanged; the others keep
         * their fragments. Together with getItemId, this is what lets "MAIN_REFRESH_VIEW" swap in
         * a new page 0.
         */
        override fun getItemPosition(`object`: Any): Int {
            return fragments.indexOf(`object`).takeIf { it >= 0 } ?: POSITION_NONE
        }
    }

    /**
     * 连按两次返回键回到桌面
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK //返回键
            -> {
                val tempTime = System.currentTimeMillis()
                // A first press, or one more than two seconds after the last, only shows a hint.
                // Example: presses at 10000 and 11500 ms differ by 1500, so the second opens the
                // home screen. A press at 12500 after one at 10000 differs by 2500, so only the
                // hint shows again. The activity is not finished, it is only moved behind the
                // launcher.
                if (tempTime - lastBackPressTime > 2000) {
                    showToastRes(R.string.quit_app)
                    lastBackPressTime = tempTime
                } else {//返回到桌面
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                    return true
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the Google Fit authorization result. The outcome is stored under
        // GOOGLE_FIT_IS_OPEN and posted as an event so other screens can react.
        if (requestCode == 1) {
            AppLog.logger.log("google fit requestCode $requestCode  resultCode $resultCode")
            val isOpen = resultCode == RESULT_OK
            PreferenceHelper.put("GOOGLE_FIT_IS_OPEN", isOpen)
            if (isOpen) {
                EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_SUCCESS"))
                AppLog.logger.log("google fit open success ")
            } else {
                EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_FAILED"))
                showToast(getString(R.string.google_fit_failed))
            }
        }

    }


    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onRestart() {
        super.onRestart()
        paused = false


    }

    override fun onStop() {
        super.onStop()


    }

    /**
     * Returns views from the cache when present. A null result is stored too, but it is looked up
     * again on the next call because null counts as a miss.
     */
    override fun findView(i: Int): View? {
        if (viewCache12 == null) {
            viewCache12 = HashMap<Int, View?>()
        }
        var result = viewCache12?.get(i)
        if (result == null) {
            result = findViewById(i)
            viewCache12?.put(i, result)
        }
        return result
    }

    /** 替换底部导航菜单 */
    fun setBottomMenu(menuId: Int) {
        (findView(R.id.bnv_main) as BottomNavigationView?)?.apply {
            // The old items are cleared before inflating, so the new menu replaces them instead of
            // being appended; the tab shown stays selected when the new menu has it.
            val shown = selectedItemId
            menu.clear()
            inflateMenu(menuId)
            menu.findItem(shown)?.isChecked = true
        }
    }

    /**
     * Returns the index of the first page whose class simple name matches, or -1 when none does;
     * indices shift after any rebuild, so the value is only valid until the list next changes.
     */
    companion object {
        /** The pager position of the page whose fragment class has the given simple name. */
        @JvmStatic
        fun getFragmentIndex(activity: MainActivity, name: String): Int =
            activity.fragments.indexOfFirst { it.javaClass.simpleName == name }
    }
}
