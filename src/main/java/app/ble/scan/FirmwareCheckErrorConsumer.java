/*
 * Error handler for the firmware check request in FirmwareUpdateRequester. It logs the Throwable
 * at error level and posts FIRMWARE_NO_NEW_VERSION, so listeners hear of a failed check the same
 * way as of no update.
 */
package app.ble.scan;

import app.event.MessageEvent;
import app.util.AppLog;

import org.greenrobot.eventbus.EventBus;

public final class FirmwareCheckErrorConsumer<T> implements q.a.n0.g {
    public static final FirmwareCheckErrorConsumer INSTANCE = new FirmwareCheckErrorConsumer<>();

    public FirmwareCheckErrorConsumer() {
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        AppLog.logger.error("版本检查错误 " + throwable);
        EventBus.getDefault().post(new MessageEvent("FIRMWARE_NO_NEW_VERSION"));
    }
}
