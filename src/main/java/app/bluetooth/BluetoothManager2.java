/*
 * Holds the shared Bluetooth state (connection listeners, the BLE link object and the outgoing
 * command queue) and drives connecting to a device by MAC address. Callers get the one instance
 * from getInstance. bleBluetooth and commandQueue must be assigned from outside first: while they
 * are null, the listener, connect and send methods log and return. connect cancels a pending
 * timeout, resets the link, then either starts bonding, reconnects after a delay, or opens a GATT
 * connection. It then reports the connecting state and arms a 30-second timeout.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth.command.BleBluetooth;
import app.bluetooth.command.CommandEntry;
import app.bluetooth.command.ConnectTimeoutTask;
import app.bluetooth.command.DelayedConnectTask;
import app.bluetooth.command.SendCommandQueue;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bluetooth
 * <p>
 * 2.1  向下统一管理向设备发送指令的类
 * 2.2  注册全局蓝牙连接状态的监听管理
 *
 */
public class BluetoothManager2 {

    public static BluetoothManager2 instance;

    public BleBluetooth bleBluetooth = null;

    // 指令队列
    public SendCommandQueue commandQueue = null;

    //保存连接监听
    public ArrayList<ConnectListener> listeners = null;

    /**
     * Returns the one shared manager, creating it on the first call while holding the class lock.
     */
    public static synchronized BluetoothManager2 getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager2.class) {
                if (instance == null) {
                    instance = new BluetoothManager2();
                }
            }
        }
        return instance;
    }

    //注册连接监听
    public void addListener(ConnectListener connectListener) {
        if (connectListener == null) {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null");
            return;
        }

        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }

        // Listeners are compared with equals, so a duplicate is ignored. After each change the
        // full list is passed to bleBluetooth.updateListeners so the link's copy matches this one.
        if (!listeners.contains(connectListener)) {
            listeners.add(connectListener);
            bleBluetooth.updateListeners(listeners);
        }
    }

    //移除连接监听
    public void removeListener(ConnectListener connectListener) {
        if (connectListener == null) {
            Log.d("[FundoBluetoothManager]", "FundoConnectListener is null");
            return;
        }

        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }

        if (listeners.contains(connectListener)) {
            listeners.remove(connectListener);
            bleBluetooth.updateListeners(listeners);
        }
    }

    public BluetoothManager2() {

        // Only the listener list is created here; bleBluetooth and commandQueue start null.
        listeners = new ArrayList<ConnectListener>();
    }

    //连接
    public void connect(String macAddres, Boolean needPair) {

        // needPair is unboxed at the pairing check further down. A null needPair therefore throws
        // there, after resetConnection has already run.
        if (TextUtils.isEmpty(macAddres)) {
            Log.d("[FundoBluetoothManager]", "address is null!");
            return;
        }

        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }
        // Initializes the link only when it has no adapter yet. The adapter is checked again after
        // the reset, and a null adapter there ends the call.
        if (bleBluetooth.bluetoothAdapter == null) {
            bleBluetooth.initialize();
        }
        Logger.debug("connect " + macAddres + "  " + needPair);
        // Cancels the timeout armed by an earlier connect so it cannot fire during this new
        // attempt. The field is cleared so a fresh task is created at the end.
        if (bleBluetooth.connectTimeoutTask != null) {
            bleBluetooth.handler.removeCallbacks(bleBluetooth.connectTimeoutTask);
            bleBluetooth.connectTimeoutTask = null;
        }
        // Runs before any validation, so a call that later returns early on a disabled adapter or
        // bad address has still reset the previous connection.
        bleBluetooth.resetConnection();
        if (bleBluetooth.bluetoothAdapter == null) {
            Logger.debug("mBluetoothAdapter ==null ");
            return;
        }
        if (!bleBluetooth.bluetoothAdapter.isEnabled()) {
            Logger.debug("BluetoothAdapter is not enable.");
            return;
        }
        if (TextUtils.isEmpty(macAddres)) {
            Logger.debug("Unspecified address.");
            return;
        }
        // checkBluetoothAddress accepts only the colon-separated form with uppercase hex digits,
        // so lowercase input stops here.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddres)) {
            Logger.debug("invalid BT address");
            return;
        }
        BluetoothDevice remoteDevice = bleBluetooth.bluetoothAdapter.getRemoteDevice(macAddres);
        if (remoteDevice == null) {
            Logger.debug("Device not found.  Unable to connect.");
            return;
        }
        bleBluetooth.currentDevice = remoteDevice;
        Logger.debug("Trying to create a new connection. isPair " + needPair);
        // 是否已与该设备配对
        boolean bonded = false;
        for (BluetoothDevice device : bleBluetooth.bluetoothAdapter.getBondedDevices()) {
            if (device.getAddress().equals(macAddres)) {
                bonded = true;
            }
        }
        // There are three paths. An unbonded device with needPair true only starts bonding here. A
        // bonded device is reconnected after prepareReconnect and a one-second delay. An unbonded
        // device without needPair gets a direct GATT connection.
        if (needPair && !bonded) {
            Logger.debug("开始配对");
            remoteDevice.createBond();
        } else {
            Logger.debug("正常连接");
            if (bonded) {
                try {
                    // A failure here is printed, and the delayed connect is still scheduled.
                    bleBluetooth.prepareReconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // new Handler() binds to the calling thread's Looper, so connect must run on a
                // thread that has one.
                new Handler().postDelayed(new DelayedConnectTask(bleBluetooth, remoteDevice), 1000L);
            } else {
                // autoConnect is false, and 2 is BluetoothDevice.TRANSPORT_LE, which forces a
                // low-energy link. The returned Gatt is stored on the link.
                bleBluetooth.bluetoothGatt = remoteDevice.connectGatt(bleBluetooth.context, false, bleBluetooth.gattCallback, 2);
            }
        }
        // State 1 means connecting in the ConnectListener numbering. It is reported on all three
        // paths, including the bond-only one.
        bleBluetooth.updateConnectState(1);
        if (bleBluetooth.connectTimeoutTask == null) {
            bleBluetooth.connectTimeoutTask = new ConnectTimeoutTask(bleBluetooth);
        }
        // Fires 30000 ms after this call unless a later connect removes it first.
        bleBluetooth.handler.postDelayed(bleBluetooth.connectTimeoutTask, 30000L);
    }

    /*
     * 发送指令
     * @param writeBytes  需要发送字节的指令
     *
     */
    public void sendCommand(byte[] writeBytes) {
        // writeBytes must not be null: its length is read inside the lock, and a null array throws
        // there.
        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }

        SendCommandQueue queue = commandQueue;
        if (queue == null) {
            Log.d("[FundoBluetoothManager]", "AToDQueue is null");
            return;
        }

        // Locking the queue object makes the duplicate scan and the enqueue one step with respect
        // to other sendCommand calls.
        synchronized (queue) {
            if (writeBytes.length == 0) {
                Log.d("[SendCommandQueue]", "byte[] is null");
                return;
            }
            // 队列中已有相同指令时不再重复添加
            boolean exists = false;
            // Duplicates are found by byte content, so the same command sent twice while the first
            // is still queued is added only once.
            for (CommandEntry entry : queue.commandQueue) {
                if (Arrays.equals(entry.data, writeBytes)) {
                    exists = true;
                }
            }
            if (!exists) {
                queue.enqueueCommand(new CommandEntry(writeBytes));
            }
        }
    }


}
