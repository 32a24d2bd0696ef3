/* Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: hears the link's changes. */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onDeviceScan(BluetoothDevice device);

    void onDeviceChange(BluetoothDevice device);

    void onModeSwitch(int mode);

    void onConnectChange(int oldState, int newState);
}
