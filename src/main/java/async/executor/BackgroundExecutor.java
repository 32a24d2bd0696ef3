/*
 * Keeps one lazily created thread pool for background work and two pure lookups that turn
 * Bluetooth codes into names for logs. The pool is built on the first execute call and stored in
 * the shared ExecutorConfig map under "background", so later calls, and any other code reading
 * that map, get the same pool.
 */
package async.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.ExecutorConfig;

/**
 * Runs work off the calling thread on one pool sized by ExecutorConfig, and names the reason and
 * GATT status codes that Bluetooth connections report.
 */
public final class BackgroundExecutor {

    /**
     * Key of this pool in ExecutorConfig.executors; a different key would build a second pool
     * beside the first.
     */
    private static final String POOL_NAME = "background";

    public static void execute(Runnable runnable) {
        pool().execute(runnable);
    }

    /**
     * Synchronized so that two threads making their first call at the same moment cannot each
     * create and store a pool.
     */
    private static synchronized ThreadPoolExecutor pool() {
        ExecutorConfig config = ExecutorConfig.SingletonHolder.INSTANCE;
        ThreadPoolExecutor pool = config.executors.get(POOL_NAME);
        if (pool == null) {
            // With a bounded queue, threads beyond corePoolSize start only once the queue is full,
            // and a task arriving when both the queue and maxPoolSize threads are full is rejected
            // by the default policy with RejectedExecutionException. For example, with core 2, max
            // 4 and capacity 10, the third task waits in the queue and the thirteenth starts a
            // third thread.
            pool = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(config.queueCapacity));
            config.executors.put(POOL_NAME, pool);
        }
        return pool;
    }

    /** Why a connection ended or did not start. */
    public static String reasonName(int reason) {
        switch (reason) {
            case 0:
                return "SUCCESS";
            case 1:
                return "TERMINATE_LOCAL_HOST";
            case 2:
                return "TERMINATE_PEER_USER";
            case 3:
                return "LINK_LOSS";
            case 4:
                return "NOT_SUPPORTED";
            case 5:
                return "CANCELLED";
            case 10:
                return "TIMEOUT";
            default:
                // An unlisted code keeps its value, for example 7 gives "UNKNOWN (7)".
                return "UNKNOWN (" + reason + ")";
        }
    }

    /** The GATT status of a connection change, as the Bluetooth stack reports it. */
    public static String statusName(int status) {
        switch (status) {
            case 0x00:
                return "GATT_SUCCESS";
            case 0x08:
                return "GATT_CONN_TIMEOUT";
            case 0x13:
                return "GATT_CONN_TERMINATE_PEER_USER";
            case 0x16:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 0x22:
                return "GATT_CONN_LMP_TIMEOUT";
            case 0x3E:
                return "GATT_CONN_FAIL_ESTABLISH";
            case 0x85:
                return "GATT_ERROR";
            case 0x101:
                return "GATT_FAILURE";
            default:
                // The fallback prints decimal although the cases are hex, so 0x3D appears as
                // "UNKNOWN (61)".
                return "UNKNOWN (" + status + ")";
        }
    }
}
