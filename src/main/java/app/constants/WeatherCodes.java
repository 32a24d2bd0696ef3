/*
 * Sorts weather conditions into groups in two separate ways: by numeric condition code and by
 * English description text. The code groups are clear, cloudy, rain and snow. The description
 * groups are clear, dust, rain and snow. Because the two sets of groups differ, a condition can
 * fall into different groups depending on whether it is matched by code or by text.
 */
package app.constants;

import java.util.List;

public final class WeatherCodes {
    public static final WeatherCodes INSTANCE = null;
    public static final List<String> CLEAR_DESCRIPTIONS = s.q.e.j(new String[]{"Sunny Intervals", "No Rain", "Clearing", "Sunny Periods", "Partly Cloudy", "Partly Bright", "Mild", "Bright", "Sunny", "Fair", "Fine", "Clear", "Dry", "Hot", "Warm", "Cool"});
    /**
     * Only the single code 800 counts as clear.
     */
    public static final int[] CLEAR_CODES = {800};
    /**
     * The 80x codes are mixed with the 7xx codes, so every 7xx code listed here is treated as
     * cloudy.
     */
    public static final int[] CLOUDY_CODES = {801, 802, 803, 804, 701, 711, 721, 731, 741, 751, 761, 771, 781, 762};
    /**
     * Besides dust and fog, this list holds cloud and wind words such as "Overcast", "Cloudy" and
     * "Windy", because there is no cloudy description list.
     */
    public static final List<String> DUST_DESCRIPTIONS = s.q.e.j(new String[]{"Sandstorm", "Duststorm", "Sand", "Dust", "Fog", "Mist", "Smoke", "Haze", "Overcast", "Cloudy", "Mostly Cloudy", "Windy", "Squall", "Stormy", "Gale"});
    public static final List<String> RAIN_DESCRIPTIONS = s.q.e.j(new String[]{"Thunderstorms", "Thundershowers", "Storm", "Lightning", "Showers", "Heavy Showers", "Rainshower", "Occasional Showers", "Scattered Showers", "Isolated Showers", "Light Showers", "Freezing Rain", "Rain", "Drizzle", "Light Rain", "Wet", "Humid", "Volcanic Ash"});
    /**
     * Holds the listed codes from the 200s, 300s and 500s; a code that appears in no array belongs
     * to no group.
     */
    public static final int[] RAIN_CODES = {500, 501, 502, 503, 504, 511, 520, 521, 522, 531, 300, 301, 302, 310, 311, 312, 313, 314, 321, 200, 201, 202, 210, 211, 212, 221, 230, 231, 232};
    public static final List<String> SNOW_DESCRIPTIONS = s.q.e.j(new String[]{"Hail", "Blowing", "Snow", "Blizzard", "Snowdrift", "Snowstorm", "Snow Showers", "Flurries", "Snow", "Heavy Snow", "Snowfall", "Light Snow", "Sleet", "Freezing", "Frost", "Cold", "Chilly"});
    public static final int[] SNOW_CODES = {600, 601, 602, 611, 612, 615, 616, 620, 621, 622};
}
