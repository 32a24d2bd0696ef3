/*
 * RxJava Action whose run does nothing, shared through one INSTANCE for callers that need an
 * action with no effect.
 */
package app.ble.device;

import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    public NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
