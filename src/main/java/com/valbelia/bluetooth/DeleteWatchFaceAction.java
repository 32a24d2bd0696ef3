/*
 * Starts a watch face deletion for a given index once the helper reports the device's state. When
 * the device is ready, it requests the dial id list and hands the reply to DeleteDialListCallback,
 * which reads this action's index and callback. Every early exit reports false.
 */
package com.valbelia.bluetooth;

import androidx.core.util.Consumer;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.utils.Log;

class DeleteWatchFaceAction implements BluetoothHelper.DeviceAction {
    final BluetoothHelper helper;
    final Consumer callback;
    final int index;

    DeleteWatchFaceAction(BluetoothHelper helper, Consumer callback, int index) {
        this.helper = helper;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onDeviceUnavailable(BluetoothLeDevice device) {
        // A null device means none is connected, and a non-null one is known but not yet
        // connected. Both report false.
        Log.w("BtHelper", device == null ? "watchFaceDeleteBackground: not connect any device" : "watchFaceDeleteBackground: not yet connected");
        this.callback.accept(false);
    }

    @Override
    public void onDeviceReady(BluetoothLeDevice device, LeDeviceConnection conn) {
        // Only device type 1 is handled. Any other type, or a missing connection, reports false
        // without sending a request.
        if (device.getDeviceType() != 1 || conn == null) {
            this.callback.accept(false);
            return;
        }
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this).queryDataTables();
        deviceRequest.connection = conn;
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new DeleteDialListCallback(this));
    }
}
