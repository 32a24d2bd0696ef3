package com.dradanor.orunningplus.bean

/**
 * A row of a settings list: icon, text, whether it shows a switch and the switch's state, and what
 * a tap does. function is a () -> Unit run on a tap, a (Boolean) -> Unit given the new switch
 * state, or a String naming a command such as "FIND_DEVICE".
 */
class SettingItem(
    val recuseId: Int,
    val itemText: String,
    val isShowSwitch: Boolean,
    var isEnable: Boolean,
    val function: Any?
) {
    constructor(recuseId: Int, itemText: String, isShowSwitch: Boolean, function: Any?) :
            this(recuseId, itemText, isShowSwitch, false, function)

    constructor(recuseId: Int, itemText: String, isShowSwitch: Boolean, isEnable: Boolean, function: (Boolean) -> Unit) :
            this(recuseId, itemText, isShowSwitch, isEnable, function as Any?)

    override fun toString(): String = "SettingItem(itemText=$itemText, isShowSwitch=$isShowSwitch, isEnable=$isEnable)"
}
