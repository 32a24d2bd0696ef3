/*
 * Gives fragments a shared base that postpones view setup until the fragment has a created view
 * and a true userVisibleHint, and supplies helpers for toasts, colors, navigation, dialogs, alerts
 * and paging the welcome pager. onViewCreated and setUserVisibleHint both lead into tryLoadData,
 * which checks the viewCreated and dataLoaded flags. initData runs on every new view before that
 * check, even while the fragment is not visible. The context kept in onAttach backs
 * activityContext and the color and alert helpers, so those need the fragment to be attached.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.core.ViewIds
import app.mvp.ActivityObserver
import app.util.AppContext
import app.util.AppLog
import b.l.a.a.k1.Logger
import b.s.a.Alerter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.NoScrollViewPager
import com.dradanor.orunningplus.view.them.ToolbarTextView
import org.greenrobot.eventbus.EventBus

/**
 * Lazy-loading base. initView and initListeners run once per view, the first time the fragment is both
 * created and visible; onVisible runs on every such check.
 */
abstract class BaseFragment : Fragment(), ActivityObserver {
    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Context
    /**
     * Set once a view exists; together with userVisibleHint it decides whether tryLoadData does
     * anything.
     */
    private var viewCreated = false
    /**
     * Marks that initView and initListeners have already run for the current view.
     */
    private var dataLoaded = false
    val activityContext: Context
        get() = mActivity

    /**
     * Bundle key under which onSaveInstanceState stores the hidden flag.
     */
    private val hiddenStateKey = "STATE_SAVE_IS_HIDDEN"

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()
    protected abstract fun initListeners()
    protected abstract fun initData()
    protected abstract fun onVisible()
    /**
     * The check skips a second registration, which EventBus would reject with an exception.
     */
    fun registerEventBus(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    /**
     * The check makes repeated calls, or a call for a subscriber that was never registered, do
     * nothing.
     */
    fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    /**
     * The context is stored before super.onAttach runs, so it is set before any later lifecycle
     * callback.
     */
    override fun onAttach(context: Context) {
        mActivity = context
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is inflated unattached, and the fragment manager adds it to the container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(hiddenStateKey, isHidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewCreated is set before tryLoadData, so a fragment that is already visible is set up
        // right away.
        viewCreated = true
        dataLoaded = false
        initData()
        tryLoadData()
    }

    /**
     * Only a change to visible calls tryLoadData; a change to hidden does nothing here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            tryLoadData()
        }
    }

    /**
     * Example: the hint becomes true before the view exists, so nothing runs; later onViewCreated
     * calls this again, and initView, initListeners and onVisible run in that order.
     */
    fun tryLoadData() {
        if (userVisibleHint && viewCreated) {
            if (!dataLoaded) {
                initView()
                initListeners()
                // dataLoaded is cleared in onViewCreated, so a recreated view is set up again
                // when it becomes visible.
                dataLoaded = true
            }
            // onVisible runs on every call that passes the gate, including the first one right
            // after setup.
            onVisible()
        }
    }

    fun showToast(msg: String) {
        // Uses the application context, so it does not depend on the fragment being attached.
        Toast.makeText(AppContext.AppHolder.context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * These colors are resolved through mActivity, so they work only after onAttach.
     */
    fun getGrayDateTextColor(): Int = ContextCompat.getColor(mActivity, R.color.gray_date_text_color)
    fun getWhiteDateTextColor(): Int = ContextCompat.getColor(mActivity, R.color.white_date_text_color)
    fun getIconGreenColor(): Int = ContextCompat.getColor(mActivity, R.color.icon_green_color)

    /** The synthetic view accessors' cache; the Java subclasses keep their own. */
    open fun `_$_clearFindViewByIdCache`() {}
    /**
     * Searches the current view each time and returns null when the fragment has no view.
     */
    open fun `_$_findCachedViewById`(i: Int): View? = view?.findViewById(i)

    /**
     * Setting flags replaces any earlier flags; CLEAR_TASK together with NEW_TASK clears the
     * existing task, so the target becomes the root of a new task.
     */
    open fun startActivityNewTask(targetClass: Class<out Activity>) {
        val intent = Intent(AppContext.AppHolder.context, targetClass)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Does nothing while the fragment has no context.
     */
    open fun startIntent(intent: Intent) {
        val context = context
        context?.startActivity(intent)
    }

    open fun setToolbarTitle(title: String) {
        // Needs a view containing toolbar_title and iv_back; it sets the title and hides the back
        // button.
        val toolbarTitle = view!!.findViewById<ToolbarTextView>(ViewIds.toolbar_title)
        toolbarTitle.text = title
        val swipeBack = view!!.findViewById<ImageView>(ViewIds.iv_back)
        swipeBack.visibility = View.GONE
    }

    open fun startTargetActivity(targetClass: Class<out Activity>) {
        val activity = context
        val intent = Intent(activity, targetClass)
        val context = context
        context?.startActivity(intent)
    }

    /**
     * Opens the target only while BleService reports a connection; otherwise it shows the
     * not-connected toast.
     */
    open fun startActivityIfConnected(targetClass: Class<out Activity>) {
        val bleService = BleService.getInstance()
        if (bleService.isConnected()) {
            val activity = context
            val intent = Intent(activity, targetClass)
            val context = context
            context?.startActivity(intent)
        } else {
            showToast(AppContext.AppHolder.getString(R.string.device_state_not_conn))
        }
    }

    open fun createDialog(
        context: Context,
        title: String,
        message: String,
    ): CommonDialog {
        // Returns the dialog built by Logger.showDialog for the given context, title and message.
        return Logger.showDialog(context, title, message)
    }

    /**
     * The host must be an InitUserInfoActivity or the cast throws; for example, scrollPosition 2
     * becomes 3 and the pager moves to page 3.
     */
    fun showNextPage() {
        val activity: InitUserInfoActivity = activity as InitUserInfoActivity
        AppLog.logger.log("showNextPage  " + activity.scrollPosition)
        activity.scrollPosition++
        val userInfVp = activity.findViewById<NoScrollViewPager>(ViewIds.vp_welcome)
        userInfVp.currentItem = activity.scrollPosition
        AppLog.logger.log("showWelecomNext  next")
    }

    fun showPreviousPage() {
        val activity: InitUserInfoActivity = activity as InitUserInfoActivity
        // At position 0 nothing changes, so the first page stays shown.
        if (activity.scrollPosition > 0) {
            activity.scrollPosition--
            val userInfVp = activity.findViewById<NoScrollViewPager>(ViewIds.vp_welcome)
            userInfVp.currentItem = activity.scrollPosition
        }
    }

    /**
     * Builds an Alerter on the host activity, sets progress, icon, f, a grey background and the
     * text, then shows it.
     */
    open fun showAlert(message: String, enableProgress: Boolean, icon: Int, f: Boolean) {
        val alerter = Alerter.create(activity)
        val alert = alerter.alert
        alert?.setEnableProgress(enableProgress)
        alert?.setIcon(icon)
        alert?.f = f
        val colorBackground = ContextCompat.getColor(mActivity, R.color.bt_grey_color)
        alert?.setAlertBackgroundColor(colorBackground)
        alert?.setText(message)
        alerter.show()
    }
}
