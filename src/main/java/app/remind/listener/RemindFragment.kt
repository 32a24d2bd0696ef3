/*
 * Shows the connected device's reminders in a list and lets the user add, edit, delete and switch
 * them on or off. A presenter is created lazily the first time it is needed. It loads the list
 * when the fragment becomes visible with a connected device, or when an UPDATE_TYPE_ALARM event
 * arrives, and hands the list back through showReminders. Deleting or toggling an item changes the
 * local list and pushes the change through BleService.device. An Edit/Save toggle makes the
 * adapter editable, and while it is editable, tapping a row opens the add screen with that
 * reminder.
 */
package app.remind.listener

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import app.core.ViewIds
import app.dial.sync.RemindPresenter
import app.event.MessageEvent
import app.home.overview.RemindCallback as IRemindPresenter
import app.home.overview.RemindView
import app.ble.scan.ReminderQuery
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.b
import com.vicpin.krealmextensions.p
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提醒
 */
class RemindFragment : BaseFragment(), RemindView {
	/**
	 * This is the adapter's list only at first, because showReminders swaps in a new one. The
	 * delete and switch listeners read this field on each call, so they act on whichever list is
	 * current.
	 */
	private var reminders: MutableList<RemindBean> = mutableListOf()
	private var remindAdapter: ReminderAdapter? = null
	private var mPresenter: IRemindPresenter? = null
	/**
	 * True while the button shows the Save text, and row taps open the edit screen only then.
	 */
	private var isEditing = false

	override fun initData() {
		registerEventBus(this)

		remindAdapter = ReminderAdapter(R.layout.item_reminder, reminders).apply {
			openLoadAnimation(BaseQuickAdapter.ALPHAIN)
		}
		run {
			requireView().findViewById<RecyclerView>(ViewIds.rv_remind).layoutManager =
				LinearLayoutManager(activityContext)
			getRemindAdapter().apply {

				deleteListener =
					ReminderAdapter.ReminderDeleteListener {
						reminders.remove(it)
						getRemindAdapter().notifyDataSetChanged()
						getRemindAdapter().notifyDataSetChanged()
						// remove the reminder from the database and from the device
						RemindBean().b(ReminderQuery(it))
						BleService.device?.updateRemind(it)
						// After the last item is deleted, the edit button hides and the empty view
						// shows, but the RecyclerView itself stays visible.
						if (reminders.size <= 0) {
							requireView().findViewById<ThemeTextView>(ViewIds.tv_edit).visibility =
								View.GONE
							requireView().findViewById<View>(ViewIds.remind_null).visibility =
								View.VISIBLE
						}
					}

				// The bean is found by equality in reminders, and a bean that is not in the list
				// (index -1) is ignored.
				switchListener = ReminderAdapter.ReminderSwitchListener { it, bean ->
					val indexOf = reminders.indexOf(bean)
					if (indexOf != -1) {
						val reminder = reminders[indexOf]
						reminder.open = it
						AppLog.logger.debug("remindAdapter -- OnOpenRemind  ")
						reminder.p()

						// Only the changed reminder is sent to the device, not the whole list.
						val it = listOf(reminder)
						BleService.device?.showRemindList(it)
					}
				}
			}

			requireView().findViewById<RecyclerView>(ViewIds.rv_remind).adapter =
				getRemindAdapter()

			getRemindAdapter().setOnItemClickListener { adapters, _, i ->
				if (isEditing) {
                    val intent = Intent(activity, AddRemindActivity::class.java)
                    val bean = adapters.data[i] as RemindBean
                    intent.putExtra("remind", bean)
                    startActivity(intent)
				}
			}

			requireView().findViewById<ThemeTextView>(ViewIds.cd_add_remind).apply {
				text = "+ ${getString(R.string.reminders_add)}"
				setOnClickListener {
					var remindSize = 0

					var deviceType = BleService.getInstance().getDeviceInfo().deviceType.toString()
					// DEVICE_ZH and DEVICE_UET allow 3 reminders, and any other device type allows
					// 5.
					when (deviceType) {
						"DEVICE_ZH" -> {
							remindSize = getRemindAdapter().data.size
							checkAddRemind(remindSize, 3)
						}
						"DEVICE_UET" -> {
							remindSize = getRemindAdapter().data.size
							checkAddRemind(remindSize, 3)
						}
						else -> {
							remindSize = getRemindAdapter().data.size
							checkAddRemind(remindSize, 5)
						}
					}
				}
			}

			requireView().findViewById<ThemeTextView>(ViewIds.tv_edit).let {
				it.setOnClickListener {
					if (!isEditing) {
						isEditing = true
						requireView().findViewById<TextView>(ViewIds.tv_edit).text =
							getString(R.string.reminders_save)
					} else {
						isEditing = false
						requireView().findViewById<TextView>(ViewIds.tv_edit).text =
							getString(R.string.reminders_edit)
					}
					getRemindAdapter().editable = isEditing
					getRemindAdapter().notifyDataSetChanged()
				}
			}
		}
	}

	fun getRemindAdapter(): ReminderAdapter {
		return remindAdapter!!
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun showReminders(reminds: List<RemindBean>) {
		// Replaces the list reference, and the adapter receives the new list through setNewData
		// below.
		reminders = reminds.toMutableList()
		if (reminds.isEmpty()) {
			requireView().findViewById<View>(ViewIds.remind_null).visibility = View.VISIBLE
			requireView().findViewById<RecyclerView>(ViewIds.rv_remind).visibility = View.GONE
			requireView().findViewById<ThemeTextView>(ViewIds.tv_edit).visibility = View.GONE
		} else {
			requireView().findViewById<View>(ViewIds.remind_null).visibility = View.GONE
			requireView().findViewById<RecyclerView>(ViewIds.rv_remind).visibility = View.VISIBLE
			requireView().findViewById<ThemeTextView>(ViewIds.tv_edit).visibility = View.VISIBLE
		}
		remindAdapter?.setNewData(reminders)
	}


	/**
	 * UPDATE_TYPE_ALARM reloads the list through the presenter, first creating and attaching the
	 * presenter if none exists, and other event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onGetEvent(event: MessageEvent) {
		when (event.messageType) {
			"UPDATE_TYPE_ALARM" -> {
				if (mPresenter == null) {
					mPresenter = RemindPresenter().apply {
						attachView(this@RemindFragment)
					}
				}
				mPresenter!!.loadRemindList()
			}
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_remind
	}

	override fun initView() {
		// initView, initListeners and the event handler each create the presenter only if none
		// exists, so it is attached once, whichever of them runs first.
		if (mPresenter == null) {
			mPresenter = RemindPresenter().apply {
				attachView(this@RemindFragment)
			}
		}
	}

	override fun initListeners() {
		if (mPresenter == null) {
			mPresenter = RemindPresenter().apply {
				attachView(this@RemindFragment)
			}
		}
	}

	override fun onVisible() {
		AppLog.logger.debug("viewResume  ")
		if (mPresenter == null) {
			initListeners()
		}
		// Reminders load only when the device is connected, and otherwise only the two conditions
		// are logged.
		if (mPresenter != null && BleService.getInstance().isConnected()) {
			mPresenter!!.loadRemindList()
		} else {
			AppLog.logger.debug("设备未连接或未初始化  " + (mPresenter != null) + "   BleService.getInstance().isConnected()  " + BleService.getInstance().isConnected())
		}
	}

	override fun onDetach() {
		super.onDetach()
		// Unregisters the bus that initData registered and detaches the presenter from this view.
		unregisterEventBus(this)
		mPresenter?.detachView()
	}

	private fun checkAddRemind(
		remindSize: Int,
		wechatNumber: Int,
	) {
		AppLog.logger.debug("size $remindSize" + "   number  $wechatNumber")
		// Example with a limit of 3: with 2 reminders and a connected device, AddRemindActivity
		// opens and no toast shows. With 2 reminders and no connection, the not-connected text is
		// shown. With 3 reminders, the limit hint is shown.
		val text = if (remindSize < wechatNumber) {
			if (BleService.getInstance().isConnected()) {
				startActivity(Intent(activity, AddRemindActivity::class.java))
				return
			} else
				getString(R.string.device_state_not_conn)
		} else
			getString(R.string.reminders_hint1).replace("6", wechatNumber.toString())
		showToast(text)
	}
}
