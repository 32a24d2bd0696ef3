package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_GpsBeanRealmProxyInterface
import s.u.c.f
import java.util.Date

/** A point of the track of a sport session; gpsIndex is the id of its SportBean. Stored in Realm. */
open class GpsBean(
    var gpsIndex: Int? = null,
    var date: Date? = null,
    var lon: Double? = null,
    var lat: Double? = null,
    var height: Int? = null,
    var distance: Int? = null,
    var pace: Int? = null
) : RealmObject(), com_dradanor_orunningplus_bean_GpsBeanRealmProxyInterface {
    /**
     * Kotlin's default-argument constructor as the app's compiled Java code calls it: the arguments
     * whose mask bit is set are the defaults already.
     */
    constructor(gpsIndex: Int?, date: Date?, lon: Double?, lat: Double?, height: Int?, distance: Int?, pace: Int?, mask: Int, marker: f?) :
        this(gpsIndex, date, lon, lat, height, distance, pace)

    override fun `realmGet$gpsIndex`() = gpsIndex
    override fun `realmSet$gpsIndex`(value: Int?) { gpsIndex = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    override fun `realmGet$lon`() = lon
    override fun `realmSet$lon`(value: Double?) { lon = value }
    override fun `realmGet$lat`() = lat
    override fun `realmSet$lat`(value: Double?) { lat = value }
    override fun `realmGet$height`() = height
    override fun `realmSet$height`(value: Int?) { height = value }
    override fun `realmGet$distance`() = distance
    override fun `realmSet$distance`(value: Int?) { distance = value }
    override fun `realmGet$pace`() = pace
    override fun `realmSet$pace`(value: Int?) { pace = value }
}
