package app.home.overview;

import app.mvp.ActivityObserver;
import app.mvp.Presenter;

import java.util.Date;

/**
 * Loads the Today dashboard of one day (cards or circles) into the attached TodayView.
 */
public interface TodayPresenter extends Presenter<ActivityObserver> {

    void loadHomeData(Date date);

    /**
     * Shows another day: the whole dashboard is loaded again for it.
     */
    default void setDate(Date date) {
        loadHomeData(date);
    }

    void updateStep(Date date);

    void updateHeartRateRange(Date date);

    void updateSleep(Date date);

    void updateSport(Date date);

    void updateTemp(Date date);

    void updateBo(Date date);

    void updateBp(Date date);

    void updateEcg(Date date);
}
