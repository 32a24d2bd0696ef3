package app.ui.clockface;

/**
 * A single shared consumer that discards whatever it receives, including errors.
 */
public final class ThrowableIgnoreConsumer<T> implements q.a.n0.g {

    public static final ThrowableIgnoreConsumer INSTANCE = new ThrowableIgnoreConsumer<>();

    @Override
    public void accept(Object it) {
    }
}
