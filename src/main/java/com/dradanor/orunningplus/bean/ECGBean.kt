/*
 * Keeps one ECG measurement from a watch as a Realm row. It holds the watch's macAddress, the time
 * as both a Date and a text dateStr, the raw ECG and PPG sample series as text, and the heart
 * rate, pressure and health index values that go with them. All values are stored as given:
 * nothing here parses the series or derives the numbers from them, and date and dateStr are not
 * checked against each other.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.com_dradanor_orunningplus_bean_ECGBeanRealmProxyInterface
import java.util.Date

/** An ECG measurement of a watch: its ECG and PPG samples and the values derived from them. Stored in Realm. */
open class ECGBean(
    var macAddress: String? = null,
    var date: Date? = null,
    var dateStr: String? = null,
    var ecgDataArr: String? = null,
    var ppgDataArr: String? = null,
    var ecgHR: Int = 0,
    var ecgSBP: Int = 0,
    var ecgDBP: Int = 0,
    var healthHrvIndex: Int = 0,
    var healthFatigueIndex: Int = 0,
    var healthLoadIndex: Int = 0,
    var healthBodyIndex: Int = 0,
    var healtHeartIndex: Int = 0
) : RealmObject(), com_dradanor_orunningplus_bean_ECGBeanRealmProxyInterface {
    override fun `realmGet$macAddress`() = macAddress
    override fun `realmSet$macAddress`(value: String?) { macAddress = value }
    override fun `realmGet$date`() = date
    override fun `realmSet$date`(value: Date?) { date = value }
    override fun `realmGet$dateStr`() = dateStr
    override fun `realmSet$dateStr`(value: String?) { dateStr = value }
    /**
     * Each whole sample series lives in one String, so reading it back needs the same text format
     * that wrote it.
     */
    override fun `realmGet$ecgDataArr`() = ecgDataArr
    override fun `realmSet$ecgDataArr`(value: String?) { ecgDataArr = value }
    override fun `realmGet$ppgDataArr`() = ppgDataArr
    override fun `realmSet$ppgDataArr`(value: String?) { ppgDataArr = value }
    override fun `realmGet$ecgHR`() = ecgHR
    override fun `realmSet$ecgHR`(value: Int) { ecgHR = value }
    override fun `realmGet$ecgSBP`() = ecgSBP
    override fun `realmSet$ecgSBP`(value: Int) { ecgSBP = value }
    override fun `realmGet$ecgDBP`() = ecgDBP
    override fun `realmSet$ecgDBP`(value: Int) { ecgDBP = value }
    override fun `realmGet$healthHrvIndex`() = healthHrvIndex
    override fun `realmSet$healthHrvIndex`(value: Int) { healthHrvIndex = value }
    override fun `realmGet$healthFatigueIndex`() = healthFatigueIndex
    override fun `realmSet$healthFatigueIndex`(value: Int) { healthFatigueIndex = value }
    override fun `realmGet$healthLoadIndex`() = healthLoadIndex
    override fun `realmSet$healthLoadIndex`(value: Int) { healthLoadIndex = value }
    override fun `realmGet$healthBodyIndex`() = healthBodyIndex
    override fun `realmSet$healthBodyIndex`(value: Int) { healthBodyIndex = value }
    /**
     * Realm names each stored field after its property, so renaming healtHeartIndex or any other
     * property changes the schema and needs a migration.
     */
    override fun `realmGet$healtHeartIndex`() = healtHeartIndex
    override fun `realmSet$healtHeartIndex`(value: Int) { healtHeartIndex = value }
}
