/*
 * Handles taps on settings rows by reading the item at the tapped position and acting on the type
 * of its function field. Null does nothing. A String is treated as a command, and only
 * "FIND_DEVICE" is acted on. A function is called only for rows without a switch, since switch
 * rows pass their function the new state through SwitchListener. Any other value is just logged.
 */
package app.settings2

import android.view.View
import app.constants.ConstantsHolder
import app.event.MessageEvent
import app.util.AppContext
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus

class SettingItemClickListener(val presenter : SettingsFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View?,
        position: Int
    ) {
            val item = adapter.data[position] as SettingItem
            if (item.function == null) {
                AppLog.logger.log("该项不执行方法  ")
                return
            }

            // A String function names a command, a function is invoked directly
            if (item.function is String) {
                AppLog.logger.log("点击字符方法  $item.function")
                when (item.function as String) {
                    "FIND_DEVICE" -> if (BleService.getInstance().isConnected()) {
                        presenter?.showAlert(
                            AppContext.getString(
                                R.string.settings_find_me
                            ),
                            false,
                            R.mipmap.settings_find,
                            true
                        )
                        EventBus.getDefault().post(
                            MessageEvent(
                                ConstantsHolder.DEVICE_EVENT,
                                "FIND_DEVICE"
                            )
                        )
                    } else {
                        presenter?.showToast(
                            AppContext.getString(
                                R.string.device_state_not_conn
                            )
                        )
                    }
                }
                return
            }
            if (item.function is Function<*>) {
                if (!item.isShowSwitch) {
                    // The cast to a no-argument function and the call both sit inside the try, so
                    // a function of another shape, or an exception thrown inside it, is logged and
                    // the tap does nothing more.
                    try {
                        (item.function as (() -> Unit)).invoke()
                    } catch (e: Exception) {
                        AppLog.logger.log("方法执行出错 $e ")
                    }
                }
                return
            }
            AppLog.logger.log("未知事件  settings fragment")
    }
}
