/*
 * Each accessor reads or writes its column through proxyState, but unlike Realm's generated proxy
 * none first checks that the realm is open and the object is still valid.
 */
package io.realm;

import com.dradanor.orunningplus.bean.BPBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/** Stand-in for the proxy Realm's annotation processor makes for BPBean: a BPBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_BPBeanRealmProxy extends BPBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(BPBean.class);

    public static final class BPBeanColumnInfo extends ColumnInfo {
        public long macAddressIndex, sbpIndex, dbpIndex, isHistoryIndex, dateIndex, yearIndex, monthIndex,
                weekIndex, dayIndex;

        public BPBeanColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "BPBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final BPBeanColumnInfo columnInfo = (BPBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public int realmGet$sbp() { return proxyState.get(columnInfo.sbpIndex); }
    @Override public void realmSet$sbp(int value) { proxyState.set(columnInfo.sbpIndex, value); }
    @Override public int realmGet$dbp() { return proxyState.get(columnInfo.dbpIndex); }
    @Override public void realmSet$dbp(int value) { proxyState.set(columnInfo.dbpIndex, value); }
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
}
