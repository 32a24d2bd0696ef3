package com.dradanor.orunningplus.bean

import com.polidea.rxandroidble2.scan.ScanResult
import com.valbelia.bluetooth.bean.BluetoothLeDevice

/**
 * A watch found by a scan: the BLE scan result (without a device for a classic-Bluetooth find),
 * its family (DeviceInfo.deviceType), whether it is a FitCloud-flagged OPLAYER, and the KCT device
 * of a classic find.
 */
data class BluetoothDeviceInfo(
    val scanResult: ScanResult,
    val deviceType: String,
    val isFit: Boolean,
    val bluetoothLeDevice: BluetoothLeDevice?
)
