package io.realm;

import com.dradanor.orunningplus.bean.LocalDialBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

/** Stand-in for the proxy Realm's annotation processor makes for LocalDialBean: a LocalDialBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_LocalDialBeanRealmProxy extends LocalDialBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(LocalDialBean.class);

    public static final class LocalDialBeanColumnInfo extends ColumnInfo {
        public long idIndex, adapterIDIndex, dialNameIndex, dialSizeIndex, dialPreviewPathIndex,
                filePathIndex, appDescribeIndex;

        public LocalDialBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // This stub constructor leaves every index field at its default 0, unlike the class
            // Realm generates, whose constructor looks up each column's index in the object schema
            // by field name.
            super(schemaInfo, "LocalDialBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final LocalDialBeanColumnInfo columnInfo = (LocalDialBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$id() { return proxyState.get(columnInfo.idIndex); }
    @Override public void realmSet$id(String value) { proxyState.set(columnInfo.idIndex, value); }
    @Override public String realmGet$adapterID() { return proxyState.get(columnInfo.adapterIDIndex); }
    @Override public void realmSet$adapterID(String value) { proxyState.set(columnInfo.adapterIDIndex, value); }
    @Override public String realmGet$dialName() { return proxyState.get(columnInfo.dialNameIndex); }
    @Override public void realmSet$dialName(String value) { proxyState.set(columnInfo.dialNameIndex, value); }
    @Override public String realmGet$dialSize() { return proxyState.get(columnInfo.dialSizeIndex); }
    @Override public void realmSet$dialSize(String value) { proxyState.set(columnInfo.dialSizeIndex, value); }
    @Override public String realmGet$dialPreviewPath() { return proxyState.get(columnInfo.dialPreviewPathIndex); }
    @Override public void realmSet$dialPreviewPath(String value) { proxyState.set(columnInfo.dialPreviewPathIndex, value); }
    @Override public String realmGet$filePath() { return proxyState.get(columnInfo.filePathIndex); }
    @Override public void realmSet$filePath(String value) { proxyState.set(columnInfo.filePathIndex, value); }
    @Override public String realmGet$appDescribe() { return proxyState.get(columnInfo.appDescribeIndex); }
    @Override public void realmSet$appDescribe(String value) { proxyState.set(columnInfo.appDescribeIndex, value); }
}
