/*
 * Runs when a scan stream completes. It stops the device scan and, only when timeout is positive,
 * subscribes the held observable with no handlers; a zero or negative timeout ends scanning here.
 */
package app.ble.scan;

import app.util.AppLog;

import com.dradanor.orunningplus.service.BleService;

public final class ScanCompleteAction implements q.a.n0.a {
    public final q.a.h observable;
    public final BleService service;
    public final long timeout;

    public ScanCompleteAction(BleService bleService, long timeout, q.a.h observable) {
        this.service = bleService;
        this.timeout = timeout;
        this.observable = observable;
    }

    @Override
    public final void run() {
        AppLog.logger.info("doOnComplete  stopScanDevice");
        this.service.stopScanDevice();
        if (this.timeout > 0) {
            this.observable.subscribe();
        }
    }
}
