/*
 * RxJava error consumer that ignores the value it receives and logs a fixed failure message under
 * the tag MTK2502Manager.
 */
package app.ble.device;

import app.util.AppLog;
import io.reactivex.functions.Consumer;

public final class RequestErrorLogger<T> implements Consumer {
    public static final RequestErrorLogger INSTANCE = new RequestErrorLogger<>();

    @Override
    public void accept(Object o) {
        AppLog.logger.logWithTag("MTK2502Manager", "请求失败");
    }
}
