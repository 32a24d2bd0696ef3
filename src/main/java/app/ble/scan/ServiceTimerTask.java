/*
 * TimerTask that starts a new BLE scan on the held BleService each time a Timer fires it, running
 * on the timer's thread.
 */
package app.ble.scan;

import com.dradanor.orunningplus.service.BleService;

import java.util.TimerTask;

public final class ServiceTimerTask extends TimerTask {
    public final BleService service;

    public ServiceTimerTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.startScan();
    }
}
