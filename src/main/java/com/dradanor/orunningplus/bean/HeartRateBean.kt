/*
 * Holds one heart rate sample from a watch as a Realm row, laid out like BOBean: the watch's
 * macAddress, the value heartrate, an isHistory flag, and its moment as a Date plus year, month,
 * week, day, hour, minute and second. The constructor stores each argument as given, so the
 * calendar fields and date agree only if the caller makes them agree.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_HeartRateBeanRealmProxyInterface
import s.u.c.f
import java.util.Date

/** A heart rate reading of a watch. Stored in Realm. */
open class HeartRateBean(
    var macAddress: String? = null,
    var heartrate: Int = 0,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_HeartRateBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(macAddress: String?, heartrate: Int, isHistory: Boolean, date: Date?, year: Int, month: Int, week: Int, day: Int, hour: Int, minute: Int, second: Int, mask: Int, marker: f?) :
        this(macAddress, heartrate, isHistory, date, year, month, week, day, hour, minute, second)

    /**
     * On a plain instance each accessor reads or writes the Kotlin property. Realm's generated
     * subclass of this open class overrides them so they work on the stored row.
     */
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    /**
     * heartrate defaults to 0, so a reading built without a value cannot be told apart from a
     * measured 0.
     */
    override fun `realmGet$heartrate`() = heartrate
    override fun `realmSet$heartrate`(value: Int) { heartrate = value }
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
    override fun `realmGet$hour`() = hour
    override fun `realmSet$hour`(value: Int) { hour = value }
    override fun `realmGet$minute`() = minute
    override fun `realmSet$minute`(value: Int) { minute = value }
    override fun `realmGet$second`() = second
    override fun `realmSet$second`(value: Int) { second = value }
}
