package app.common.core.feature.weather;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.LocalWeatherBean;

import java.util.List;

/**
 * The city list of the weather screen.
 */
public interface WeatherView extends ActivityObserver {

    void showWeatherList(List<LocalWeatherBean> list);

    void showError(String msg);
}
