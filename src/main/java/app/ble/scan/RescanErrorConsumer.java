/*
 * Error handler for a rescan. It clears the service's scanDisposable and logs the Throwable, so
 * ScanDisposeAction and ScanResultHandler later find no scan subscription to dispose.
 */
package app.ble.scan;

import app.util.AppLog;

import com.dradanor.orunningplus.service.BleService;

public final class RescanErrorConsumer<T> implements q.a.n0.g {
    public final BleService service;

    public RescanErrorConsumer(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        this.service.scanDisposable = null;
        AppLog.logger.error("重新搜索蓝牙出错  " + throwable);
    }
}
