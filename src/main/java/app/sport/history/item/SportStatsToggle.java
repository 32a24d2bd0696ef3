/*
 * Fills the bottom figure of a sport history row with either calories or distance.
 * updateStats(true) hides the pace and kcal views, writes the calories with a dot separator and
 * sets the calorie unit. updateStats(false) shows those views again and writes the distance,
 * converted to miles when the saved unit preference is 1. As a Kotlin Function1, invoke forwards
 * its Boolean argument to updateStats.
 */
package app.sport.history.item;

import android.view.View;
import android.widget.TextView;

import app.util.AppContext;
import app.util.PreferenceHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import app.support.StringFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The views and the record are final fields set once in the constructor. Any of the views and the
 * holder may be null, and each one is checked before use.
 */
public final class SportStatsToggle extends Lambda implements Function1 {
    public final ThemeTextView tvPace;
    public final ThemeTextView tvKcal;
    public final SportBean sport;
    public final ThemeTextView tvKm;
    public final BaseViewHolder helper;
    public final SportBean item;

    /*
    * 设置底部步速 卡路里 距离 模块
    * */
    public final void updateStats(boolean showSportCalorie) {
        float number;
        DecimalFormat df;
        String distanceUnit;
        String format1;
        if (showSportCalorie) {
            TextView textView = tvPace;
            if (textView != null) {
                // INVISIBLE, rather than GONE, keeps the pace and kcal views taking up their space
                // in the layout while hidden.
                textView.setVisibility(View.INVISIBLE);
            }
            TextView textView1 = tvKcal;
            if (textView1 != null) {
                textView1.setVisibility(View.INVISIBLE);
            }

            final BaseViewHolder viewHolder = helper;
            if (viewHolder != null) {
                final float calories = sport.getCalories();
                DecimalFormat decimalFormat = StringFormat.newDecimalFormat
                    ("0.00", "formart", "0.00");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                format1 = decimalFormat.format(Float.valueOf(calories));
                viewHolder.setText(R.id.tv_sport_distance, format1);

            }
            TextView textView2 = tvKm;
            if (textView2 != null) {
                textView2.setText(AppContext.Companion.getString(R.string.caloriesunit));
            }
        } else {
            TextView textView = tvPace;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            TextView textView1 = tvKcal;
            if (textView1 != null) {
                textView1.setVisibility(View.VISIBLE);
            }
            number = sport.getDistance();
            AppContext.Companion appContext = AppContext.Companion;
            distanceUnit = appContext.getString(R.string.kmdistanceunit);
            // CURR_UNIT defaults to 0, which keeps kilometres. A value of 1 scales the distance
            // and swaps the unit text: for example, 10 km becomes 6.213712 and is shown as 6.21.
            if (PreferenceHelper.Companion.getInt("CURR_UNIT", 0) == 1) {
                // kilometres to miles
                number *= 0.6213712f;
                distanceUnit = appContext.getString(R.string.imdistanceunit);
            }

            final BaseViewHolder helperLocal = helper;
            if (helperLocal != null) {
                df = StringFormat.newDecimalFormat
                    ("0.00", "formart", "0.00");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(decimalFormatSymbols);
                format1 = df.format(Float.valueOf(number));

                helperLocal.setText(R.id.tv_sport_distance, format1);

            }
            TextView textView2 = tvKm;
            if (textView2 != null) {
                textView2.setText(distanceUnit);
            }

        }
    }

    public SportStatsToggle(ThemeTextView tvPace, ThemeTextView tvKcal, SportBean sport, ThemeTextView tvKm, BaseViewHolder helper, SportBean item) {
        // An arity of 1 matches Function1, whose single argument invoke passes on.
        super(1);
        this.tvPace = tvPace;
        this.tvKcal = tvKcal;
        this.sport = sport;
        this.tvKm = tvKm;
        this.helper = helper;
        this.item = item;
    }

    @Override
    public Object invoke(Object showSportCalorie) {
        // The argument is cast and unboxed, so a non-Boolean throws ClassCastException and null
        // throws NullPointerException. Returning Unit matches a Kotlin lambda that produces no
        // value.
        this.updateStats((Boolean) showSportCalorie);
        return Unit.INSTANCE;
    }
}
