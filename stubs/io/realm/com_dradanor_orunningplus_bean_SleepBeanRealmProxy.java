package io.realm;

import com.dradanor.orunningplus.bean.SleepBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/** Stand-in for the proxy Realm's annotation processor makes for SleepBean: a SleepBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_SleepBeanRealmProxy extends SleepBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(SleepBean.class);

    public static final class SleepBeanColumnInfo extends ColumnInfo {
        public long macAddressIndex, dateIndex, subsectionIndex, yearIndex, monthIndex, weekIndex, dayIndex,
                hourIndex, minuteIndex, sleepModeIndex, lightIndex, deepIndex, soberIndex, subTimeIndex;

        public SleepBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "SleepBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final SleepBeanColumnInfo columnInfo = (SleepBeanColumnInfo) proxyState.columnInfo;

    public static SleepBean copyOrUpdate(Realm realm, SleepBeanColumnInfo columnInfo, SleepBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The flags argument is ignored in this stub, while Realm's generated copyOrUpdate passes
        // the import flags on to the copy or update it performs.
        return ProxyState.copyOrUpdate(realm, columnInfo, expectedObjectSchemaInfo, object, update, cache);
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public boolean realmGet$subsection() { return proxyState.get(columnInfo.subsectionIndex); }
    @Override public void realmSet$subsection(boolean value) { proxyState.set(columnInfo.subsectionIndex, value); }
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
    @Override public int realmGet$sleepMode() { return proxyState.get(columnInfo.sleepModeIndex); }
    @Override public void realmSet$sleepMode(int value) { proxyState.set(columnInfo.sleepModeIndex, value); }
    @Override public int realmGet$light() { return proxyState.get(columnInfo.lightIndex); }
    @Override public void realmSet$light(int value) { proxyState.set(columnInfo.lightIndex, value); }
    @Override public int realmGet$deep() { return proxyState.get(columnInfo.deepIndex); }
    @Override public void realmSet$deep(int value) { proxyState.set(columnInfo.deepIndex, value); }
    @Override public int realmGet$sober() { return proxyState.get(columnInfo.soberIndex); }
    @Override public void realmSet$sober(int value) { proxyState.set(columnInfo.soberIndex, value); }
    @Override public int realmGet$subTime() { return proxyState.get(columnInfo.subTimeIndex); }
    @Override public void realmSet$subTime(int value) { proxyState.set(columnInfo.subTimeIndex, value); }
}
