package com.dradanor.orunningplus.bean;

import java.util.List;

/**
 * The weather server's answer to a city search (/data/2.5/find): one current-weather entry per
 * city found.
 */
public class CityEntity {
    private List<WeatherEntity> list;

    public List<WeatherEntity> getList() {
        return list;
    }
}
