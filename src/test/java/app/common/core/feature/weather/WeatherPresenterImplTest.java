/*
 * Feeds parseCities a find answer wrapped as JSONP, with two cities named London. Each city must
 * become a LocalWeatherBean with its name, country, id, temperatures and latitude, in list order.
 * Each city must also carry a watch weather code derived from its weather id.
 */
package app.common.core.feature.weather;

import static org.junit.Assert.assertEquals;

import com.dradanor.orunningplus.bean.LocalWeatherBean;

import java.util.List;

import org.junit.Test;

public class WeatherPresenterImplTest {

    @Test
    public void findAnswerIsUnwrappedFromJsonpAndEachCityGetsTheWatchWeatherCode() {
        // The JSON is wrapped in a callback call, "?(...)", which parseCities has to strip before
        // parsing.
        String body = "?({\"message\":\"accurate\",\"cod\":\"200\",\"count\":2,\"list\":["
                + "{\"id\":2643743,\"name\":\"London\",\"coord\":{\"lat\":51.5085,\"lon\":-0.1257},"
                + "\"main\":{\"temp\":7.5,\"temp_min\":6.1,\"temp_max\":8.9},\"dt\":1700000000,"
                + "\"sys\":{\"country\":\"GB\"},\"weather\":[{\"id\":501,\"main\":\"Rain\",\"description\":\"moderate rain\"}]},"
                + "{\"id\":6058560,\"name\":\"London\",\"coord\":{\"lat\":42.9834,\"lon\":-81.233},"
                + "\"main\":{\"temp\":-2.0,\"temp_min\":-3.0,\"temp_max\":-1.0},\"dt\":1700000000,"
                + "\"sys\":{\"country\":\"CA\"},\"weather\":[{\"id\":731,\"main\":\"Dust\",\"description\":\"dust\"}]}]})";

        List<LocalWeatherBean> cities = WeatherPresenterImpl.parseCities(body);

        assertEquals(2, cities.size());
        LocalWeatherBean london = cities.get(0);
        assertEquals("London", london.getCityName());
        assertEquals("GB", london.getCountryName());
        assertEquals(2643743, london.getCityId());
        // A delta of 0 requires exactly the value written in the text.
        assertEquals(7.5, london.getCurrTemp(), 0);
        assertEquals(8.9, london.getMaxTemp(), 0);
        assertEquals(6.1, london.getMinTemp(), 0);
        assertEquals(51.5085, london.getLatitude(), 0);
        // The weather ids 501 and 731 are expected to map to watch codes 2 and 1.
        assertEquals(2, london.getWeatherCode());
        assertEquals(1, cities.get(1).getWeatherCode());
        assertEquals("CA", cities.get(1).getCountryName());
    }
}
