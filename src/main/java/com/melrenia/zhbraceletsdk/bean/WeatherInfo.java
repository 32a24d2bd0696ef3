/*
 * Holds one day's weather as five strings: the date, the type, and the current, low and high
 * temperatures. Nothing is parsed as a number, so the temperatures keep whatever format the caller
 * passes.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：WeatherInfo，天气详情实体类
 */

public class WeatherInfo {
    private String WeatherDate;
    private String WeatherHeightTemp;
    private String WeatherLowTemp;
    private String WeatherNowTemp;
    private String WeatherType;

    public WeatherInfo() {

    }

    /**
     * Parameter order is Date, Type, NowTemp, LowTemp, HeightTemp. All of them are String, so
     * swapped low and high values compile and are stored without any error.
     */
    public WeatherInfo(String WeatherDate, String WeatherType, String WeatherNowTemp, String WeatherLowTemp, String WeatherHeightTemp) {
        // The setters run in a different order than the parameters, but each writes only its own
        // field, so the order has no effect.
        this.setWeatherDate(WeatherDate);
        this.setWeatherType(WeatherType);
        this.setWeatherLowTemp(WeatherLowTemp);
        this.setWeatherNowTemp(WeatherNowTemp);
        this.setWeatherHeightTemp(WeatherHeightTemp);
    }

    public String getWeatherDate() {
        return WeatherDate;
    }

    public String getWeatherHeightTemp() {
        return WeatherHeightTemp;
    }

    public String getWeatherLowTemp() {
        return WeatherLowTemp;
    }

    public String getWeatherNowTemp() {
        return WeatherNowTemp;
    }

    public String getWeatherType() {
        return WeatherType;
    }

    public void setWeatherDate(String weatherDate) {
        WeatherDate = weatherDate;
    }

    public void setWeatherHeightTemp(String weatherHeightTemp) {
        WeatherHeightTemp = weatherHeightTemp;
    }

    public void setWeatherLowTemp(String weatherLowTemp) {
        WeatherLowTemp = weatherLowTemp;
    }

    public void setWeatherNowTemp(String weatherNowTemp) {
        WeatherNowTemp = weatherNowTemp;
    }

    public void setWeatherType(String weatherType) {
        WeatherType = weatherType;
    }

    @Override
    public String toString() {
        // Prints HeightTemp before LowTemp, which is the reverse of the constructor's parameter
        // order.
        return "WeatherInfo{" +
                "WeatherDate='" + WeatherDate + '\'' +
                ", WeatherType='" + WeatherType + '\'' +
                ", WeatherNowTemp='" + WeatherNowTemp + '\'' +
                ", WeatherHeightTemp='" + WeatherHeightTemp + '\'' +
                ", WeatherLowTemp='" + WeatherLowTemp + '\'' +
                '}';
    }
}
