/*
 * Callback contract for link events: a numeric connection state, the device now connected, and raw
 * byte arrays received from the device.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface ConnectListener {

    /*
     * 返回当前的状态
     * 0  STATE_DISCONNECTED
     * 1  STATE_CONNECTING
     * 2  STATE_CONNECTED
     *
     * */
    void onConnectState(int connectState);

    /*
     *返回当前所连接的设备
     * */
    void onConnectDevice(BluetoothDevice bluetoothDevice);

    /*
     *返回来自南向的字节数组
     * */
    void onCommand_d2a(@NonNull byte[] sourceBytes);


}
