/*
 * Runnable that logs a fixed message followed by the Bluetooth device's name, then asks the owning
 * OplayerBluetoothManager's bleManager to connect to that device's address, passing Boolean.FALSE.
 */
package app.ble.device;

import android.bluetooth.BluetoothDevice;

import app.util.AppLog;
import app.support.StringFormat;

public final class DfuReconnectTask implements Runnable {
    public final BluetoothDevice device;
    public final OplayerBluetoothManager owner;

    @Override
    public final void run() {
        StringBuilder builder = StringFormat.builder("重新连接至DFU设备   ");
        builder.append(this.device.getName());
        AppLog.logger.log(builder.toString());
        // The address is read from the device when run executes, not when the task is built.
        this.owner.bleManager.connect(this.device.getAddress(), Boolean.FALSE);
    }

    public DfuReconnectTask(OplayerBluetoothManager bluetoothManager, BluetoothDevice bluetoothDevice) {
        this.owner = bluetoothManager;
        this.device = bluetoothDevice;
    }
}
