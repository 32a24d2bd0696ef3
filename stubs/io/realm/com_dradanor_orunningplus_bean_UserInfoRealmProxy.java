/*
 * Unlike Realm's generated proxy, whose accessors first check that the Realm is open and on its
 * thread, each getter and setter here goes straight to the proxy state by column index.
 */
package io.realm;

import com.dradanor.orunningplus.bean.UserInfo;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.Set;

/** Stand-in for the proxy Realm's annotation processor makes for UserInfo: a UserInfo whose fields are those of a row of the store. */
public class com_dradanor_orunningplus_bean_UserInfoRealmProxy extends UserInfo implements RealmObjectProxy {
    /**
     * Column order follows getDeclaredFields, which Java leaves unspecified, while the generated
     * proxy fixes its property order.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = new OsObjectSchemaInfo(UserInfo.class);

    public static final class UserInfoColumnInfo extends ColumnInfo {
        public long nameIndex, iconPathIndex, genderIndex, birthdayIndex, weightIndex, heightIndex,
                bloodPressureIndex, stepGoalIndex, distanceGoalIndex, caloriesGoalIndex, sleepGoalIndex,
                latitudeIndex, longitudeIndex, strideIndex;

        public UserInfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo, "UserInfo");
        }
    }

    private final ProxyState proxyState = new ProxyState();
    private final UserInfoColumnInfo columnInfo = (UserInfoColumnInfo) proxyState.columnInfo;

    /**
     * The import flags are ignored here, while the generated proxy uses them when it builds the
     * stored copy.
     */
    public static UserInfo copyOrUpdate(Realm realm, UserInfoColumnInfo columnInfo, UserInfo object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyState.copyOrUpdate(realm, columnInfo, expectedObjectSchemaInfo, object, update, cache);
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override public String realmGet$name() { return proxyState.get(columnInfo.nameIndex); }
    @Override public void realmSet$name(String value) { proxyState.set(columnInfo.nameIndex, value); }
    @Override public String realmGet$iconPath() { return proxyState.get(columnInfo.iconPathIndex); }
    @Override public void realmSet$iconPath(String value) { proxyState.set(columnInfo.iconPathIndex, value); }
    @Override public int realmGet$gender() { return proxyState.get(columnInfo.genderIndex); }
    @Override public void realmSet$gender(int value) { proxyState.set(columnInfo.genderIndex, value); }
    @Override public java.util.Date realmGet$birthday() { return proxyState.get(columnInfo.birthdayIndex); }
    @Override public void realmSet$birthday(java.util.Date value) { proxyState.set(columnInfo.birthdayIndex, value); }
    @Override public float realmGet$weight() { return proxyState.get(columnInfo.weightIndex); }
    @Override public void realmSet$weight(float value) { proxyState.set(columnInfo.weightIndex, value); }
    @Override public float realmGet$height() { return proxyState.get(columnInfo.heightIndex); }
    @Override public void realmSet$height(float value) { proxyState.set(columnInfo.heightIndex, value); }
    @Override public String realmGet$bloodPressure() { return proxyState.get(columnInfo.bloodPressureIndex); }
    @Override public void realmSet$bloodPressure(String value) { proxyState.set(columnInfo.bloodPressureIndex, value); }
    @Override public int realmGet$stepGoal() { return proxyState.get(columnInfo.stepGoalIndex); }
    @Override public void realmSet$stepGoal(int value) { proxyState.set(columnInfo.stepGoalIndex, value); }
    @Override public float realmGet$distanceGoal() { return proxyState.get(columnInfo.distanceGoalIndex); }
    @Override public void realmSet$distanceGoal(float value) { proxyState.set(columnInfo.distanceGoalIndex, value); }
    @Override public float realmGet$caloriesGoal() { return proxyState.get(columnInfo.caloriesGoalIndex); }
    @Override public void realmSet$caloriesGoal(float value) { proxyState.set(columnInfo.caloriesGoalIndex, value); }
    @Override public int realmGet$sleepGoal() { return proxyState.get(columnInfo.sleepGoalIndex); }
    @Override public void realmSet$sleepGoal(int value) { proxyState.set(columnInfo.sleepGoalIndex, value); }
    @Override public double realmGet$latitude() { return proxyState.get(columnInfo.latitudeIndex); }
    @Override public void realmSet$latitude(double value) { proxyState.set(columnInfo.latitudeIndex, value); }
    @Override public double realmGet$longitude() { return proxyState.get(columnInfo.longitudeIndex); }
    @Override public void realmSet$longitude(double value) { proxyState.set(columnInfo.longitudeIndex, value); }
    @Override public float realmGet$stride() { return proxyState.get(columnInfo.strideIndex); }
    @Override public void realmSet$stride(float value) { proxyState.set(columnInfo.strideIndex, value); }
}
