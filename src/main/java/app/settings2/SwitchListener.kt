package app.settings2

import com.dradanor.orunningplus.bean.SettingItem
import com.suke.widget.SwitchButton

/**
 * Keeps the new switch state on the item, so a rebound row shows it, and passes it to
 * item.function as a (Boolean) -> Unit when there is one.
 */
internal class SwitchListener(val item: SettingItem) : SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        view: SwitchButton?,
        isChecked: Boolean
    ) {
        item.isEnable = isChecked
        if (item.function != null) {
            (item.function as (bool: Boolean) -> Unit).invoke(isChecked)
        }
    }

}
