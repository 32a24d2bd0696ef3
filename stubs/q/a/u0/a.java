package q.a.u0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxJava 2's Schedulers under its shrunk name: the shared schedulers as fields.
 */
public final class a {
    /** Schedulers.io(), for network requests. */
    public static final Scheduler c = Schedulers.io();
    /** Schedulers.newThread(). */
    public static final Scheduler e_3 = Schedulers.newThread();

    private a() {
    }
}
