/*
 * Stores one watch reminder as a Realm record without a primary key, tied to a watch by bleMac.
 * The switches remind and open are non-null and start false, while type, the start and end hour
 * and minute, Interval and threshold are nullable and stay null until set; repeat is a String. The
 * constructor taking mask and marker forwards its eleven values to the primary constructor
 * unchanged. Implementing java.io.Serializable lets a reminder go through Java serialization as
 * well as Realm.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_RemindBeanRealmProxyInterface
import s.u.c.f

/** A reminder or alarm set on a watch: its type, period, repeat days, interval and threshold. Stored in Realm. */
open class RemindBean(
    var bleMac: String? = null,
    var remind: Boolean = false,
    var type: Int? = null,
    var open: Boolean = false,
    var startHour: Int? = null,
    var startMinute: Int? = null,
    var endHour: Int? = null,
    var endMinute: Int? = null,
    var repeat: String? = null,
    var Interval: Int? = null,
    var threshold: Int? = null
) : RealmObject(), com_dradanor_orunningplus_bean_RemindBeanRealmProxyInterface, java.io.Serializable {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(bleMac: String?, remind: Boolean, type: Int?, open: Boolean, startHour: Int?, startMinute: Int?, endHour: Int?, endMinute: Int?, repeat: String?, Interval: Int?, threshold: Int?, mask: Int, marker: f?) :
        this(bleMac, remind, type, open, startHour, startMinute, endHour, endMinute, repeat, Interval, threshold)

    /**
     * Accessor pairs read and write the properties directly and are named after them, so each
     * property needs a matching pair.
     */
    override fun `realmGet$bleMac`() = bleMac
    override fun `realmSet$bleMac`(value: String?) { bleMac = value }
    override fun `realmGet$remind`() = remind
    override fun `realmSet$remind`(value: Boolean) { remind = value }
    override fun `realmGet$type`() = type
    override fun `realmSet$type`(value: Int?) { type = value }
    override fun `realmGet$open`() = open
    override fun `realmSet$open`(value: Boolean) { open = value }
    override fun `realmGet$startHour`() = startHour
    override fun `realmSet$startHour`(value: Int?) { startHour = value }
    override fun `realmGet$startMinute`() = startMinute
    override fun `realmSet$startMinute`(value: Int?) { startMinute = value }
    override fun `realmGet$endHour`() = endHour
    override fun `realmSet$endHour`(value: Int?) { endHour = value }
    override fun `realmGet$endMinute`() = endMinute
    override fun `realmSet$endMinute`(value: Int?) { endMinute = value }
    override fun `realmGet$repeat`() = repeat
    override fun `realmSet$repeat`(value: String?) { repeat = value }
    /**
     * The capital in Interval carries into its accessor names; renaming the property means
     * renaming both.
     */
    override fun `realmGet$Interval`() = Interval
    override fun `realmSet$Interval`(value: Int?) { Interval = value }
    override fun `realmGet$threshold`() = threshold
    override fun `realmSet$threshold`(value: Int?) { threshold = value }
}
