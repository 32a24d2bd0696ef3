/*
 * Mirrors one forecast answer as nested objects: city holds the id, name, coordinates, the member
 * country and a forecast whose forecastDay list has one entry per day. No constructor or setter
 * assigns any field, so whatever fills them sets the private fields by name. Any level may be
 * null, so a caller walks city, forecast and forecastDay checking each in turn.
 */
package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * The forecast server's answer for one city (wmoforecast_url): the city and its forecast days.
 */
public class WeatherForecastEntiy {
    private CityBean city;

    public CityBean getCity() {
        return city;
    }

    public static class CityBean {
        private int cityId;
        private String cityName;
        /**
         * Coordinates are Strings here, unlike the Doubles of the current-weather answer, so they
         * must be parsed before use.
         */
        private String cityLatitude;
        private String cityLongitude;
        private MemberBean member;
        private ForecastBean forecast;

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCityLatitude() {
            return cityLatitude;
        }

        public String getCityLongitude() {
            return cityLongitude;
        }

        /** The country whose weather service gives the forecast. */
        public MemberBean getMember() {
            return member;
        }

        public ForecastBean getForecast() {
            return forecast;
        }

        public static class MemberBean {
            private String memName;

            public String getMemName() {
                return memName;
            }
        }

        public static class ForecastBean {
            private List<ForecastDayBean> forecastDay;

            public List<ForecastDayBean> getForecastDay() {
                return forecastDay;
            }

            public static class ForecastDayBean {
                private String forecastDate;
                private String weather;
                private String minTemp;
                private String maxTemp;

                /** "yyyy-MM-dd". */
                public String getForecastDate() {
                    return forecastDate;
                }

                public String getWeather() {
                    return weather;
                }

                public String getMinTemp() {
                    return minTemp;
                }

                public String getMaxTemp() {
                    return maxTemp;
                }
            }
        }
    }
}
