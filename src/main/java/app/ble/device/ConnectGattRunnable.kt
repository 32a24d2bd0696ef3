/*
 * Wraps a single GATT connect call in a Runnable. When run, it logs the device's name and address,
 * then connects with autoConnect off.
 */
package app.ble.device

import android.bluetooth.BluetoothDevice
import app.strava.ota.gatt.GattCallback
import app.util.AppLog
import com.dradanor.orunningplus.OSportApplciation

class ConnectGattRunnable(val device: BluetoothDevice, private val callback: GattCallback) : Runnable {
    override fun run() {
        AppLog.info("连接设备  name ${device.name}  address   ${device.address}")
        // Transport 2 is BluetoothDevice.TRANSPORT_LE, which forces a Bluetooth LE link.
        device.connectGatt(OSportApplciation.getContext(), false, callback, 2)
    }
}
