/*
 * Retrofit interface for two weather-service calls. One is a city search that returns the raw
 * response body; the other is a current-weather lookup by latitude and longitude, parsed into
 * WeatherEntity. Every argument is sent as a query parameter exactly as given.
 */
package weather.api;

import com.dradanor.orunningplus.bean.WeatherEntity;

import okhttp3.ResponseBody;

import q.a.s_2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherApi {
    @GET("/data/2.5/find?callback=?")
    Call<ResponseBody> searchCity(@Query("q") String query, @Query("units") String units, @Query("APPID") String appId);

    @GET("/data/2.5/weather?")
    s_2<WeatherEntity> getWeather(@Query("lat") String lat, @Query("lon") String lon, @Query("APPID") String appId, @Query("units") String units, @Query("lang") String lang);
}
