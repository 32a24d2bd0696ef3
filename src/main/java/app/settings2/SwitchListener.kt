package app.settings2

import com.dradanor.orunningplus.bean.SettingItem
import com.suke.widget.SwitchButton

/**
 * Passes the new switch state to item.function as a (Boolean) -> Unit. Does nothing when function
 * is null.
 */
internal class SwitchListener(val item: SettingItem) : SwitchButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        view: SwitchButton?,
        isChecked: Boolean
    ) {
        if (item.function != null) {
            (item.function as (bool: Boolean) -> Unit).invoke(isChecked)
        }
    }

}
