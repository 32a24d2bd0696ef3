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
            // Set on every bind because holders are reused, so the row's listener always belongs
            // to the current item.
            btnSwitch.setOnCheckedChangeListener(SwitchListener(settingItem))
            if (settingItem.isShowSwitch) {
                btnSwitch.setVisibility(View.VISIBLE);
                btnSwitch.setChecked(settingItem.isEnable);
            } else {
                // GONE also frees the switch's space in the row.
                btnSwitch.setVisibility(View.GONE);
            }
        }


    }
}
