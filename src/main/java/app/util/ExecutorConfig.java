/*
 * Holds thread-pool sizing derived once from the processor count, plus a name-to-executor map. The
 * nested holder builds the single instance the first time SingletonHolder.INSTANCE is touched.
 */
package app.util;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorConfig {
    public final long keepAliveSeconds;
    public final int queueCapacity;
    public static final class SingletonHolder {
        public static final ExecutorConfig INSTANCE;
        public static final SingletonHolder EMPTY = null;
        private SingletonHolder() {
        }

        static {
            INSTANCE = new ExecutorConfig();
        }
    }

    public   HashMap<String, ThreadPoolExecutor> executors = new HashMap<>();
    // CPU 核心数
    public final int cpuCount = Runtime.getRuntime().availableProcessors();
    // 核心线程池数量
    public final int corePoolSize;
    // 最大线程池数量
    public final int maxPoolSize;
    private ExecutorConfig() {
        // The cpuCount field initializer runs before this body, so it is already set here; with 4
        // processors the core size is 5 and the max is 13.
        this.corePoolSize = this.cpuCount + 1;
        this.maxPoolSize = (this.cpuCount * 3) + 1;
        this.keepAliveSeconds = 3;
        this.queueCapacity = 128;
    }
}
