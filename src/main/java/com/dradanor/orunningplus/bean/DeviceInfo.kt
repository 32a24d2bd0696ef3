/*
 * Keeps one bound watch as a Realm row keyed by id: how it is reached over Bluetooth, what kind of
 * device and firmware it is, its last battery level, its binding and update state, and when it
 * last synced. Every field is a plain mutable property with a default, so a DeviceInfo() holds
 * only nulls, zeros and false until set. Each property has the realmGet$/realmSet$ pair the Realm
 * proxy interface asks for.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.com_dradanor_orunningplus_bean_DeviceInfoRealmProxyInterface
import java.util.Date

/** A watch the app has bound: its Bluetooth name and address, kind, battery, firmware and update state. Stored in Realm. */
open class DeviceInfo(
    @PrimaryKey var id: String? = null,
    var bleName: String? = null,
    var deviceType: String? = null,
    var bleAddress: String? = null,
    var battery: Int = 0,
    var platformCode: String? = null,
    var version: String? = null,
    var braceletType: String? = null,
    var isBind: Boolean = false,
    var isDFU: Boolean = false,
    var dfuBleAddress: String? = null,
    var dfuFilePath: String? = null,
    var isHandDisConnect: Boolean = false,
    var syncDate: Date? = null
) : RealmObject(), com_dradanor_orunningplus_bean_DeviceInfoRealmProxyInterface {
    /**
     * id is the Realm primary key, so only one stored row can exist for each id. A plain insert
     * with an id that is already stored fails, and Realm refuses to change id on an object it
     * already manages.
     */
    override fun `realmGet$id`() = id
    override fun `realmSet$id`(value: String?) { id = value }
    override fun `realmGet$bleName`() = bleName
    override fun `realmSet$bleName`(value: String?) { bleName = value }
    override fun `realmGet$deviceType`() = deviceType
    override fun `realmSet$deviceType`(value: String?) { deviceType = value }
    override fun `realmGet$bleAddress`() = bleAddress
    override fun `realmSet$bleAddress`(value: String?) { bleAddress = value }
    override fun `realmGet$battery`() = battery
    override fun `realmSet$battery`(value: Int) { battery = value }
    override fun `realmGet$platformCode`() = platformCode
    override fun `realmSet$platformCode`(value: String?) { platformCode = value }
    override fun `realmGet$version`() = version
    override fun `realmSet$version`(value: String?) { version = value }
    override fun `realmGet$braceletType`() = braceletType
    override fun `realmSet$braceletType`(value: String?) { braceletType = value }
    override fun `realmGet$isBind`() = isBind
    override fun `realmSet$isBind`(value: Boolean) { isBind = value }
    /**
     * isDFU, dfuBleAddress and dfuFilePath are each set on their own. Nothing here clears the
     * address or the path when isDFU goes back to false.
     */
    override fun `realmGet$isDFU`() = isDFU
    override fun `realmSet$isDFU`(value: Boolean) { isDFU = value }
    override fun `realmGet$dfuBleAddress`() = dfuBleAddress
    override fun `realmSet$dfuBleAddress`(value: String?) { dfuBleAddress = value }
    override fun `realmGet$dfuFilePath`() = dfuFilePath
    override fun `realmSet$dfuFilePath`(value: String?) { dfuFilePath = value }
    override fun `realmGet$isHandDisConnect`() = isHandDisConnect
    override fun `realmSet$isHandDisConnect`(value: Boolean) { isHandDisConnect = value }
    override fun `realmGet$syncDate`() = syncDate
    override fun `realmSet$syncDate`(value: Date?) { syncDate = value }
}
