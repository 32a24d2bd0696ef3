/*
 * Exposes the BluetoothManager2 singleton as a lazy package-level value, read once on first use.
 */
package app.ble.device

import app.bluetooth.BluetoothManager2

val helper by lazy {  BluetoothManager2.getInstance() }
