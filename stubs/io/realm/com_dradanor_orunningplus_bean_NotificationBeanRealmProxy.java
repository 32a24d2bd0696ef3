package io.realm;

import com.dradanor.orunningplus.bean.NotificationBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

/** Stand-in for the proxy Realm's annotation processor makes for NotificationBean: a NotificationBean whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_NotificationBeanRealmProxy extends NotificationBean implements RealmObjectProxy {
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(NotificationBean.class);

    public static final class NotificationBeanColumnInfo extends ColumnInfo {
        public long pkgIndex, isOpenIndex;

        public NotificationBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // Leaves both index fields at 0, unlike Realm's generated constructor, which looks
            // each column up in the schema.
            super(schemaInfo, "NotificationBean");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final NotificationBeanColumnInfo columnInfo = (NotificationBeanColumnInfo) proxyState.columnInfo;

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$pkg() { return proxyState.get(columnInfo.pkgIndex); }
    @Override public void realmSet$pkg(String value) { proxyState.set(columnInfo.pkgIndex, value); }
    @Override public Boolean realmGet$isOpen() { return proxyState.get(columnInfo.isOpenIndex); }
    @Override public void realmSet$isOpen(Boolean value) { proxyState.set(columnInfo.isOpenIndex, value); }
}
