/*
 * Base for the app's screens: onCreate calls setContentView with getLayoutId, then initView,
 * records the activity in ActivityStack, sets the status bar from the IS_NIGHT preference, then
 * calls initData and initListeners. onDestroy detaches every presenter in activityList and hands
 * the activity back to ActivityStack. The rest are shared helpers for subclasses: EventBus
 * registration, dialogs and toasts, navigation, a toolbar setup, a Bluetooth enable request, an
 * RxJava permission request chain, and a check of the notification listener setting.
 */
package com.dradanor.orunningplus.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.core.ViewIds
import app.base.WeakLazy
import app.constants.ActivityStack
import app.constants.NotificationSettings
import app.mvp.ActivityObserver
import app.mvp.Presenter
import app.util.AppContext
import app.util.AppLog
import app.util.PreferenceHelper

import b.l.a.a.k1.a
import b.s.a.d
import b.t.a.e
import b.t.a.g
import b.t.a.j_2

import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.them.ToolbarTextView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity(), ActivityObserver {
    /**
     * Presenters that onDestroy detaches. Nothing in this class adds to it, so subclasses must add
     * their presenters to get them detached.
     */
    val activityList : MutableList<Presenter<ActivityObserver>> = mutableListOf()
    /**
     * Assigned in onCreate only after initView has run, so initView cannot use it.
     */
    protected var act: Activity by WeakLazy()
    /**
     * Request code that enableBluetooth sends and onActivityResult matches.
     */
    private val notificationRequestCode = 1

    /**
     * Subscriber for checkPermissions. Each emitted item is cast to e, so any other type throws
     * here. Only the first branch acts, and only for the two call log permissions; other
     * permissions match no case, and the other branches only log.
     */
    internal object PermissionResultConsumer : Consumer<Any> {
        override fun accept(t: Any?) {
            val e = t as e
            //此处是权限请求的监听
            if (e.b_4) {
                //同意了
                when(e.a_4) {
                    Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG -> {
                        BleService.getInstance().startNotification()
                    }
                }
            } else if (e.c) {
                AppLog.logger.log("用户拒绝了该权限，没有选中『不再询问』  ${e.a_4}")
            } else {
                AppLog.logger.log("用户拒绝了该权限，并且选中『不再询问』${e.a_4}")
            }
        }
    }

    /**
     * Handles any error from the checkPermissions chain by logging one fixed message, without the
     * error's details.
     */
    internal object ErrorConsumer : Consumer<Any> {
        override fun accept(t: Any?) {
            val e = t as Throwable
            AppLog.logger.log("首页请求权限失败")
        }

    }

    /**
     * EventBus throws if an object is registered twice, so the check makes repeated calls
     * harmless.
     */
    fun register(subscribe: Any) {
        if (!EventBus.getDefault().isRegistered(subscribe)) EventBus.getDefault().register(subscribe)
    }

    abstract fun initView()

    abstract fun onClick(view: View)

    abstract fun initData()

    abstract fun initListeners()

    /**
     * Each setting goes through a?., so when a is null none is applied, but b() is still called on
     * the result.
     */
    open fun showAlert(message: String, isAddProgress: Boolean, icon: Int, attachIcon: Boolean) {
        d.a(this).apply {
            a?.setEnableProgress(isAddProgress)
            a?.setIcon(icon)
            a?.f = attachIcon
            a?.setAlertBackgroundColor(ContextCompat.getColor(this@BaseActivity, R.color.bt_grey_color))
            a?.setText(message)
        }.b()
    }

    /**
     * Does nothing for an object that is not registered.
     */
    fun unregister(subscribe: Any) {
        if (EventBus.getDefault().isRegistered(subscribe)) EventBus.getDefault().unregister(subscribe)
    }

    fun getPrimaryColor(): Int {
        return ContextCompat.getColor(this, R.color.colorPrimary)
    }

    fun getGreenIconColor(): Int {
        return ContextCompat.getColor(this, R.color.icon_green_color)
    }

    fun getWhiteDateTextColor(): Int {
        return ContextCompat.getColor(this, R.color.white_date_text_color)
    }


    /**
     * Read once in onCreate, before initView.
     */
    abstract fun getLayoutId(): Int

    /** A view of the content by id; subclasses may cache the lookups. */
    open fun findView(i: Int): View? = findViewById(i)

    /**
     * A null adapter also leads to the enable request. The result comes back to onActivityResult
     * under notificationRequestCode.
     */
    fun enableBluetooth() {
        val blueToothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (blueToothAdapter == null || !blueToothAdapter!!.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, notificationRequestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        act = this
        // The cast always holds, because act was just set to this.
        ActivityStack.instance.activities.add(act as BaseActivity)

        // 0 clears the light status bar flag; any other stored value, or no value, takes the else
        // branch.
        if (PreferenceHelper.getBoolean("IS_NIGHT", false)) {
            window.decorView.systemUiVisibility = 0;
        } else {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏深色字体
        }
        initData()
        initListeners()
    }

    /**
     * Presenters are detached after super.onDestroy, then this activity is passed to
     * ActivityStack.finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        activityList.forEach {
            it.detachView()
        }
        this.let { ActivityStack.instance.finish(it) }
    }

    /**
     * request permissions
     */
    @SuppressLint("CheckResult")
    fun checkPermissions(permissions: Array<String>) {
        // Builds j_2 on this activity and emits j_2.c once through g, which gets a copy of the
        // array. Results go to PermissionResultConsumer and errors to ErrorConsumer.
        val rxPermission = j_2(this)
        Observable.just(j_2.c)
            .compose<Any>(
                g(
                    rxPermission,

                    permissions.copyOf()
                )
            )
            .subscribe(PermissionResultConsumer, ErrorConsumer)

    }

    /**
     * Returns true when the secure setting lists a component of this package whose class is not
     * the excluded receiver. For example, with two entries where only the second has packageName
     * as its package, the loop returns true on the second. A null or empty setting, or entries
     * that cannot be parsed, give false.
     */
    fun isNotificationListenerEnabled(): Boolean {
        val pkgName = packageName
        val flat = Settings.Secure.getString(
            contentResolver,
            "enabled_notification_listeners"
        )
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":").toTypedArray()
            for (i in names.indices) {
                val cn = ComponentName.unflattenFromString(names[i])
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.packageName) && !TextUtils.equals(
                            "com.mtk.app.notification.NotificationReceiver18",
                            cn.className
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * 跳转到首页
     */
    open fun gotoMain() {
        // Every tracked activity is finished first. The CLEAR_TASK and NEW_TASK flags then make
        // MainActivity the root of a fresh task.
        ActivityStack.instance.finishAll()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * OK opens the system location settings and closes the dialog; cancel only closes it.
     */
    fun showLocationPrompt()  {
        val strTitle = getString(R.string.shield_warning)
        val strMessage = getString(R.string.enable_start_prompt_content)
        val builder: CommonDialog = createCommonDialog(this, strTitle, strMessage).setSingle(true)
        builder.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onOkClick() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
                builder.dismiss()
            }

            override fun onCancelClick() {
                builder.dismiss()
            }
        }).show()
    }

    /**
     * Both prompts build their dialog here, so a subclass can override this to supply a different
     * one.
     */
    open fun createCommonDialog(context: Context, title: String, message: String): CommonDialog {
        return a.S(context, title, message)   //自定义弹窗
    }

    /**
     * 请求权限相关
     */
    fun showNotificationPrompt() {
        val strTitle = getString(R.string.notification_title)
        val strMessage = getString(R.string.notification_message)
        val builder: CommonDialog = createCommonDialog(this, strTitle, strMessage)
        builder.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onOkClick() {
                startActivity(NotificationSettings.LISTENER_SETTINGS_INTENT)
                builder.dismiss()
            }

            override fun onCancelClick() {
                builder.cancel()
            }
        }).show()
    }

    /**
     * Uses the application context and a short duration, while showToast shows a long one.
     */
    fun showToastRes(@StringRes res: Int) {
        Toast.makeText(AppContext.getContext(), getString(res), Toast.LENGTH_SHORT).show()
    }

    fun showToast(msg: String) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show()
    }


    open fun navigateTo(targetClass: Class<out Activity>) {
        AppLog.logger.log("普通 跳转 目标 ${targetClass.name}")
        val intent = Intent(this, targetClass)
        startActivity(intent)
    }

    /**
     * Only NEW_TASK is set, and unlike navigateTo nothing is logged.
     */
    open fun navigateToNewTask(targetClass: Class<out Activity>) {
        val intent = Intent(this, targetClass).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    /**
     * Alpha fades from 1 to 0 in 500 ms and then back, so one full blink takes 1 s and repeats
     * without end.
     */
    fun setFlickerAnimation(v: View) {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 500
        val lin = LinearInterpolator()
        animation.interpolator = lin
        animation.repeatCount = Animation.INFINITE //設置動畫重複次數
        animation.repeatMode = Animation.REVERSE
        v.animation = animation
    }

    /**
     * The layout must contain the toolbar_title and iv_back views. The back click always finishes
     * the activity, but it can only be tapped while the view is visible.
     */
    open fun setToolbar(title: String, navBack: Boolean) {
        findViewById<ToolbarTextView>(ViewIds.toolbar_title).text = title
        if (navBack) {
            findViewById<ImageView>(ViewIds.iv_back).setColorFilter(AppContext.getColor(R.color.toolbarIconColor))
            findViewById<ImageView>(ViewIds.iv_back).visibility = View.VISIBLE
        } else findViewById<ImageView>(ViewIds.iv_back).visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Only the request code from enableBluetooth is handled; other codes are left to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            notificationRequestCode -> {
                AppLog.logger.log("蓝牙开启成功")
            }
        }
    }

}
