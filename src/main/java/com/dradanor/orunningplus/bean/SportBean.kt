/*
 * Stores one workout as a Realm record keyed by id. IncrementaID gives the next key as the largest
 * id found through k() plus one, or 1 when there is none; with ids 1, 2 and 5 stored it returns 6.
 * Summary figures sit beside per-sample series kept as Strings in heartArray, paceArray,
 * frequencyArray, altitudeArray and speedArray, whose text format is set by the code that writes
 * them. The calendar fields year, month, day and week are stored separately from date and are not
 * computed from it here.
 */
package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.k
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.com_dradanor_orunningplus_bean_SportBeanRealmProxyInterface
import java.util.Date

/**
 * A sport session: its kind (model), duration, steps, calories, distance, heart rate, cadence and pace. Stored in Realm.
 * macAddress is the watch's; a workout recorded on the phone keeps "", which the queries for phone workouts look for.
 */
open class SportBean(
    @PrimaryKey var id: Int = 0,
    var macAddress: String? = "",
    var date: Date? = null,
    var model: Int = 0,
    var time: String? = null,
    var sportTime: Long = 0L,
    var step: Int = 0,
    var calories: Float = 0f,
    var distance: Float = 0f,
    var location: String? = null,
    var maxHeart: Int = 0,
    var avgHeart: Int = 0,
    var minHeart: Int = 0,
    var maxFrequency: Int? = null,
    var avgFrequency: Int? = null,
    var minFrequency: Int? = null,
    var maxPace: Int? = null,
    var avgPace: Int? = null,
    var minPace: Int? = null,
    var heartArray: String? = null,
    var paceArray: String? = null,
    var frequencyArray: String? = null,
    var altitudeArray: String? = null,
    var speedArray: String? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var week: Int = 0,
    var deviceType: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_SportBeanRealmProxyInterface {
    /** The id for a new record: one past the highest stored. */
    fun IncrementaID(): Int = (k().maxOfOrNull { it.id } ?: 0) + 1

    /**
     * Accessors come in realmGet$/realmSet$ pairs named after each property and read or write it
     * directly; adding a property needs a pair here too.
     */
    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: Int) { id = value }
    /**
     * Because the default is "" and not null, leaving macAddress out of the constructor is enough
     * to mark a phone workout; setting it to null would drop the record from queries that match
     * "".
     */
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    override fun `realmGet$model`() = model
    override fun `realmSet$model`(value: Int) { model = value }
    override fun `realmGet$time`() = time
    override fun `realmSet$time`(value: String?) { time = value }
    /**
     * Two durations exist, time as text and sportTime as a Long; nothing here keeps them in step.
     */
    override fun `realmGet$sportTime`() = sportTime
    override fun `realmSet$sportTime`(value: Long) { sportTime = value }
    override fun `realmGet$step`() = step
    override fun `realmSet$step`(value: Int) { step = value }
    override fun `realmGet$calories`() = calories
    override fun `realmSet$calories`(value: Float) { calories = value }
    override fun `realmGet$distance`() = distance
    override fun `realmSet$distance`(value: Float) { distance = value }
    override fun `realmGet$location`() = location
    override fun `realmSet$location`(value: String?) { location = value }
    /**
     * The heart figures are non-null and default to 0, so a session without heart data reads 0,
     * not null.
     */
    override fun `realmGet$maxHeart`() = maxHeart
    override fun `realmSet$maxHeart`(value: Int) { maxHeart = value }
    override fun `realmGet$avgHeart`() = avgHeart
    override fun `realmSet$avgHeart`(value: Int) { avgHeart = value }
    override fun `realmGet$minHeart`() = minHeart
    override fun `realmSet$minHeart`(value: Int) { minHeart = value }
    /**
     * Cadence and pace, unlike heart rate, are nullable and default to null, so readers must tell
     * a missing value apart from 0.
     */
    override fun `realmGet$maxFrequency`() = maxFrequency
    override fun `realmSet$maxFrequency`(value: Int?) { maxFrequency = value }
    override fun `realmGet$avgFrequency`() = avgFrequency
    override fun `realmSet$avgFrequency`(value: Int?) { avgFrequency = value }
    override fun `realmGet$minFrequency`() = minFrequency
    override fun `realmSet$minFrequency`(value: Int?) { minFrequency = value }
    override fun `realmGet$maxPace`() = maxPace
    override fun `realmSet$maxPace`(value: Int?) { maxPace = value }
    override fun `realmGet$avgPace`() = avgPace
    override fun `realmSet$avgPace`(value: Int?) { avgPace = value }
    override fun `realmGet$minPace`() = minPace
    override fun `realmSet$minPace`(value: Int?) { minPace = value }
    /**
     * The series fields default to null, so a session saved without a series keeps null there
     * rather than an empty string.
     */
    override fun `realmGet$heartArray`() = heartArray
    override fun `realmSet$heartArray`(value: String?) { heartArray = value }
    override fun `realmGet$paceArray`() = paceArray
    override fun `realmSet$paceArray`(value: String?) { paceArray = value }
    override fun `realmGet$frequencyArray`() = frequencyArray
    override fun `realmSet$frequencyArray`(value: String?) { frequencyArray = value }
    override fun `realmGet$altitudeArray`() = altitudeArray
    override fun `realmSet$altitudeArray`(value: String?) { altitudeArray = value }
    override fun `realmGet$speedArray`() = speedArray
    override fun `realmSet$speedArray`(value: String?) { speedArray = value }
    override fun `realmGet$year`() = year
    override fun `realmSet$year`(value: Int) { year = value }
    override fun `realmGet$month`() = month
    override fun `realmSet$month`(value: Int) { month = value }
    override fun `realmGet$day`() = day
    override fun `realmSet$day`(value: Int) { day = value }
    override fun `realmGet$week`() = week
    override fun `realmSet$week`(value: Int) { week = value }
    /**
     * deviceType defaults to 0 and is an Int code set by whoever creates the record.
     */
    override fun `realmGet$deviceType`() = deviceType
    override fun `realmSet$deviceType`(value: Int) { deviceType = value }
}
