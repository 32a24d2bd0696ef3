/*
 * Each accessor reads or writes its column through proxyState, but unlike Realm's generated proxy
 * none first checks that the realm is open and the object is still valid.
 */
package io.realm;

import com.dradanor.orunningplus.bean.DeviceInfo;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/** Stand-in for the proxy Realm's annotation processor makes for DeviceInfo: a DeviceInfo whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_DeviceInfoRealmProxy extends DeviceInfo implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(DeviceInfo.class);

    public static final class DeviceInfoColumnInfo extends ColumnInfo {
        public long idIndex, bleNameIndex, deviceTypeIndex, bleAddressIndex, batteryIndex, platformCodeIndex,
                versionIndex, braceletTypeIndex, isBindIndex, isDFUIndex, dfuBleAddressIndex,
                dfuFilePathIndex, isHandDisConnectIndex, syncDateIndex;

        public DeviceInfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "DeviceInfo");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final DeviceInfoColumnInfo columnInfo = (DeviceInfoColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$id() { return proxyState.get(columnInfo.idIndex); }
    @Override public void realmSet$id(String value) { proxyState.set(columnInfo.idIndex, value); }
    @Override public String realmGet$bleName() { return proxyState.get(columnInfo.bleNameIndex); }
    @Override public void realmSet$bleName(String value) { proxyState.set(columnInfo.bleNameIndex, value); }
    @Override public String realmGet$deviceType() { return proxyState.get(columnInfo.deviceTypeIndex); }
    @Override public void realmSet$deviceType(String value) { proxyState.set(columnInfo.deviceTypeIndex, value); }
    @Override public String realmGet$bleAddress() { return proxyState.get(columnInfo.bleAddressIndex); }
    @Override public void realmSet$bleAddress(String value) { proxyState.set(columnInfo.bleAddressIndex, value); }
    @Override public int realmGet$battery() { return proxyState.get(columnInfo.batteryIndex); }
    @Override public void realmSet$battery(int value) { proxyState.set(columnInfo.batteryIndex, value); }
    @Override public String realmGet$platformCode() { return proxyState.get(columnInfo.platformCodeIndex); }
    @Override public void realmSet$platformCode(String value) { proxyState.set(columnInfo.platformCodeIndex, value); }
    @Override public String realmGet$version() { return proxyState.get(columnInfo.versionIndex); }
    @Override public void realmSet$version(String value) { proxyState.set(columnInfo.versionIndex, value); }
    @Override public String realmGet$braceletType() { return proxyState.get(columnInfo.braceletTypeIndex); }
    @Override public void realmSet$braceletType(String value) { proxyState.set(columnInfo.braceletTypeIndex, value); }
    @Override public boolean realmGet$isBind() { return proxyState.get(columnInfo.isBindIndex); }
    @Override public void realmSet$isBind(boolean value) { proxyState.set(columnInfo.isBindIndex, value); }
    @Override public boolean realmGet$isDFU() { return proxyState.get(columnInfo.isDFUIndex); }
    @Override public void realmSet$isDFU(boolean value) { proxyState.set(columnInfo.isDFUIndex, value); }
    @Override public String realmGet$dfuBleAddress() { return proxyState.get(columnInfo.dfuBleAddressIndex); }
    @Override public void realmSet$dfuBleAddress(String value) { proxyState.set(columnInfo.dfuBleAddressIndex, value); }
    @Override public String realmGet$dfuFilePath() { return proxyState.get(columnInfo.dfuFilePathIndex); }
    @Override public void realmSet$dfuFilePath(String value) { proxyState.set(columnInfo.dfuFilePathIndex, value); }
    @Override public boolean realmGet$isHandDisConnect() { return proxyState.get(columnInfo.isHandDisConnectIndex); }
    @Override public void realmSet$isHandDisConnect(boolean value) { proxyState.set(columnInfo.isHandDisConnectIndex, value); }
    @Override public Date realmGet$syncDate() { return proxyState.get(columnInfo.syncDateIndex); }
    @Override public void realmSet$syncDate(Date value) { proxyState.set(columnInfo.syncDateIndex, value); }
}
