package app.settings2

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.SettingItem
import com.suke.widget.SwitchButton

class SettingAdapter(layoutResId: Int, data: List<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // A null item leaves the recycled row as it was.
        val settingItem = item as SettingItem?
        if (settingItem != null) {
            helper?.setImageResource(R.id.iv_icon, settingItem.recuseId)
            helper?.setText(R.id.tv_name, settingItem.itemText )
            val btnSwitch = helper?.getView<View>(R.id.sb_item) as SwitchButton
            // Holders are reused: the row's old listener goes before the item's state is shown,
            // and the item's own comes after it, so binding stores nothing.
            btnSwitch.setOnCheckedChangeListener(null)
            if (settingItem.isShowSwitch) {
                btnSwitch.setVisibility(View.VISIBLE);
                btnSwitch.setChecked(settingItem.isEnable);
            } else {
                // GONE also frees the switch's space in the row.
                btnSwitch.setVisibility(View.GONE);
            }
            btnSwitch.setOnCheckedChangeListener(SwitchListener(settingItem))
        }


    }
}
