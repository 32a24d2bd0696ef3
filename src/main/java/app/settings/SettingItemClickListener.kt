/*
 * Runs the action attached to a tapped setting row, and only logs when the row has no action.
 */
package app.settings

import android.view.View
import app.util.AppLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SettingItem

/**
 * Declared as an object, so every list using it shares one stateless listener.
 */
object SettingItemClickListener : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        val settingItem = adapter.data[position] as SettingItem
        if (settingItem.function == null) {
            AppLog.info("该项不执行方法  ")
        } else {
            // The cast checks only that the value is a no-argument function; anything else throws
            // ClassCastException here.
            val function = settingItem.function as () -> Unit
            AppLog.info("点击可执行方法   $function")
            function()
        }
    }
}
