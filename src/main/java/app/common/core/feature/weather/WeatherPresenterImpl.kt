/*
 * loadWeather reads today's stored rows that are not forecasts from Realm. searchCity builds a
 * Retrofit client on each call and enqueues the request. Every outcome, parsed list or error text,
 * is posted to the main handler. The view is held as a nullable, so once detachView runs, pending
 * answers reach no one. Parsing sits in the companion as a static function that Java can call.
 */
package app.common.core.feature.weather

import android.os.Handler
import android.os.Looper
import app.constants.WeatherCodes
import app.mvp.ActivityObserver
import app.util.AppLog
import app.util.DateUtils
import app.util.RetrofitClient
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.WeatherEntity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.vicpin.krealmextensions.query
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import weather.api.WeatherApi

/**
 * Searches cities on the OpenWeatherMap server ("find", metric units) and keeps the attached
 * WeatherView informed on the main thread (OkHttp answers on its own). Results are not stored: the
 * city the user confirms is synced to the watch.
 */
class WeatherPresenterImpl : WeatherPresenter {
    private var view: WeatherView? = null
    private val main = Handler(Looper.getMainLooper())

    override fun attachView(v: ActivityObserver) {
        // Throws a ClassCastException if the attached observer is not a WeatherView.
        view = v as WeatherView
    }

    override fun detachView() {
        view = null
    }

    override fun loadWeather() {
        val today = LocalWeatherBean().query {
            equalTo("date", DateUtils.currentDate)
            equalTo("isfuture", false)
        }
        // An empty result leaves the view untouched.
        if (today.isNotEmpty()) view?.showWeatherList(today)
    }

    override fun searchCity(query: String?) {
        RetrofitClient.DEFAULT_INSTANCE.createRetrofit("https://api.openweathermap.org")
            .create(WeatherApi::class.java)
            .searchCity(query, "metric", OSportApplciation.getApiKey())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val body = response.body()
                    // A non-2xx answer or an empty body shows the status, for example "HTTP 404".
                    if (!response.isSuccessful || body == null) {
                        main.post { view?.showError("HTTP ${response.code()}") }
                        return
                    }
                    val cities = try {
                        // Reading and parsing errors, including a body without braces, end up in
                        // showError.
                        parseCities(body.string())
                    } catch (e: Exception) {
                        AppLog.logger.log("searchCity $e")
                        main.post { view?.showError(e.toString()) }
                        return
                    }
                    // The view is read when the posted task runs, not when the answer arrives.
                    main.post { view?.showWeatherList(cities) }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    main.post { view?.showError(t.toString()) }
                }
            })
    }

    companion object {
        /**
         * The "find" answer comes wrapped as JSONP (callback=?): its "list" items have the shape of
         * a current-weather answer. Weather codes are grouped as the watch takes them
         * (0 clear, 1 cloudy, 2 rain, 3 snow, else the server's code).
         */
        @JvmStatic
        fun parseCities(body: String): List<LocalWeatherBean> {
            // Keeps the text from the first '{' to the last '}', so "?({...})" becomes "{...}".
            // With no brace, substring(-1, 0) throws, and searchCity catches it.
            val json = body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1)
            val gson = Gson()
            return JsonParser.parseString(json).asJsonObject.getAsJsonArray("list").map {
                val city = gson.fromJson(it, WeatherEntity::class.java)
                // Only the first condition is used. Without one, the code is 0, and it is matched
                // against the groups like any other code.
                val condition = city.weather?.firstOrNull()
                LocalWeatherBean().apply {
                    cityName = city.name
                    cityId = city.id
                    countryName = city.sys?.country
                    currTemp = city.main.temp
                    maxTemp = city.main.temp_max
                    minTemp = city.main.temp_min
                    latitude = city.coord.lat
                    longitude = city.coord.lon
                    // A code in RAIN_CODES becomes 2. A code in none of the groups is kept as the
                    // server sent it.
                    weatherCode = when (val code = condition?.id ?: 0) {
                        in WeatherCodes.CLEAR_CODES -> 0
                        in WeatherCodes.CLOUDY_CODES -> 1
                        in WeatherCodes.RAIN_CODES -> 2
                        in WeatherCodes.SNOW_CODES -> 3
                        else -> code
                    }
                    weatherName = condition?.main
                    weatherDescribe = condition?.description
                    // Today's date, the same value loadWeather filters on.
                    date = DateUtils.currentDate
                }
            }
        }
    }
}
