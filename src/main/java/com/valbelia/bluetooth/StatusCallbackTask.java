/*
 * Delivers a dial status to a consumer through the given handler. With a null callback nothing
 * happens. Otherwise an empty slot 0 is filled with a default CustomClockDialStatus, and
 * StatusCallbackRunnable is posted to pass it on.
 */
package com.valbelia.bluetooth;

import androidx.core.util.Consumer;

import com.valbelia.bluetooth.bean.CustomClockDialStatus;

class StatusCallbackTask implements Runnable {
    StatusCallbackTask(BluetoothHelper helper, Consumer callback, CustomClockDialStatus[] statuses, CallbackHandler handler) {
        this.helper = helper;
        this.callback = callback;
        // The array reference is kept rather than copied, so whatever sits in slot 0 when the
        // runnable executes is what gets delivered.
        this.statuses = statuses;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            if (this.statuses[0] == null) {
                this.statuses[0] = new CustomClockDialStatus();
            }
            this.handler.post(new StatusCallbackRunnable(this));
        }
    }

    private final BluetoothHelper helper;
    final Consumer callback;
    final CustomClockDialStatus[] statuses;
    private final CallbackHandler handler;
}
