package app.mvp;

/**
 * The view side of a presenter: the screens and fragments that a Presenter attaches to.
 */
public interface ActivityObserver {
}
