package io.realm;

import com.dradanor.orunningplus.bean.SportBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/** Stand-in for the proxy Realm's annotation processor makes for SportBean: a SportBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_SportBeanRealmProxy extends SportBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(SportBean.class);

    public static final class SportBeanColumnInfo extends ColumnInfo {
        public long idIndex, macAddressIndex, dateIndex, modelIndex, timeIndex, sportTimeIndex, stepIndex,
                caloriesIndex, distanceIndex, locationIndex, maxHeartIndex, avgHeartIndex, minHeartIndex,
                maxFrequencyIndex, avgFrequencyIndex, minFrequencyIndex, maxPaceIndex, avgPaceIndex,
                minPaceIndex, heartArrayIndex, paceArrayIndex, frequencyArrayIndex, altitudeArrayIndex,
                speedArrayIndex, yearIndex, monthIndex, dayIndex, weekIndex, deviceTypeIndex;

        public SportBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "SportBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final SportBeanColumnInfo columnInfo = (SportBeanColumnInfo) proxyState.columnInfo;

    public static SportBean copyOrUpdate(Realm realm, SportBeanColumnInfo columnInfo, SportBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The flags argument is ignored in this stub, while Realm's generated copyOrUpdate passes
        // the import flags on to the copy or update it performs.
        return ProxyState.copyOrUpdate(realm, columnInfo, expectedObjectSchemaInfo, object, update, cache);
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public int realmGet$id() { return proxyState.get(columnInfo.idIndex); }
    @Override public void realmSet$id(int value) { proxyState.set(columnInfo.idIndex, value); }
    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public int realmGet$model() { return proxyState.get(columnInfo.modelIndex); }
    @Override public void realmSet$model(int value) { proxyState.set(columnInfo.modelIndex, value); }
    @Override public String realmGet$time() { return proxyState.get(columnInfo.timeIndex); }
    @Override public void realmSet$time(String value) { proxyState.set(columnInfo.timeIndex, value); }
    @Override public long realmGet$sportTime() { return proxyState.get(columnInfo.sportTimeIndex); }
    @Override public void realmSet$sportTime(long value) { proxyState.set(columnInfo.sportTimeIndex, value); }
    @Override public int realmGet$step() { return proxyState.get(columnInfo.stepIndex); }
    @Override public void realmSet$step(int value) { proxyState.set(columnInfo.stepIndex, value); }
    @Override public float realmGet$calories() { return proxyState.get(columnInfo.caloriesIndex); }
    @Override public void realmSet$calories(float value) { proxyState.set(columnInfo.caloriesIndex, value); }
    @Override public float realmGet$distance() { return proxyState.get(columnInfo.distanceIndex); }
    @Override public void realmSet$distance(float value) { proxyState.set(columnInfo.distanceIndex, value); }
    @Override public String realmGet$location() { return proxyState.get(columnInfo.locationIndex); }
    @Override public void realmSet$location(String value) { proxyState.set(columnInfo.locationIndex, value); }
    @Override public int realmGet$maxHeart() { return proxyState.get(columnInfo.maxHeartIndex); }
    @Override public void realmSet$maxHeart(int value) { proxyState.set(columnInfo.maxHeartIndex, value); }
    @Override public int realmGet$avgHeart() { return proxyState.get(columnInfo.avgHeartIndex); }
    @Override public void realmSet$avgHeart(int value) { proxyState.set(columnInfo.avgHeartIndex, value); }
    @Override public int realmGet$minHeart() { return proxyState.get(columnInfo.minHeartIndex); }
    @Override public void realmSet$minHeart(int value) { proxyState.set(columnInfo.minHeartIndex, value); }
    @Override public Integer realmGet$maxFrequency() { return proxyState.get(columnInfo.maxFrequencyIndex); }
    @Override public void realmSet$maxFrequency(Integer value) { proxyState.set(columnInfo.maxFrequencyIndex, value); }
    @Override public Integer realmGet$avgFrequency() { return proxyState.get(columnInfo.avgFrequencyIndex); }
    @Override public void realmSet$avgFrequency(Integer value) { proxyState.set(columnInfo.avgFrequencyIndex, value); }
    @Override public Integer realmGet$minFrequency() { return proxyState.get(columnInfo.minFrequencyIndex); }
    @Override public void realmSet$minFrequency(Integer value) { proxyState.set(columnInfo.minFrequencyIndex, value); }
    @Override public Integer realmGet$maxPace() { return proxyState.get(columnInfo.maxPaceIndex); }
    @Override public void realmSet$maxPace(Integer value) { proxyState.set(columnInfo.maxPaceIndex, value); }
    @Override public Integer realmGet$avgPace() { return proxyState.get(columnInfo.avgPaceIndex); }
    @Override public void realmSet$avgPace(Integer value) { proxyState.set(columnInfo.avgPaceIndex, value); }
    @Override public Integer realmGet$minPace() { return proxyState.get(columnInfo.minPaceIndex); }
    @Override public void realmSet$minPace(Integer value) { proxyState.set(columnInfo.minPaceIndex, value); }
    @Override public String realmGet$heartArray() { return proxyState.get(columnInfo.heartArrayIndex); }
    @Override public void realmSet$heartArray(String value) { proxyState.set(columnInfo.heartArrayIndex, value); }
    @Override public String realmGet$paceArray() { return proxyState.get(columnInfo.paceArrayIndex); }
    @Override public void realmSet$paceArray(String value) { proxyState.set(columnInfo.paceArrayIndex, value); }
    @Override public String realmGet$frequencyArray() { return proxyState.get(columnInfo.frequencyArrayIndex); }
    @Override public void realmSet$frequencyArray(String value) { proxyState.set(columnInfo.frequencyArrayIndex, value); }
    @Override public String realmGet$altitudeArray() { return proxyState.get(columnInfo.altitudeArrayIndex); }
    @Override public void realmSet$altitudeArray(String value) { proxyState.set(columnInfo.altitudeArrayIndex, value); }
    @Override public String realmGet$speedArray() { return proxyState.get(columnInfo.speedArrayIndex); }
    @Override public void realmSet$speedArray(String value) { proxyState.set(columnInfo.speedArrayIndex, value); }
    @Override public int realmGet$year() { return proxyState.get(columnInfo.yearIndex); }
    @Override public void realmSet$year(int value) { proxyState.set(columnInfo.yearIndex, value); }
    @Override public int realmGet$month() { return proxyState.get(columnInfo.monthIndex); }
    @Override public void realmSet$month(int value) { proxyState.set(columnInfo.monthIndex, value); }
    @Override public int realmGet$day() { return proxyState.get(columnInfo.dayIndex); }
    @Override public void realmSet$day(int value) { proxyState.set(columnInfo.dayIndex, value); }
    @Override public int realmGet$week() { return proxyState.get(columnInfo.weekIndex); }
    @Override public void realmSet$week(int value) { proxyState.set(columnInfo.weekIndex, value); }
    @Override public int realmGet$deviceType() { return proxyState.get(columnInfo.deviceTypeIndex); }
    @Override public void realmSet$deviceType(int value) { proxyState.set(columnInfo.deviceTypeIndex, value); }
}
