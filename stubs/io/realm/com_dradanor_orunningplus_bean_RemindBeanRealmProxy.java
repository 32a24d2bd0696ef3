package io.realm;

import com.dradanor.orunningplus.bean.RemindBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

/** Stand-in for the proxy Realm's annotation processor makes for RemindBean: a RemindBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_RemindBeanRealmProxy extends RemindBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(RemindBean.class);

    public static final class RemindBeanColumnInfo extends ColumnInfo {
        public long bleMacIndex, remindIndex, typeIndex, openIndex, startHourIndex, startMinuteIndex,
                endHourIndex, endMinuteIndex, repeatIndex, IntervalIndex, thresholdIndex;

        public RemindBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "RemindBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final RemindBeanColumnInfo columnInfo = (RemindBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$bleMac() { return proxyState.get(columnInfo.bleMacIndex); }
    @Override public void realmSet$bleMac(String value) { proxyState.set(columnInfo.bleMacIndex, value); }
    @Override public boolean realmGet$remind() { return proxyState.get(columnInfo.remindIndex); }
    @Override public void realmSet$remind(boolean value) { proxyState.set(columnInfo.remindIndex, value); }
    @Override public Integer realmGet$type() { return proxyState.get(columnInfo.typeIndex); }
    @Override public void realmSet$type(Integer value) { proxyState.set(columnInfo.typeIndex, value); }
    @Override public boolean realmGet$open() { return proxyState.get(columnInfo.openIndex); }
    @Override public void realmSet$open(boolean value) { proxyState.set(columnInfo.openIndex, value); }
    @Override public Integer realmGet$startHour() { return proxyState.get(columnInfo.startHourIndex); }
    @Override public void realmSet$startHour(Integer value) { proxyState.set(columnInfo.startHourIndex, value); }
    @Override public Integer realmGet$startMinute() { return proxyState.get(columnInfo.startMinuteIndex); }
    @Override public void realmSet$startMinute(Integer value) { proxyState.set(columnInfo.startMinuteIndex, value); }
    @Override public Integer realmGet$endHour() { return proxyState.get(columnInfo.endHourIndex); }
    @Override public void realmSet$endHour(Integer value) { proxyState.set(columnInfo.endHourIndex, value); }
    @Override public Integer realmGet$endMinute() { return proxyState.get(columnInfo.endMinuteIndex); }
    @Override public void realmSet$endMinute(Integer value) { proxyState.set(columnInfo.endMinuteIndex, value); }
    @Override public String realmGet$repeat() { return proxyState.get(columnInfo.repeatIndex); }
    @Override public void realmSet$repeat(String value) { proxyState.set(columnInfo.repeatIndex, value); }
    @Override public Integer realmGet$Interval() { return proxyState.get(columnInfo.IntervalIndex); }
    @Override public void realmSet$Interval(Integer value) { proxyState.set(columnInfo.IntervalIndex, value); }
    @Override public Integer realmGet$threshold() { return proxyState.get(columnInfo.thresholdIndex); }
    @Override public void realmSet$threshold(Integer value) { proxyState.set(columnInfo.thresholdIndex, value); }
}
