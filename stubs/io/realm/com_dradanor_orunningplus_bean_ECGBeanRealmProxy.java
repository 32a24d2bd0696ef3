/*
 * Each accessor reads or writes its column through proxyState, but unlike Realm's generated proxy
 * none first checks that the realm is open and the object is still valid.
 */
package io.realm;

import com.dradanor.orunningplus.bean.ECGBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/** Stand-in for the proxy Realm's annotation processor makes for ECGBean: a ECGBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_ECGBeanRealmProxy extends ECGBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(ECGBean.class);

    public static final class ECGBeanColumnInfo extends ColumnInfo {
        public long macAddressIndex, dateIndex, dateStrIndex, ecgDataArrIndex, ppgDataArrIndex, ecgHRIndex,
                ecgSBPIndex, ecgDBPIndex, healthHrvIndexIndex, healthFatigueIndexIndex, healthLoadIndexIndex,
                healthBodyIndexIndex, healtHeartIndexIndex;

        public ECGBeanColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "ECGBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final ECGBeanColumnInfo columnInfo = (ECGBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$macAddress() { return proxyState.get(columnInfo.macAddressIndex); }
    @Override public void realmSet$macAddress(String value) { proxyState.set(columnInfo.macAddressIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public String realmGet$dateStr() { return proxyState.get(columnInfo.dateStrIndex); }
    @Override public void realmSet$dateStr(String value) { proxyState.set(columnInfo.dateStrIndex, value); }
    @Override public String realmGet$ecgDataArr() { return proxyState.get(columnInfo.ecgDataArrIndex); }
    @Override public void realmSet$ecgDataArr(String value) { proxyState.set(columnInfo.ecgDataArrIndex, value); }
    @Override public String realmGet$ppgDataArr() { return proxyState.get(columnInfo.ppgDataArrIndex); }
    @Override public void realmSet$ppgDataArr(String value) { proxyState.set(columnInfo.ppgDataArrIndex, value); }
    @Override public int realmGet$ecgHR() { return proxyState.get(columnInfo.ecgHRIndex); }
    @Override public void realmSet$ecgHR(int value) { proxyState.set(columnInfo.ecgHRIndex, value); }
    @Override public int realmGet$ecgSBP() { return proxyState.get(columnInfo.ecgSBPIndex); }
    @Override public void realmSet$ecgSBP(int value) { proxyState.set(columnInfo.ecgSBPIndex, value); }
    @Override public int realmGet$ecgDBP() { return proxyState.get(columnInfo.ecgDBPIndex); }
    @Override public void realmSet$ecgDBP(int value) { proxyState.set(columnInfo.ecgDBPIndex, value); }
    @Override public int realmGet$healthHrvIndex() { return proxyState.get(columnInfo.healthHrvIndexIndex); }
    @Override public void realmSet$healthHrvIndex(int value) { proxyState.set(columnInfo.healthHrvIndexIndex, value); }
    @Override public int realmGet$healthFatigueIndex() { return proxyState.get(columnInfo.healthFatigueIndexIndex); }
    @Override public void realmSet$healthFatigueIndex(int value) { proxyState.set(columnInfo.healthFatigueIndexIndex, value); }
    @Override public int realmGet$healthLoadIndex() { return proxyState.get(columnInfo.healthLoadIndexIndex); }
    @Override public void realmSet$healthLoadIndex(int value) { proxyState.set(columnInfo.healthLoadIndexIndex, value); }
    @Override public int realmGet$healthBodyIndex() { return proxyState.get(columnInfo.healthBodyIndexIndex); }
    @Override public void realmSet$healthBodyIndex(int value) { proxyState.set(columnInfo.healthBodyIndexIndex, value); }
    @Override public int realmGet$healtHeartIndex() { return proxyState.get(columnInfo.healtHeartIndexIndex); }
    @Override public void realmSet$healtHeartIndex(int value) { proxyState.set(columnInfo.healtHeartIndexIndex, value); }
}
