/*
 * Keeps one weather reading as a Realm record keyed by id, with temperatures as Doubles, the
 * condition as an Int code, place names, coordinates and the day as a date String rather than a
 * Date. IncrementaID picks the key for a new record: it takes the largest id among what k()
 * yields, or 0 when that is empty, and adds one, so stored ids 3 and 7 give 8 and no records give
 * 1.
 */
package com.dradanor.orunningplus.bean

import com.vicpin.krealmextensions.k
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.com_dradanor_orunningplus_bean_LocalWeatherBeanRealmProxyInterface

/** The weather of a city on a day (today, or a forecast when isfuture). Stored in Realm. */
open class LocalWeatherBean(
    @PrimaryKey var id: Int = 0,
    var currTemp: Double = 0.0,
    var maxTemp: Double = 0.0,
    var minTemp: Double = 0.0,
    var weatherCode: Int = 0,
    var cityName: String? = null,
    var cityId: Int = 0,
    var countryName: String? = null,
    var weatherName: String? = null,
    var weatherDescribe: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var date: String? = null,
    var isfuture: Boolean = false
) : RealmObject(), com_dradanor_orunningplus_bean_LocalWeatherBeanRealmProxyInterface {
    /** The id for a new record: one past the highest stored. */
    fun IncrementaID(): Int = (k().maxOfOrNull { it.id } ?: 0) + 1

    /**
     * Each property has a realmGet$ and realmSet$ pair named after it that reads or writes the
     * property directly; an added or renamed property needs its pair added or renamed too, since
     * the names must match.
     */
    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: Int) { id = value }
    override fun `realmGet$currTemp`() = currTemp
    override fun `realmSet$currTemp`(value: Double) { currTemp = value }
    override fun `realmGet$maxTemp`() = maxTemp
    override fun `realmSet$maxTemp`(value: Double) { maxTemp = value }
    override fun `realmGet$minTemp`() = minTemp
    override fun `realmSet$minTemp`(value: Double) { minTemp = value }
    override fun `realmGet$weatherCode`() = weatherCode
    override fun `realmSet$weatherCode`(value: Int) { weatherCode = value }
    override fun `realmGet$cityName`() = cityName
    override fun `realmSet$cityName`(value: String?) { cityName = value }
    override fun `realmGet$cityId`() = cityId
    override fun `realmSet$cityId`(value: Int) { cityId = value }
    override fun `realmGet$countryName`() = countryName
    override fun `realmSet$countryName`(value: String?) { countryName = value }
    override fun `realmGet$weatherName`() = weatherName
    override fun `realmSet$weatherName`(value: String?) { weatherName = value }
    override fun `realmGet$weatherDescribe`() = weatherDescribe
    override fun `realmSet$weatherDescribe`(value: String?) { weatherDescribe = value }
    override fun `realmGet$latitude`() = latitude
    override fun `realmSet$latitude`(value: Double) { latitude = value }
    override fun `realmGet$longitude`() = longitude
    override fun `realmSet$longitude`(value: Double) { longitude = value }
    /**
     * date is kept as text, so ordering or comparing days depends on the string's own format.
     */
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: String?) { date = value }
    override fun `realmGet$isfuture`() = isfuture
    override fun `realmSet$isfuture`(value: Boolean) { isfuture = value }
}
