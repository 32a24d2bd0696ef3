/*
 * Formats distances and paces in metric or imperial units depending on the stored CURR_UNIT
 * preference, where 0, also the default, means metric. Imperial distances are multiplied by
 * 0.6213712 to convert kilometres to miles, and imperial paces are divided by it to turn seconds
 * per kilometre into seconds per mile.
 */
package app.util;

import com.intersales.denverbfh14.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

public final class UnitFormatter {

    public static final String formatDistance(float f) {
        DecimalFormat df;
        DecimalFormatSymbols decimalFormatSymbols;
        if (isMetricUnit()) {
            df = new DecimalFormat("0.00");
            decimalFormatSymbols = new DecimalFormatSymbols();
        } else {
            f *= 0.6213712f;
            df = new DecimalFormat("0.00");
            decimalFormatSymbols = new DecimalFormatSymbols();
        }
        // The decimal separator is forced to a dot in every locale; for example 3.456 km gives
        // 3.46 in metric, and 2.147 miles gives 2.15 in imperial.
        decimalFormatSymbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(decimalFormatSymbols);
        String formatted = df.format(Float.valueOf(f));
        return formatted;
    }

    public static final boolean isMetricUnit() {
        return PreferenceHelper.PreferenceStore.getInt("CURR_UNIT", 0) == 0;
    }

    public static final String getDistanceUnit() {
        return (isMetricUnit() ? AppContext.INSTANCE.getString(R.string.kmdistanceunit) : AppContext.INSTANCE.getString(R.string.imdistanceunit));
    }

    public static final String convertDistanceValue(float f) {
        // Unlike formatDistance, the converted value is not rounded.
        return String.valueOf(isMetricUnit() ? f : f * 0.6213712f);
    }

    public static final String getPaceUnit() {
        // The imperial pace unit reuses the imdistanceunit string, the same as the imperial
        // distance unit.
        return (isMetricUnit() ? AppContext.INSTANCE.getString(R.string.sport_chart_pace_unit_km) : AppContext.INSTANCE.getString(R.string.imdistanceunit));
    }

    public static final String formatPace(float f) {
        // Paces above 216000 seconds, which is 60 hours per unit, print as 00'00".
        if (f > ((float) 216000)) {
            return "00'00\"";
        }
        float f2 = isMetricUnit() ? f : f / 0.6213712f;
        // For example 330 gives 05'30" in metric, while imperial turns it into 531.08, giving
        // 08'51"; minutes above 99 print with more than two digits.
        int seconds = (int) (f2 % 60);
        int minutes = (int) (f2 / 60);
        String s = String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes)}, 1));
        String s2 = String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(seconds)}, 1));
        return s + "'" + s2 + "\"";
    }
}
