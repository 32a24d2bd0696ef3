/*
 * Creates one shared OplayerBluetoothManager lazily, on first access, for this package.
 */
package app.ble.device

val         bleManager by lazy { OplayerBluetoothManager() }
