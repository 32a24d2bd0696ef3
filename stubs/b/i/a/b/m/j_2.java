package b.i.a.b.m;

/**
 * Stand-in for the Play services TaskCompletionSource (obfuscated name): the producer side of a
 * task.
 */
public class j_2<T> {
    public final i_2<T> task = new i_2<>();

    /** setResult */
    public void b(T result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
