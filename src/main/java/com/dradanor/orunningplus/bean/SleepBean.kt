/*
 * Stores one sleep entry of the watch identified by macAddress as a Realm record with no primary
 * key. Besides the full date it keeps year, month, week, day, hour and minute as separate Ints,
 * which nothing here derives from date, so whoever fills a record must keep them consistent.
 * sleepMode, light, deep, sober and subTime are plain Ints defaulting to 0. The constructor with
 * mask and marker hands all fourteen values to the primary constructor as given.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_SleepBeanRealmProxyInterface
import s.u.c.f
import java.util.Date

/** A sleep record of a watch: a segment (subsection) or a night's light, deep and awake totals. Stored in Realm. */
open class SleepBean(
    var macAddress: String? = null,
    var date: Date? = null,
    var subsection: Boolean = false,
    var year: Int = 0,
    var month: Int = 0,
    var week: Int = 0,
    var day: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var sleepMode: Int = 0,
    var light: Int = 0,
    var deep: Int = 0,
    var sober: Int = 0,
    var subTime: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_SleepBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(macAddress: String?, date: Date?, subsection: Boolean, year: Int, month: Int, week: Int, day: Int, hour: Int, minute: Int, sleepMode: Int, light: Int, deep: Int, sober: Int, subTime: Int, mask: Int, marker: f?) :
        this(macAddress, date, subsection, year, month, week, day, hour, minute, sleepMode, light, deep, sober, subTime)

    /**
     * Each stored property has a realmGet$/realmSet$ pair named after it that reads or writes the
     * property directly.
     */
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    /**
     * subsection tells a segment from a night's totals, so a reader must check it before treating
     * light, deep and sober as totals.
     */
    override fun `realmGet$subsection`() = subsection
    override fun `realmSet$subsection`(value: Boolean) { subsection = value }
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
    override fun `realmGet$sleepMode`() = sleepMode
    override fun `realmSet$sleepMode`(value: Int) { sleepMode = value }
    override fun `realmGet$light`() = light
    override fun `realmSet$light`(value: Int) { light = value }
    override fun `realmGet$deep`() = deep
    override fun `realmSet$deep`(value: Int) { deep = value }
    override fun `realmGet$sober`() = sober
    override fun `realmSet$sober`(value: Int) { sober = value }
    override fun `realmGet$subTime`() = subTime
    override fun `realmSet$subTime`(value: Int) { subTime = value }
}
