/*
 * Rounds a float to a DecimalFormat pattern by formatting it and parsing the text back, returning
 * the input unchanged if either step fails.
 */
package app.weather.util;

import app.util.AppLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class NumberFormatUtils {
    public static final float formatFloat(float value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        // Default-locale symbols with the separator forced to '.' replace the pattern's symbols so
        // that Float.parseFloat can read the text, e.g. 3.14159 with "0.00" gives 3.14.
        dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        try {
            String formatted = df.format(value);
            float result = Float.parseFloat(formatted);
            return result;
        } catch (Exception e) {
            AppLog.logger.log("数字格式化异常 " + e);
            return value;
        }
    }
}
