/*
 * Each accessor reads or writes its column through proxyState, but unlike Realm's generated proxy
 * none first checks that the realm is open and the object is still valid.
 */
package io.realm;

import com.dradanor.orunningplus.bean.GpsBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/** Stand-in for the proxy Realm's annotation processor makes for GpsBean: a GpsBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_GpsBeanRealmProxy extends GpsBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(GpsBean.class);

    public static final class GpsBeanColumnInfo extends ColumnInfo {
        public long gpsIndexIndex, dateIndex, lonIndex, latIndex, heightIndex, distanceIndex, paceIndex;

        public GpsBeanColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "GpsBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final GpsBeanColumnInfo columnInfo = (GpsBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public Integer realmGet$gpsIndex() { return proxyState.get(columnInfo.gpsIndexIndex); }
    @Override public void realmSet$gpsIndex(Integer value) { proxyState.set(columnInfo.gpsIndexIndex, value); }
    @Override public Date realmGet$date() { return proxyState.get(columnInfo.dateIndex); }
    @Override public void realmSet$date(Date value) { proxyState.set(columnInfo.dateIndex, value); }
    @Override public Double realmGet$lon() { return proxyState.get(columnInfo.lonIndex); }
    @Override public void realmSet$lon(Double value) { proxyState.set(columnInfo.lonIndex, value); }
    @Override public Double realmGet$lat() { return proxyState.get(columnInfo.latIndex); }
    @Override public void realmSet$lat(Double value) { proxyState.set(columnInfo.latIndex, value); }
    @Override public Integer realmGet$height() { return proxyState.get(columnInfo.heightIndex); }
    @Override public void realmSet$height(Integer value) { proxyState.set(columnInfo.heightIndex, value); }
    @Override public Integer realmGet$distance() { return proxyState.get(columnInfo.distanceIndex); }
    @Override public void realmSet$distance(Integer value) { proxyState.set(columnInfo.distanceIndex, value); }
    @Override public Integer realmGet$pace() { return proxyState.get(columnInfo.paceIndex); }
    @Override public void realmSet$pace(Integer value) { proxyState.set(columnInfo.paceIndex, value); }
}
