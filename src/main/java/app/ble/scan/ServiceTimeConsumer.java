/*
 * Stores the server time from a FirmAuthorization response in BleService.accessTimeLimit, which
 * FirmwareUpdateRequester then signs and sends.
 */
package app.ble.scan;

import app.util.AppLog;

import com.dradanor.orunningplus.bean.FirmAuthorization;
import com.dradanor.orunningplus.service.BleService;

public final class ServiceTimeConsumer<T> implements q.a.n0.g {
    public final BleService service;

    public ServiceTimeConsumer(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public void accept(Object o) {
        FirmAuthorization firmAuthorization = (FirmAuthorization) o;
        AppLog.logger.info(" getServiceTime 返回 " + firmAuthorization + " ");
        // A zero time falls back to the local clock in whole seconds, so 1,000,500 ms gives 1000.
        // A zero reply therefore still leaves a nonzero value for FirmwareUpdateRequester's guard.
        if (firmAuthorization.getTime() == 0) {
            AppLog.logger.error(" 服务器返回时间为0  " + firmAuthorization + " ");
            this.service.accessTimeLimit = System.currentTimeMillis() / 1000;
        } else {
            this.service.accessTimeLimit = firmAuthorization.getTime();
        }
    }
}
