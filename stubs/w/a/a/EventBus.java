package w.a.a;

/**
 * Stand-in for EventBus under a shrunk package: getDefault is the one
 * org.greenrobot.eventbus.EventBus.getDefault(), so subscribers registered here (found by their
 * org.greenrobot.eventbus.Subscribe methods) receive what every other name of the bus posts.
 */
public final class EventBus {
    private EventBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
