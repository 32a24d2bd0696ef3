/*
 * Mirrors one current-weather answer: coordinates, a list of conditions, temperatures, the data
 * time, country, city id and name, and an answer code. No constructor or setter assigns any field,
 * so whatever fills them must set the private fields by name, and renaming a field changes what
 * fills it; an absent value leaves null for objects and 0 for numbers.
 */
package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * The weather server's current weather for one place (/data/2.5/weather), metric units.
 */
public class WeatherEntity {
    private CoordBean coord;
    /**
     * weather is a list, so a caller wanting the first condition must handle a null or empty list.
     */
    private List<WeatherBean> weather;
    private MainBean main;
    private long dt;
    private SysBean sys;
    private int id;
    private String name;
    /**
     * cod is a String, so compare it as text, not as a number.
     */
    private String cod;

    public CoordBean getCoord() {
        return coord;
    }

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public MainBean getMain() {
        return main;
    }

    /** Time of the data, in seconds. */
    public long getDt() {
        return dt;
    }

    public SysBean getSys() {
        return sys;
    }

    /** City id. */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Answer code, such as "200", or "429" when the key is over its limit. */
    public String getCod() {
        return cod;
    }

    public static class CoordBean {
        private double lon;
        private double lat;

        public double getLon() {
            return lon;
        }

        public double getLat() {
            return lat;
        }
    }

    public static class WeatherBean {
        private int id;
        private String main;
        private String description;

        /** Condition code, such as 800 for a clear sky. */
        public int getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class MainBean {
        private double temp;
        /**
         * temp_min and temp_max keep their underscores because the field name decides what fills
         * it.
         */
        private double temp_min;
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getTemp_min() {
            return temp_min;
        }

        public double getTemp_max() {
            return temp_max;
        }
    }

    public static class SysBean {
        private String country;

        public String getCountry() {
            return country;
        }
    }
}
