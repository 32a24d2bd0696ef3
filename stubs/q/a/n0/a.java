package q.a.n0;

/**
 * Stand-in for RxJava 2's Action under its shrunk name: it is the real io.reactivex.functions.Action.
 */
public interface a extends io.reactivex.functions.Action {
}
