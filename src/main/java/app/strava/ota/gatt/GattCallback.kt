/*
 * Drives a firmware upload as a chain of GATT callbacks: a connection starts service discovery,
 * discovery resets offset and sends the first packet, and each successful write callback sends the
 * next packet. offset is the only state kept between callbacks, and a disconnect before it reaches
 * the image's end asks the UI to reconnect.
 */
package app.strava.ota.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Handler

/**
 * Over-the-air update of an OPLAYER watch: writes IPCConstant.firmware to the OTA characteristic
 * in IPCConstant.CHUNK-byte packets and reports to [uiHandler]: 0 step text, 1 error text,
 * 5 reconnect after a drop, 8 progress in percent (100 when done).
 */
class GattCallback : BluetoothGattCallback() {
    var uiHandler: Handler? = null
    /**
     * Index of the first image byte not yet handed to writeCharacteristic; it is advanced before
     * each write and set back if the write is refused.
     */
    private var offset = 0

    private fun report(what: Int, obj: Any?) {
        uiHandler?.obtainMessage(what, obj)?.sendToTarget()
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            report(0, "connected")
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close()
            if (offset < IPCConstant.firmware.size) report(5, null)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (gatt.getService(IPCConstant.OTA_SERVICE)?.getCharacteristic(IPCConstant.OTA_DATA) == null) {
            report(1, "no OTA service")
            return
        }
        offset = 0
        writeNext(gatt)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            report(1, "write failed $status")
            return
        }
        writeNext(gatt)
    }

    private fun writeNext(gatt: BluetoothGatt) {
        val image = IPCConstant.firmware
        if (offset >= image.size) {
            report(8, 100)
            return
        }
        // With a 50-byte image and CHUNK 20 the packets cover 0–20, 20–40 and 40–50, reporting 40
        // and 80; the write callback after the last packet reports 100.
        val end = minOf(offset + IPCConstant.CHUNK, image.size)
        val characteristic = gatt.getService(IPCConstant.OTA_SERVICE).getCharacteristic(IPCConstant.OTA_DATA)
        characteristic.value = image.copyOfRange(offset, end)
        val start = offset
        offset = end
        if (!gatt.writeCharacteristic(characteristic)) {
            // Restores the offset so the refused packet is the next one sent.
            offset = start
            report(1, "write failed")
            return
        }
        if (offset < image.size) report(8, offset * 100 / image.size)
    }
}
