/*
 * Listens for Bluetooth adapter and bonding broadcasts and applies them to the BleBluetooth passed
 * to the constructor. When the adapter starts turning off, it disconnects, empties the pending
 * send commands and drops the scan and bond listeners. A pairing request calls createBond on the
 * stored currentDevice. A bond-state change opens a new GATT link once the device is bonded, and
 * disconnects when the bond is gone. The receiver keeps no state of its own beyond that one
 * reference.
 */
package com.dradanor.oplayerlibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bluetooth.command.BleBluetooth;
import app.util2.Logger;

public class BluetoothCleanReceiver extends BroadcastReceiver {
    public BleBluetooth bluetoothManager = null;

    public BluetoothCleanReceiver(BleBluetooth bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 如果蓝牙关闭，断开原来连接，清除sdk中初始化过的数据
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields 0, which matches no adapter state. Only STATE_TURNING_OFF
            // starts the cleanup, so STATE_OFF and the turning-on states are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                // 断开原有蓝牙连接，清空队列数据
                if (bluetoothManager != null) {
                    bluetoothManager.disconnect();
                    // 清空蓝牙发送队列里面的数据
                    if (bluetoothManager.sendQueue != null) {
                        // Only the pending command list is emptied; the queue object itself stays
                        // attached to bluetoothManager.
                        bluetoothManager.sendQueue.commandQueue.clear();
                    }
                    // 如果之前有扫描监听器，清空扫描监听器，清空扫描回调
                    if (bluetoothManager.scanListener != null) {
                        bluetoothManager.scanListener = null;
                    }
                    // 如果之前设置过配对监听器。清空配对监听接口
                    if (bluetoothManager.bondListener != null) {
                        bluetoothManager.bondListener = null;
                    }
                }
            }
        } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            // 配对请求
            Logger.debug("\u68c0\u6d4b\u5230\u914d\u5bf9\u8bf7\u6c42");
            if (bluetoothManager != null) {
                if (bluetoothManager.currentDevice != null) {
                    Logger.debug("\u5efa\u7acb\u7d81\u5b9a createBond");
                    // 发起配对
                    bluetoothManager.currentDevice.createBond();

                }
            }
        } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.debug("\u914d\u5bf9\u72b6\u6001\u6539\u53d8 " + device.getBondState());
            // These are the BluetoothDevice bond constants: 12 is BOND_BONDED, 11 is BOND_BONDING
            // and 10 is BOND_NONE.
            switch (device.getBondState()) {
                case 12:
                    //配对成功
                    Logger.debug("\u5b8c\u6210\u914d\u5bf9");
                    if (bluetoothManager.currentDevice != null) {
                        Logger.debug("bondSuccess");
                        // Once bonded, this opens a fresh GATT link (autoConnect false) to the
                        // stored device, closing and replacing any previous bluetoothGatt.
                        if (bluetoothManager.bluetoothGatt != null) {
                            bluetoothManager.bluetoothGatt.close();
                        }
                        bluetoothManager.bluetoothGatt = bluetoothManager.currentDevice.connectGatt(
                                bluetoothManager.context, false, bluetoothManager.gattCallback);
                    }
                    break;
                case 11:
                    //正在配对
                    Logger.debug("\u6b63\u5728\u914d\u5bf9......");
                    break;
                case 10:
                    //取消配对
                    Logger.debug("\u53d6\u6d88\u914d\u5bf9");
                    // BOND_NONE is reported both when pairing fails and when a bond is removed;
                    // either way the current link is dropped.
                    bluetoothManager.disconnect();
                    break;
                default:
                    break;
            }
        }
    }
}
