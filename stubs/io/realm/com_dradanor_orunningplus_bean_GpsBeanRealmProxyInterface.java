package io.realm;

import java.util.Date;

/** Stand-in for the accessor interface Realm's annotation processor makes for GpsBean. */
public interface com_dradanor_orunningplus_bean_GpsBeanRealmProxyInterface {
    Integer realmGet$gpsIndex();
    void realmSet$gpsIndex(Integer value);
    Date realmGet$date();
    void realmSet$date(Date value);
    Double realmGet$lon();
    void realmSet$lon(Double value);
    Double realmGet$lat();
    void realmSet$lat(Double value);
    Integer realmGet$height();
    void realmSet$height(Integer value);
    Integer realmGet$distance();
    void realmSet$distance(Integer value);
    Integer realmGet$pace();
    void realmSet$pace(Integer value);
}
