/*
 * Contract for presenters bound to an ActivityObserver view: attachView connects one, and
 * detachView releases it.
 */
package app.mvp;

public interface Presenter<V extends ActivityObserver> {
    void attachView(V v);

    void detachView();
}
