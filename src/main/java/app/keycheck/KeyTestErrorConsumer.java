/*
 * Shared, stateless error callback. It writes a fixed info line, and the cast Throwable is not
 * part of the message.
 */
package app.keycheck;

import app.util.AppLog;

import q.a.n0.g;

public final class KeyTestErrorConsumer<T> implements g {
    public static final KeyTestErrorConsumer instance = new KeyTestErrorConsumer<>();

    public KeyTestErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        AppLog.logger.info("key 测试失败");
    }
}
