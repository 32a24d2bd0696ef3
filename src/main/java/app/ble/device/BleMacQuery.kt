/*
 * Passes the connected device's BLE address and false, under the keys "bleMac" and "remind", to a
 * Realm query.
 */
package app.ble.device

import com.dradanor.orunningplus.service.BleService
import io.realm.RealmQuery

val BleMacQuery: (RealmQuery<*>) -> Unit = {

    it.e("bleMac", BleService.getInstance().getDeviceInfo().bleAddress)
    it.b("remind", false)
}
