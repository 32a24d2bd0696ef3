/*
 * Shared, stateless error callback. It casts its argument to Throwable, logs it with a fixed
 * message, and posts MessageEvent("FIRMWARE_UPDATE_END", false) through w.a.a.c.b().g.
 */
package app.keycheck;

import app.event.MessageEvent;
import app.util.AppLog;

import q.a.n0.g;

public final class AuthorizationErrorConsumer<T> implements g {
    public static final AuthorizationErrorConsumer instance = new AuthorizationErrorConsumer<>();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        StringBuilder sb = new StringBuilder();
        sb.append("请求授权失败 ");
        sb.append(th);
        AppLog.logger.info(sb.toString());
        w.a.a.c.b().g(new MessageEvent("FIRMWARE_UPDATE_END", Boolean.valueOf(false)));
    }
}
