package io.realm;

/** Stand-in for the accessor interface Realm's annotation processor makes for LocalWeatherBean. */
public interface com_dradanor_orunningplus_bean_LocalWeatherBeanRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    double realmGet$currTemp();
    void realmSet$currTemp(double value);
    double realmGet$maxTemp();
    void realmSet$maxTemp(double value);
    double realmGet$minTemp();
    void realmSet$minTemp(double value);
    int realmGet$weatherCode();
    void realmSet$weatherCode(int value);
    String realmGet$cityName();
    void realmSet$cityName(String value);
    int realmGet$cityId();
    void realmSet$cityId(int value);
    String realmGet$countryName();
    void realmSet$countryName(String value);
    String realmGet$weatherName();
    void realmSet$weatherName(String value);
    String realmGet$weatherDescribe();
    void realmSet$weatherDescribe(String value);
    double realmGet$latitude();
    void realmSet$latitude(double value);
    double realmGet$longitude();
    void realmSet$longitude(double value);
    String realmGet$date();
    void realmSet$date(String value);
    boolean realmGet$isfuture();
    void realmSet$isfuture(boolean value);
}
