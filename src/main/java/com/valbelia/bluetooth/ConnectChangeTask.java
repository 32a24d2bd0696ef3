/*
 * Packages one connection state change as a Runnable so it can be posted. run passes the device,
 * old state and new state to the listener's handleConnectChange.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;

class ConnectChangeTask implements Runnable {
    ConnectChangeTask(ConnectStateListener stateListener, BluetoothDevice device, int oldState, int newState) {
        this.listener = stateListener;
        this.device = device;
        // The old state is kept in the field named state and the new state in mode.
        this.state = oldState;
        this.mode = newState;
    }

    @Override
    public void run() {
        this.listener.handleConnectChange(this.device, this.state, this.mode);
    }

    private final ConnectStateListener listener;
    final BluetoothDevice device;
    final int state;
    final int mode;
}
