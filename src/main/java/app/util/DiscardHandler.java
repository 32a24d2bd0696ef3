/*
 * One shared RejectedExecutionHandler for thread pools: a task the executor refuses is neither run
 * nor reported, and no RejectedExecutionException is thrown.
 */
package app.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardHandler implements RejectedExecutionHandler {
    public static final DiscardHandler INSTANCE = new DiscardHandler();

    private DiscardHandler() {
    }

    // Rejected tasks are silently dropped.
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
    }
}
