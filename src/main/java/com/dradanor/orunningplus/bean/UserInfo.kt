/*
 * Holds the user's profile as a Realm record with no primary key, so nothing here stops several
 * being stored. weight, height, stride and the distance and calorie goals are Floats, stepGoal and
 * sleepGoal Ints, and latitude and longitude Doubles, all defaulting to 0; name, iconPath,
 * birthday and bloodPressure are nullable and default to null.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import java.util.Date
import io.realm.com_dradanor_orunningplus_bean_UserInfoRealmProxyInterface

/** The user's profile and daily goals. Stored in Realm. */
open class UserInfo(
    var name: String? = null,
    var iconPath: String? = null,
    var gender: Int = 0,
    var birthday: Date? = null,
    var weight: Float = 0f,
    var height: Float = 0f,
    var bloodPressure: String? = null,
    var stepGoal: Int = 0,
    var distanceGoal: Float = 0f,
    var caloriesGoal: Float = 0f,
    var sleepGoal: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var stride: Float = 0f
) : RealmObject(), com_dradanor_orunningplus_bean_UserInfoRealmProxyInterface {
    /**
     * Each property has a realmGet$/realmSet$ pair named after it that reads or writes it
     * directly; renaming a property means renaming its pair.
     */
    override fun `realmGet$name`() = name
    override fun `realmSet$name`(value: String?) { name = value }
    override fun `realmGet$iconPath`() = iconPath
    override fun `realmSet$iconPath`(value: String?) { iconPath = value }
    override fun `realmGet$gender`() = gender
    override fun `realmSet$gender`(value: Int) { gender = value }
    /**
     * birthday is a Date, not an age, so an age has to be worked out from it when needed.
     */
    override fun `realmGet$birthday`() = birthday
    override fun `realmSet$birthday`(value: Date?) { birthday = value }
    override fun `realmGet$weight`() = weight
    override fun `realmSet$weight`(value: Float) { weight = value }
    override fun `realmGet$height`() = height
    override fun `realmSet$height`(value: Float) { height = value }
    /**
     * bloodPressure is free text, not numbers.
     */
    override fun `realmGet$bloodPressure`() = bloodPressure
    override fun `realmSet$bloodPressure`(value: String?) { bloodPressure = value }
    /**
     * Goals default to 0, so an unset goal and a goal of zero cannot be told apart.
     */
    override fun `realmGet$stepGoal`() = stepGoal
    override fun `realmSet$stepGoal`(value: Int) { stepGoal = value }
    override fun `realmGet$distanceGoal`() = distanceGoal
    override fun `realmSet$distanceGoal`(value: Float) { distanceGoal = value }
    override fun `realmGet$caloriesGoal`() = caloriesGoal
    override fun `realmSet$caloriesGoal`(value: Float) { caloriesGoal = value }
    override fun `realmGet$sleepGoal`() = sleepGoal
    override fun `realmSet$sleepGoal`(value: Int) { sleepGoal = value }
    override fun `realmGet$latitude`() = latitude
    override fun `realmSet$latitude`(value: Double) { latitude = value }
    override fun `realmGet$longitude`() = longitude
    override fun `realmSet$longitude`(value: Double) { longitude = value }
    override fun `realmGet$stride`() = stride
    override fun `realmSet$stride`(value: Float) { stride = value }
}
