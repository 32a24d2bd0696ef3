/*
 * Stores a watch's step count with its distance and calorie Floats as a Realm record with no
 * primary key, keyed to a watch only by macAddress. Every property has a default, so a record can
 * be built empty and filled in later. The year, month, week, day and hour fields sit beside date
 * and are not derived from it here.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_StepBeanRealmProxyInterface
import java.util.Date

/** The steps, distance and calories of a watch for a day, or an hour when isHistory. Stored in Realm. */
open class StepBean(
    var macAddress: String? = null,
    var step: Int = 0,
    var distance: Float = 0f,
    var calorie: Float = 0f,
    var isHistory: Boolean = false,
    var date: Date? = null,
    var week: Int = 0,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_StepBeanRealmProxyInterface {
    /**
     * Accessor pairs named after each property read or write it directly; a new property needs its
     * own pair.
     */
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    override fun `realmGet$step`() = step
    override fun `realmSet$step`(value: Int) { step = value }
    override fun `realmGet$distance`() = distance
    override fun `realmSet$distance`(value: Float) { distance = value }
    override fun `realmGet$calorie`() = calorie
    override fun `realmSet$calorie`(value: Float) { calorie = value }
    override fun `realmGet$isHistory`() = isHistory
    override fun `realmSet$isHistory`(value: Boolean) { isHistory = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    override fun `realmGet$week`() = week
    override fun `realmSet$week`(value: Int) { week = value }
    override fun `realmGet$year`() = year
    override fun `realmSet$year`(value: Int) { year = value }
    override fun `realmGet$month`() = month
    override fun `realmSet$month`(value: Int) { month = value }
    override fun `realmGet$day`() = day
    override fun `realmSet$day`(value: Int) { day = value }
    /**
     * A daily entry that never sets hour keeps 0, the same value as a real midnight hour, so
     * isHistory is what tells them apart.
     */
    override fun `realmGet$hour`() = hour
    override fun `realmSet$hour`(value: Int) { hour = value }
}
