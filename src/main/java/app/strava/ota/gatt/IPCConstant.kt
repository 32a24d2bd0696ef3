package app.strava.ota.gatt

import java.util.UUID

/**
 * What the OTA GATT link shares between the update screen, its handlers and GattCallback: the
 * watch being flashed, the image and the OTA characteristic.
 */
object IPCConstant {
    var address: String = ""
    var firmware: ByteArray = ByteArray(0)
    val OTA_SERVICE: UUID = UUID.fromString("0000baa0-0000-1000-8000-00805f9b34fb")
    val OTA_DATA: UUID = UUID.fromString("0000baa2-0000-1000-8000-00805f9b34fb")
    const val CHUNK = 20
}
