/*
 * Shows a splash screen and then hands off to the next screen. Once the background layout has been
 * measured, it plays a circular reveal of the background and fades in the icon. It then either
 * shows a root warning dialog or posts a delayed AnimatorEndRunnable that receives both animators.
 * On first launch it stores TODAY_TYPE based on the package name, and whenever DEVICE_MAC still
 * holds its default it stores a 12-character random id. goToNextPage picks the privacy policy or
 * the main screen from IS_FIRST and finishes this activity.
 */
package com.dradanor.orunningplus.function.welcome

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import app.onboarding.RootCheckListener
import app.onboarding.WelcomeDialogListener
import app.util.AppContext
import app.util.AppHelper
import app.util.AppLog
import app.util.PreferenceHelper
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.scottyab.rootbeer.RootBeer
import kotlinx.android.synthetic.main.activity_welcome.*
import unnamed.AnimatorEndRunnable
import java.util.UUID
import kotlin.math.hypot

class WelcomeActivity : BaseActivity() {

    /**
     * Duration in milliseconds shared by the circular reveal and the icon fade.
     */
    private var animDuration: Long = 1000
    /**
     * Delay before the AnimatorEndRunnable runs, measured from when both animations start; with
     * both values at 1000 it runs roughly as they finish.
     */
    private var delayMillis: Long = 1000


    companion object {
        const val NORMAL_FLOW = 0

        /**
         * 跳转界面
         */
        @JvmStatic
        fun goToNextPage(activity: WelcomeActivity) {
            AppLog.log("  跳转界面  }")
            // IS_FIRST defaults to true, so a fresh install with no stored value goes to the
            // privacy policy screen.
            if(PreferenceHelper.getBoolean("IS_FIRST", true)){
                activity.navigateToNewTask(PrivacyPolicyActivity::class.java)
            }else{
                activity.navigateToNewTask(MainActivity::class.java)
            }



            // Finishing after navigating keeps this splash screen out of the back stack.
            activity.finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun initView() {
        AppLog.log("WelcomeActivity initView ")
        // 只在第一次布局时播放动画
        var isAlready = false
        // TODAY_TYPE is written only while IS_FIRST is still true: one specific package name gets
        // 2 and every other package gets 0.
        if (PreferenceHelper.getBoolean("IS_FIRST", true)) {
            val packageName = AppHelper.getPackageName(AppContext.getContext())
            AppLog.log("packageName : $packageName")
            when (packageName) {
                "com.kstwatch.smartsfit" -> PreferenceHelper.putInt("TODAY_TYPE", 2)
                else -> PreferenceHelper.putInt("TODAY_TYPE", 0)
            }
        }



        val wYHomeView = rl_bg
        wYHomeView?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    AppLog.log("OnGlobalLayoutListener ")

                    // Global layout callbacks fire on every layout pass and the listener is never
                    // removed, so this flag limits the animations and the root check to the first
                    // pass.
                    if (isAlready) {
                        return
                    }
                    isAlready = true

                    //背景圆形展开动画
                    val animView = rl_bg as View

                    // Centre of the view in its parent's coordinates, available only after layout,
                    // which is why this work runs inside the layout listener.
                    val centerX = (animView.left + animView.right) / 2
                    val centerY = (animView.top + animView.bottom) / 2

                    // The end radius is the distance from the origin to the centre; for a view at
                    // 0..1080 by 0..1920, the centre is 540,960 and the radius is about 1101, the
                    // half-diagonal, which reaches every corner.
                    val anim = ViewAnimationUtils.createCircularReveal(
                        findViewById(R.id.rl_bg),
                        centerX,
                        centerY,
                        0f,
                        (hypot(centerX.toDouble(), centerY.toDouble())).toFloat()
                    )

                    anim.duration = animDuration
                    anim.start()

                    //展示图标
                    val animator =
                        ObjectAnimator.ofFloat(iv_icon, "alpha", 0f, 1f)
                    animator.duration = animDuration
                    animator.start()

                    if (RootBeer(AppContext.getContext()).isRooted) {
                        AppLog.log("rootBeer ${true}")
                        // IS_SHOW_ROOT defaults to true, so the warning appears until that
                        // preference is stored as false; on this path no runnable is posted and
                        // WelcomeDialogListener receives the dialog's button clicks.
                        if (PreferenceHelper.getBoolean("IS_SHOW_ROOT", true)) {
                            CommonDialog(this@WelcomeActivity, false, true).apply {
                                setTitle(AppContext.getString(R.string.security_reminder))
                                    ?.setMessage(AppContext.getString(R.string.root_tip))
                                    ?.setNegtiveText(AppContext.getString(R.string.out_of_service))
                                    ?.setPositiveText(AppContext.getString(R.string.continue_to_use))
                                setOnonCheckBoxListener(RootCheckListener())
                                setOnClickBottomListener(
                                    WelcomeDialogListener(
                                        this@WelcomeActivity,
                                        this
                                    )
                                )
                            }.show()
                        } else {
                            // The rooted device with the warning suppressed passes 0, while the
                            // non-rooted path below passes 1.
                            Handler(Looper.getMainLooper()).postDelayed(
                                AnimatorEndRunnable(
                                    0,
                                    this@WelcomeActivity,
                                    animator,
                                    anim
                                ), delayMillis
                            )
                        }
                    } else {
                        AppLog.log("rootBeer ${false}")
                        Handler(Looper.getMainLooper()).postDelayed(
                            AnimatorEndRunnable(
                                1,
                                this@WelcomeActivity,
                                animator,
                                anim
                            ), delayMillis
                        )
                    }
                }
            })
        }

        // The all-zero default means no id has been stored yet.
        if (PreferenceHelper.getString(
                "DEVICE_MAC", "000000000000")
            == "000000000000") {
            // A UUID string has 36 characters; removing the four dashes leaves 32 hex digits, of
            // which the first 12 are kept.
            var uuid = UUID.randomUUID().toString()
            val uniqueID = uuid.replace("-", "")
                .substring(0, 12)
            AppLog.log("重置用户UUID  getDeviceMac  $uuid " + " "+uniqueID)
            PreferenceHelper.putString("DEVICE_MAC", uniqueID)
        }


    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    override fun onClick(v: View) {

    }



}
