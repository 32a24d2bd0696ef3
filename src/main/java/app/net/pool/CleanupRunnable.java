/*
 * Runs a connection pool's cleanup in a loop until the pool returns -1, sleeping on the pool's own
 * monitor for whatever delay each pass returns.
 */
package app.net.pool;

import okhttp3.internal.connection.RealConnectionPool;

public final class CleanupRunnable implements Runnable {
    public final RealConnectionPool pool;

    @Override
    public final void run() {
        RealConnectionPool realConnectionPool = this.pool;
        while (true) {
            // A result of -1 ends the loop, a positive result is a wait in nanoseconds, and any
            // other value starts the next pass at once.
            long waitNanos = realConnectionPool.cleanup(System.nanoTime());
            if (waitNanos == -1L) {
                return;
            }
            if (waitNanos > 0L) {
                // Object.wait takes milliseconds plus a nanosecond remainder; for example
                // 2,500,000 ns becomes 2 ms and 500,000 ns.
                long waitMillis = waitNanos / 1000000L;
                long remainingNanos = waitNanos - 1000000L * waitMillis;
                // wait needs the pool's monitor held, and a notify on the pool ends the sleep
                // early.
                synchronized (realConnectionPool) {
                    int nanos = (int) remainingNanos;
                    try {
                        realConnectionPool.wait(waitMillis, nanos);
                    } catch (InterruptedException e) {
                        // Woken early: run the next cleanup pass.
                    }
                }
            }
        }
    }

    public CleanupRunnable(RealConnectionPool realConnectionPool) {
        this.pool = realConnectionPool;
    }
}
