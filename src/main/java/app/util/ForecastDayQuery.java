/*
 * Kotlin one-argument function object that adds filters to a Realm query using the date of the
 * forecast day captured at construction. The untyped invoke casts its argument and returns Unit.
 */
package app.util;

import com.dradanor.orunningplus.bean.WeatherForecastEntiy;

import io.realm.RealmQuery;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ForecastDayQuery extends Lambda implements Function1 {

    public final WeatherForecastEntiy.CityBean.ForecastBean.ForecastDayBean forecastDay;

    @Override
    public Object invoke(Object query) {
        this.invoke((RealmQuery) query);
        return Unit.INSTANCE;
    }

    // Restricts the query to non-future entries on the forecast day's date
    public void invoke(RealmQuery query) {
        query.b("isfuture", Boolean.FALSE);
        String forecastDate = this.forecastDay.getForecastDate();
        // A null forecast date throws NullPointerException after the first filter has been added
        // but before the date filter is added.
        Objects.requireNonNull(forecastDate);
        query.e("date", forecastDate);
    }

    public ForecastDayQuery(WeatherForecastEntiy.CityBean.ForecastBean.ForecastDayBean forecastDay) {
        // Arity 1 matches the single argument of Function1.
        super(1);
        this.forecastDay = forecastDay;
    }
}
