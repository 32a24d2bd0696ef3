/*
 * Shared, stateless completion callback that only writes a fixed info line to AppLog.
 */
package app.keycheck;

import app.util.AppLog;

public final class KeyTestCompleteAction implements q.a.n0.a {
    public static final KeyTestCompleteAction instance = new KeyTestCompleteAction();

    public KeyTestCompleteAction() {
    }

    @Override
    public final void run() {
        AppLog.logger.info("key 测试完成");
    }
}
