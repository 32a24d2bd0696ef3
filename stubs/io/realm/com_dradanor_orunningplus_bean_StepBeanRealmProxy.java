/*
 * Unlike Realm's generated proxy, whose accessors first check that the Realm is open and on its
 * thread, each getter and setter here goes straight to the proxy state by column index.
 */
package io.realm;

import com.dradanor.orunningplus.bean.StepBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/** Stand-in for the proxy Realm's annotation processor makes for StepBean: a StepBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_StepBeanRealmProxy extends StepBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(StepBean.class);

    public static final class StepBeanColumnInfo extends ColumnInfo {
        public long macAddressIndex, stepIndex, distanceIndex, calorieIndex, isHistoryIndex, dateIndex,
                weekIndex, yearIndex, monthIndex, dayIndex, hourIndex;

        public StepBeanColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "StepBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final StepBeanColumnInfo columnInfo = (StepBeanColumnInfo) proxyState.columnInfo;

    /**
     * The import flags are ignored here, while the generated proxy uses them when it builds the
     * stored copy.
     */
    public static StepBean copyOrUpdate(Realm realm, StepBeanColumnInfo columnInfo, StepBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyState.copyOrUpdate(realm, columnInfo, expectedObjectSchemaInfo, object, update, cache);
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public int realmGet$step() { return proxyState.get(columnInfo.stepIndex); }
    @Override public void realmSet$step(int value) { proxyState.set(columnInfo.stepIndex, value); }
    @Override public float realmGet$distance() { return proxyState.get(columnInfo.distanceIndex); }
    @Override public void realmSet$distance(float value) { proxyState.set(columnInfo.distanceIndex, value); }
    @Override public float realmGet$calorie() { return proxyState.get(columnInfo.calorieIndex); }
    @Override public void realmSet$calorie(float value) { proxyState.set(columnInfo.calorieIndex, value); }
    @Override public boolean realmGet$isHistory() { return proxyState.get(columnInfo.isHistoryIndex); }
    @Override public void realmSet$isHistory(boolean value) { proxyState.set(columnInfo.isHistoryIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public int realmGet$week() { return proxyState.get(columnInfo.weekIndex); }
    @Override public void realmSet$week(int value) { proxyState.set(columnInfo.weekIndex, value); }
    @Override public int realmGet$year() { return proxyState.get(columnInfo.yearIndex); }
    @Override public void realmSet$year(int value) { proxyState.set(columnInfo.yearIndex, value); }
    @Override public int realmGet$month() { return proxyState.get(columnInfo.monthIndex); }
    @Override public void realmSet$month(int value) { proxyState.set(columnInfo.monthIndex, value); }
    @Override public int realmGet$day() { return proxyState.get(columnInfo.dayIndex); }
    @Override public void realmSet$day(int value) { proxyState.set(columnInfo.dayIndex, value); }
    @Override public int realmGet$hour() { return proxyState.get(columnInfo.hourIndex); }
    @Override public void realmSet$hour(int value) { proxyState.set(columnInfo.hourIndex, value); }
}
