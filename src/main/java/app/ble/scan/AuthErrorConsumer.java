/*
 * Shared handler for a failed authorization request. It logs the Throwable it receives and posts
 * FIRMWARE_UPDATE_END with false, so listeners treat the firmware update as ended without success.
 */
package app.ble.scan;

import app.event.MessageEvent;
import app.util.AppLog;

import org.greenrobot.eventbus.EventBus;

public final class AuthErrorConsumer<T> implements q.a.n0.g {
    public static final AuthErrorConsumer INSTANCE = new AuthErrorConsumer<>();

    public AuthErrorConsumer() {
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        AppLog.logger.info("请求授权失败 " + throwable);
        EventBus.getDefault().post(new MessageEvent("FIRMWARE_UPDATE_END", false));
    }
}
