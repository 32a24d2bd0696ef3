package io.realm;

import com.dradanor.orunningplus.bean.LocalWeatherBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

/** Stand-in for the proxy Realm's annotation processor makes for LocalWeatherBean: a LocalWeatherBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_LocalWeatherBeanRealmProxy extends LocalWeatherBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(LocalWeatherBean.class);

    public static final class LocalWeatherBeanColumnInfo extends ColumnInfo {
        public long idIndex, currTempIndex, maxTempIndex, minTempIndex, weatherCodeIndex, cityNameIndex,
                cityIdIndex, countryNameIndex, weatherNameIndex, weatherDescribeIndex, latitudeIndex,
                longitudeIndex, dateIndex, isfutureIndex;

        public LocalWeatherBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "LocalWeatherBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final LocalWeatherBeanColumnInfo columnInfo = (LocalWeatherBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public int realmGet$id() { return proxyState.get(columnInfo.idIndex); }
    @Override public void realmSet$id(int value) { proxyState.set(columnInfo.idIndex, value); }
    @Override public double realmGet$currTemp() { return proxyState.get(columnInfo.currTempIndex); }
    @Override public void realmSet$currTemp(double value) { proxyState.set(columnInfo.currTempIndex, value); }
    @Override public double realmGet$maxTemp() { return proxyState.get(columnInfo.maxTempIndex); }
    @Override public void realmSet$maxTemp(double value) { proxyState.set(columnInfo.maxTempIndex, value); }
    @Override public double realmGet$minTemp() { return proxyState.get(columnInfo.minTempIndex); }
    @Override public void realmSet$minTemp(double value) { proxyState.set(columnInfo.minTempIndex, value); }
    @Override public int realmGet$weatherCode() { return proxyState.get(columnInfo.weatherCodeIndex); }
    @Override public void realmSet$weatherCode(int value) { proxyState.set(columnInfo.weatherCodeIndex, value); }
    @Override public String realmGet$cityName() { return proxyState.get(columnInfo.cityNameIndex); }
    @Override public void realmSet$cityName(String value) { proxyState.set(columnInfo.cityNameIndex, value); }
    @Override public int realmGet$cityId() { return proxyState.get(columnInfo.cityIdIndex); }
    @Override public void realmSet$cityId(int value) { proxyState.set(columnInfo.cityIdIndex, value); }
    @Override public String realmGet$countryName() { return proxyState.get(columnInfo.countryNameIndex); }
    @Override public void realmSet$countryName(String value) { proxyState.set(columnInfo.countryNameIndex, value); }
    @Override public String realmGet$weatherName() { return proxyState.get(columnInfo.weatherNameIndex); }
    @Override public void realmSet$weatherName(String value) { proxyState.set(columnInfo.weatherNameIndex, value); }
    @Override public String realmGet$weatherDescribe() { return proxyState.get(columnInfo.weatherDescribeIndex); }
    @Override public void realmSet$weatherDescribe(String value) { proxyState.set(columnInfo.weatherDescribeIndex, value); }
    @Override public double realmGet$latitude() { return proxyState.get(columnInfo.latitudeIndex); }
    @Override public void realmSet$latitude(double value) { proxyState.set(columnInfo.latitudeIndex, value); }
    @Override public double realmGet$longitude() { return proxyState.get(columnInfo.longitudeIndex); }
    @Override public void realmSet$longitude(double value) { proxyState.set(columnInfo.longitudeIndex, value); }
    @Override public String realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(String value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public boolean realmGet$isfuture() { return proxyState.get(columnInfo.isfutureIndex); }
    @Override public void realmSet$isfuture(boolean value) { proxyState.set(columnInfo.isfutureIndex, value); }
}
