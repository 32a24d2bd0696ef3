/*
 * Completion action passed last to subscribe in FirmwareUpdateRequester; it only writes a log line
 * when the firmware check stream finishes.
 */
package app.ble.scan;

import app.util.AppLog;

public final class FirmwareCheckDoneAction implements q.a.n0.a {
    public static final FirmwareCheckDoneAction INSTANCE = new FirmwareCheckDoneAction();

    public FirmwareCheckDoneAction() {
    }

    @Override
    public final void run() {
        AppLog.logger.info("版本检查完成 ");
    }
}
