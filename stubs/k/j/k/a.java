package k.j.k;

/**
 * Stand-in for androidx.core's Consumer under its shrunk name: it is the real
 * androidx.core.util.Consumer, so a callback passes between the two names.
 */
public interface a<T> extends androidx.core.util.Consumer<T> {
}
