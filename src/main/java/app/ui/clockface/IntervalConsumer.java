/*
 * A single shared consumer whose accept ignores every value it receives.
 */
package app.ui.clockface;

public final class IntervalConsumer<T> implements q.a.n0.g {

    public static final IntervalConsumer INSTANCE = new IntervalConsumer<>();

    @Override
    public void accept(Object it) {

    }
}
