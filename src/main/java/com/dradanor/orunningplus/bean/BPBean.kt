/*
 * Holds one blood pressure sample from a watch as a Realm row: the two values sbp and dbp, the
 * watch's macAddress, an isHistory flag, and its moment as a Date plus year, month, week and day.
 * Unlike BOBean and HeartRateBean it has no hour, minute or second fields, so the time of day
 * exists only in date.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_BPBeanRealmProxyInterface
import s.u.c.f
import java.util.Date

/** A blood pressure reading of a watch. Stored in Realm. */
open class BPBean(
    var macAddress: String? = null,
    var sbp: Int = 0,
    var dbp: Int = 0,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_BPBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(macAddress: String?, sbp: Int, dbp: Int, isHistory: Boolean, date: Date?, year: Int, month: Int, week: Int, day: Int, mask: Int, marker: f?) :
        this(macAddress, sbp, dbp, isHistory, date, year, month, week, day)

    /**
     * Each realmGet$/realmSet$ pair serves the Realm proxy interface. On a plain instance it
     * passes straight to the property, while Realm's subclass of this open class redirects it to
     * the stored row.
     */
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    override fun `realmGet$sbp`() = sbp
    override fun `realmSet$sbp`(value: Int) { sbp = value }
    override fun `realmGet$dbp`() = dbp
    override fun `realmSet$dbp`(value: Int) { dbp = value }
    override fun `realmGet$isHistory`() = isHistory
    override fun `realmSet$isHistory`(value: Boolean) { isHistory = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    override fun `realmGet$year`() = year
    override fun `realmSet$year`(value: Int) { year = value }
    override fun `realmGet$month`() = month
    override fun `realmSet$month`(value: Int) { month = value }
    override fun `realmGet$week`() = week
    override fun `realmSet$week`(value: Int) { week = value }
    override fun `realmGet$day`() = day
    override fun `realmSet$day`(value: Int) { day = value }
}
