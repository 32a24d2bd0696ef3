package io.realm;

import com.dradanor.orunningplus.bean.HeartRateBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/** Stand-in for the proxy Realm's annotation processor makes for HeartRateBean: a HeartRateBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_HeartRateBeanRealmProxy extends HeartRateBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(HeartRateBean.class);

    public static final class HeartRateBeanColumnInfo extends ColumnInfo {
        public long macAddressIndex, heartrateIndex, isHistoryIndex, dateIndex, yearIndex, monthIndex,
                weekIndex, dayIndex, hourIndex, minuteIndex, secondIndex;

        public HeartRateBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "HeartRateBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final HeartRateBeanColumnInfo columnInfo = (HeartRateBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public int realmGet$heartrate() { return proxyState.get(columnInfo.heartrateIndex); }
    @Override public void realmSet$heartrate(int value) { proxyState.set(columnInfo.heartrateIndex, value); }
    @Override public boolean realmGet$isHistory() { return proxyState.get(columnInfo.isHistoryIndex); }
    @Override public void realmSet$isHistory(boolean value) { proxyState.set(columnInfo.isHistoryIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public int realmGet$year() { return proxyState.get(columnInfo.yearIndex); }
    @Override public void realmSet$year(int value) { proxyState.set(columnInfo.yearIndex, value); }
    @Override public int realmGet$month() { return proxyState.get(columnInfo.monthIndex); }
    @Override public void realmSet$month(int value) { proxyState.set(columnInfo.monthIndex, value); }
    @Override public int realmGet$week() { return proxyState.get(columnInfo.weekIndex); }
    @Override public void realmSet$week(int value) { proxyState.set(columnInfo.weekIndex, value); }
    @Override public int realmGet$day() { return proxyState.get(columnInfo.dayIndex); }
    @Override public void realmSet$day(int value) { proxyState.set(columnInfo.dayIndex, value); }
    @Override public int realmGet$hour() { return proxyState.get(columnInfo.hourIndex); }
    @Override public void realmSet$hour(int value) { proxyState.set(columnInfo.hourIndex, value); }
    @Override public int realmGet$minute() { return proxyState.get(columnInfo.minuteIndex); }
    @Override public void realmSet$minute(int value) { proxyState.set(columnInfo.minuteIndex, value); }
    @Override public int realmGet$second() { return proxyState.get(columnInfo.secondIndex); }
    @Override public void realmSet$second(int value) { proxyState.set(columnInfo.secondIndex, value); }
}
