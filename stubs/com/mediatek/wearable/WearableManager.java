/*
 * Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: the link to the
 * watch of stub.watch.Watch. connect() reaches the remote device set before it. Link states are
 * 0 none, 2 connecting and 3 connected; each change goes to the listeners and the controllers (the
 * link comes up on the main looper). The working mode is 0 (SPP) or 1 (BLE).
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {
    static final int STATE_CONNECTED = 3;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final WearableManager INSTANCE = new WearableManager();

    private final HashSet<Controller> controllers = new HashSet<>();
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private BluetoothDevice remoteDevice;
    private int connectState;
    private int workingMode;

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    /** Ready once it has the application's context. */
    public boolean init(boolean autoConnect, Context context, String name, int configId) {
        return context != null;
    }

    public synchronized void destroy() {
        disconnect();
        for (Controller controller : new HashSet<>(controllers)) {
            removeController(controller);
        }
        listeners.clear();
    }

    public int getWorkingMode() {
        return workingMode;
    }

    public void switchMode() {
        workingMode = 1 - workingMode;
        for (WearableListener listener : listeners) {
            listener.onModeSwitch(workingMode);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableListener listener : listeners) {
            listener.onDeviceChange(device);
        }
    }

    public int getConnectState() {
        return connectState;
    }

    /** The link comes up later, on the main looper, unless it was dropped meanwhile. */
    public void connect() {
        if (remoteDevice != null && connectState == STATE_NONE) {
            changeState(STATE_CONNECTING);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectState == STATE_CONNECTING) {
                    changeState(STATE_CONNECTED);
                }
            });
        }
    }

    public void disconnect() {
        if (connectState != STATE_NONE) {
            changeState(STATE_NONE);
        }
    }

    public synchronized void addController(Controller controller) {
        if (controllers.add(controller)) {
            controller.init();
        }
    }

    public synchronized void removeController(Controller controller) {
        if (controllers.remove(controller)) {
            controller.tearDown();
        }
    }

    public synchronized HashSet<Controller> getControllers() {
        return new HashSet<>(controllers);
    }

    public void registerWearableListener(WearableListener listener) {
        listeners.add(listener);
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    private void changeState(int newState) {
        int oldState = connectState;
        connectState = newState;
        for (WearableListener listener : listeners) {
            listener.onConnectChange(oldState, newState);
        }
        for (Controller controller : getControllers()) {
            controller.onConnectionStateChange(newState);
        }
    }
}
