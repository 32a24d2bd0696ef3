package app.home.overview;

import app.mvp.ActivityObserver;
import app.mvp.Presenter;

/**
 * Loads the connected device's alarm reminders into a RemindView.
 */
public interface RemindCallback extends Presenter<ActivityObserver> {

    void loadRemindList();
}
