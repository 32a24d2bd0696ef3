package app.home.overview;

import app.mvp.ActivityObserver;
import app.mvp.Presenter;

/**
 * Loads the watch faces of the connected device (cached or from the dial server) into a DialCallback.
 */
public interface DialContract extends Presenter<ActivityObserver> {

    void loadDialData();
}
