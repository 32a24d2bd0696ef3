package b.i.a.b.m;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services Task (obfuscated name): a result or an exception that arrives
 * once. As in the library, listeners run on the main thread, also when the task has already
 * completed.
 */
public class i_2<T> {
    private final List<d<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    synchronized void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (d<T> listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    private void post(d<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }

    /** addOnCompleteListener */
    public synchronized i_2<T> b(d<T> listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public i_2<T> addOnCompleteListener(d<T> listener) {
        return b(listener);
    }

    public i_2<T> addOnSuccessListener(SuccessListener<T> listener) {
        return b(task -> {
            if (task.l()) {
                listener.onSuccess(task.i());
            }
        });
    }

    public i_2<T> addOnFailureListener(FailureListener listener) {
        return b(task -> {
            if (!task.l()) {
                listener.onFailure(task.h());
            }
        });
    }

    /** isSuccessful */
    public synchronized boolean l() {
        return complete && exception == null;
    }

    /** getResult */
    public synchronized T i() {
        // Returns the stored result even before completion or after a failure, whereas the
        // library's getResult throws: IllegalStateException while the task is not complete,
        // RuntimeExecutionException when it failed.
        return result;
    }

    /** getException */
    public synchronized Exception h() {
        return exception;
    }

    /** onSuccessTask: on success the continuation's task gives the result, else the failure passes on. */
    public <R> i_2<R> m(SuccessContinuation<T, R> continuation) {
        j_2<R> source = new j_2<>();
        b(task -> {
            if (!task.l()) {
                source.setException(task.h());
                return;
            }
            try {
                continuation.then(task.i()).b(next -> {
                    if (next.l()) {
                        source.b(next.i());
                    } else {
                        source.setException(next.h());
                    }
                });
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.task;
    }

    public interface SuccessListener<T> {
        void onSuccess(T result);
    }

    public interface FailureListener {
        void onFailure(Exception e);
    }

    public interface SuccessContinuation<T, R> {
        i_2<R> then(T result) throws Exception;
    }
}
