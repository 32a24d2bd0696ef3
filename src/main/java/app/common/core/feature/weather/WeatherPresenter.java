package app.common.core.feature.weather;

import app.mvp.ActivityObserver;
import app.mvp.Presenter;

/**
 * Finds cities and their current weather for the watch's weather city.
 */
public interface WeatherPresenter extends Presenter<ActivityObserver> {

    /**
     * Shows today's stored weather, if any.
     */
    void loadWeather();

    /**
     * Searches the weather server for cities by name.
     */
    void searchCity(String query);
}
