package ble.event;

import android.bluetooth.BluetoothDevice;

import com.obvelio.android.ble.data.BleData;

/**
 * Reports changed data for a device; same shape as DataReceivedListener.
 */
public interface DataChangedListener {

    void onDataChanged(BluetoothDevice device, BleData data);
}
