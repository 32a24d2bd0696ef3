/*
 * Passes the task's slot-0 status to its consumer. StatusCallbackTask fills that slot before
 * posting this.
 */
package com.valbelia.bluetooth;

class StatusCallbackRunnable implements Runnable {
    StatusCallbackRunnable(StatusCallbackTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.accept(this.task.statuses[0]);
    }

    private final StatusCallbackTask task;
}
