package q.a.k0;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxJava 2's Disposable under its shrunk name: a Disposable that hands dispose and
 * isDisposed on to the real one it wraps (what a subscription returns).
 */
public final class c implements Disposable {
    private final Disposable disposable;

    public c(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
