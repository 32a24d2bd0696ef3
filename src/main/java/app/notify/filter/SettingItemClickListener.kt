/*
 * Dispatches a click in a settings list using the clicked SettingItem's function field. The string
 * FIND_DEVICE becomes a DEVICE_EVENT on EventBus. A no-argument function is invoked unless the
 * item shows a switch. A null value or any other type is only logged.
 */
package app.notify.filter

import android.view.View
import app.constants.ConstantsHolder
import app.event.MessageEvent
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SettingItem
import org.greenrobot.eventbus.EventBus

object SettingItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View, position: Int,
    ) {
        // The position must index adapter.data, and each entry must be a SettingItem or the cast
        // throws.
        val item = adapter.data[position] as SettingItem

        val itemFunction = item.function

        if (itemFunction == null) {
            AppLog.logger.log("该项不执行方法  ")
            return
        }

        when (itemFunction) {
            is String -> {
                AppLog.logger.log("点击字符方法  ${item.function}")
                // Any string other than FIND_DEVICE is only logged.
                when (itemFunction) {
                    "FIND_DEVICE" -> {
                        EventBus.getDefault()
                            .post(MessageEvent(ConstantsHolder.DEVICE_EVENT, "FIND_DEVICE"))
                    }
                }
            }

            is Function<*> -> {
                if (!item.isShowSwitch) {
                    // Exceptions from the action are caught and logged, so a failing item does not
                    // crash the click.
                    try {
                        (itemFunction as () -> Unit)()
                    } catch (e: Exception) {
                        AppLog.logger.log("方法执行出错 $e ")
                    }
                }
            }

            else -> {
                AppLog.logger.log("未知事件  settings fragment")
            }
        }
    }
}
