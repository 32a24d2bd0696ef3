/*
 * Cancels an in-progress scan by disposing the BleService's scanDisposable. Unlike
 * ScanResultHandler and RescanErrorConsumer, it leaves the field set after disposing.
 */
package app.ble.scan;

import com.dradanor.orunningplus.service.BleService;

import s.u.c.h;

/**
 * Acts only when scanDisposable is set and not yet disposed. Otherwise it does nothing.
 */
public final class ScanDisposeAction implements q.a.n0.a {
    public final BleService service;

    public ScanDisposeAction(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        q.a.k0.c disposable = this.service.scanDisposable;
        if (disposable != null) {
            h.c(disposable);
            if (!disposable.isDisposed()) {
                // The field is read again instead of reusing the local, so a value cleared since
                // the first read is skipped.
                q.a.k0.c current = this.service.scanDisposable;
                if (current != null) {
                    current.dispose();
                }
            }
        }
    }
}
