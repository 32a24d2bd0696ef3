/*
 * Action that shuts down the BLE service by calling stopBleService on the BleService it was built
 * with.
 */
package app.ble.scan;

import com.dradanor.orunningplus.service.BleService;

public final class ServiceStopAction implements q.a.n0.a {
    public final BleService service;

    public ServiceStopAction(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        this.service.stopBleService();
    }
}
