package w.a.a;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for EventBus under its shrunk name: every call is handed on to the one
 * org.greenrobot.eventbus.EventBus.getDefault(), so these posts meet the subscribers that register
 * under any of the bus's names.
 */
public final class c {
    private static final c DEFAULT = new c();

    private c() {
    }

    /** The default bus (getDefault). */
    public static c b() {
        return DEFAULT;
    }

    /** post */
    public void g(Object event) {
        EventBus.getDefault().post(event);
    }

    /** postSticky */
    public void j(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
