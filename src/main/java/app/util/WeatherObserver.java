/*
 * Handles one weather response for a coordinate. A 429 code swaps the global API key for a random
 * one from resources and retries the sync while AppHelper.counter stays under 3. Any other
 * response is turned into a LocalWeatherBean that is stored and records the sync time; then future
 * weather is requested via the city id, or the current weather is sent. AppHelper.counter is
 * shared: onNext increments it, and onComplete and onError reset it to zero. The bean given to the
 * constructor, not the newly built record, is passed to fetchCityId or sendWeather.
 */
package app.util;

import app.constants.WeatherCodes;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.LocalWeatherBean;
import com.dradanor.orunningplus.bean.WeatherEntity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public final class WeatherObserver implements Observer<Object> {

    public final double latitude;
    public final double longitude;
    /**
     * When true, onNext always requests future weather, whatever the last future sync time.
     */
    public final boolean futureOnly;
    public final LocalWeatherBean bean;

    public WeatherObserver(double latitude, double longitude, boolean futureOnly, LocalWeatherBean bean) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.futureOnly = futureOnly;
        this.bean = bean;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        AppHelper.counter = 0;
    }

    @Override
    public void onError(Throwable e) {
        AppHelper.counter = 0;
        AppLog.logger.log("onError:  请求城市天气错误   " + e);
    }

    @Override
    public void onNext(Object o) {
        WeatherEntity weatherEntity = (WeatherEntity) o;
        AppHelper.Companion utils = AppHelper.utils;

        // The counter rises on every response, successful ones included. With repeated 429s, the
        // first makes it 1 and retries, the second makes it 2 and retries, and the third makes it
        // 3 and ends in onError, which resets it.
        AppHelper.counter++;
        // The code is compared as text, so any cod whose string form is 429 matches.
        if (String.valueOf(weatherEntity.getCod()).equals("429")) {
            // Rate limited: switch to a random API key and retry a limited number of times
            String[] apiArr = AppContext.Companion.getResources().getStringArray(R.array.api_key);
            AppLog.logger.log("imei 为空 随机返回  ");
            // nextInt needs a non-empty api_key array.
            String key = apiArr[new Random().nextInt(apiArr.length)];
            // The key is replaced before the retry check, so it changes even when no retry
            // follows.
            OSportApplciation.apiKey = key;

            if (AppHelper.counter < 3)
                utils.syncWeather(latitude, longitude, null);
            else
                onError(new Throwable("Key blocked, invalid retry !! "));
        } else {
            WeatherEntity.MainBean main = weatherEntity.getMain();
            // A missing main, coord, name, sys or country throws NullPointerException, which ends
            // onNext before anything is stored or sent.
            Objects.requireNonNull(main);
            double currTemp = main.getTemp();

            WeatherEntity.MainBean main2 = weatherEntity.getMain();
            Objects.requireNonNull(main2);
            double maxTemp = main2.getTemp_max();

            WeatherEntity.MainBean main3 = weatherEntity.getMain();
            Objects.requireNonNull(main3);
            double minTemp = main3.getTemp_min();

            List<WeatherEntity.WeatherBean> weatherList = weatherEntity.getWeather();

            WeatherEntity.CoordBean coord = weatherEntity.getCoord();
            Objects.requireNonNull(coord);
            LocalWeatherBean currentData = new LocalWeatherBean();
            //天气相关
            //设置id
            currentData.setId(currentData.IncrementaID());
            //参数
            currentData.setCurrTemp(currTemp);
            currentData.setMaxTemp(maxTemp);
            currentData.setMinTemp(minTemp);
            String name = weatherEntity.getName();
            Objects.requireNonNull(name);
            currentData.setCityName(name);

            WeatherEntity.SysBean sys = weatherEntity.getSys();
            Objects.requireNonNull(sys);
            String country = sys.getCountry();
            Objects.requireNonNull(country);
            currentData.setCountryName(country);
            currentData.setCityId(weatherEntity.getId());
            currentData.setLatitude(coord.getLat());
            currentData.setLongitude(coord.getLon());

            currentData.setIsfuture(false);
            // dt is in seconds; multiplying by 1000L gives milliseconds for Date, e.g.
            // 1,700,000,000 becomes 1,700,000,000,000.
            currentData.setDate(DateUtils.DateHelper.formatDate(new Date(weatherEntity.getDt() * 1000L), "yyyy-MM-dd"));
            Objects.requireNonNull(weatherList);
            if (!weatherList.isEmpty()) {

                // Only the first condition entry is used.
                int weatherCond = weatherList.get(0).getId();

                // Weather type mapping
                int weatherType = 0;
                // The first group whose check passes decides the type, 0 to 3 in order; if none
                // passes, the raw condition id is stored as the code.
                if (q.a.s0.a.l(WeatherCodes.CLEAR_CODES, weatherCond))
                    weatherType = 0;
                else if (q.a.s0.a.l(WeatherCodes.CLOUDY_CODES, weatherCond))
                    weatherType = 1;
                else if (q.a.s0.a.l(WeatherCodes.RAIN_CODES, weatherCond))
                    weatherType = 2;
                else if (q.a.s0.a.l(WeatherCodes.SNOW_CODES, weatherCond))
                    weatherType = 3;
                else
                    weatherType = weatherCond;

                currentData.setWeatherCode(weatherType);

                if (!weatherList.isEmpty()) {
                    currentData.setWeatherName(String.valueOf(weatherList.get(0).getMain()));
                    currentData.setWeatherDescribe(String.valueOf(weatherList.get(0).getDescription()));
                }
            }

            // Replaces the date derived from dt, so the stored date is the device's current date.
            currentData.setDate(DateUtils.DateHelper.getCurrentDate());

            RealmExtensionsKt.p(currentData);

            long now = DateUtils.DateHelper.currentTimeSeconds();
            // Records the current sync time in seconds, kept apart from the future-weather sync
            // time read below.
            PreferenceHelper.INSTANCE.putLong("WEATHER_SYNC_TIME", now);

            String shieldTimeStr = AppHelper.utils.getRemoteConfig("weather_shielding_time_history");
            // parseFloat throws on a null or non-numeric config value, and by then the record has
            // already been stored.
            float shieldTime = Float.parseFloat(shieldTimeStr);
            // A missing stored time reads as 0, so elapsed time is the whole epoch in seconds.
            // With shieldTime 2 the threshold is 2*3600 = 7,200 seconds.
            long futureLastSyncTime = PreferenceHelper.INSTANCE.getLong("FUTURE_WEATHER_SYNC_TIME", 0L);
            //当前时间 减去 上次同步的时间 大于规定的时间
            if (DateUtils.DateHelper.currentTimeSeconds() - futureLastSyncTime > shieldTime * 3600 || futureOnly) {
                //请求未来的城市id 获取未来的天气
                AppLog.logger.log("请求未来天气 ");
                utils.fetchCityId(latitude, longitude, bean);
            } else {
                //发送当前天气
                utils.sendWeather(bean);
                AppLog.logger.log("不请求未来天气 ");
            }
        }
    }

}
