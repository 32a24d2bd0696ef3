/*
 * Realm schema migration that upgrades step by step from oldVersion toward newVersion. Step 1→2
 * creates the ECGBean schema with its fields and advances the local version, which lets step 2→3
 * run in the same call. That step adds a float stride field to UserInfo.
 */
package app.db.migration;

import app.util.AppLog;

import java.util.Date;

import q.b.b0;
import q.b.e;
import q.b.w_2;
import q.b.z_2;

import s.u.c.h;

public class AppRealmMigration implements w_2 {
    @Override
    public void a(e realm, long oldVersion, long newVersion) {
        h.e(realm, "realm");
        b0 schema = realm.u;
        long version = oldVersion;
        // Runs when migrating from version 1 to version 2 or later.
        if (version == 1 && newVersion >= 2) {
            schema.c("ECGBean").a("macAddress", String.class).a("date", new Date().getClass()).a("dateStr", String.class).a("ecgDataArr", String.class).a("ppgDataArr", String.class).a("ecgHR", Integer.TYPE).a("ecgSBP", Integer.TYPE).a("ecgDBP", Integer.TYPE).a("healthHrvIndex", Integer.TYPE).a("healthFatigueIndex", Integer.TYPE).a("healthLoadIndex", Integer.TYPE).a("healthBodyIndex", Integer.TYPE).a("healtHeartIndex", Integer.TYPE);
            // Advancing the counter chains the steps: old 1 and new 3 runs both blocks, while old
            // 2 and new 3 runs only the second.
            version++;
        }
        // Runs when version is 2 and the target is 3 or later.
        if (version == 2 && newVersion >= 3) {
            try {
                z_2 userInfoSchema = schema.d("UserInfo");
                if (userInfoSchema != null) {
                    userInfoSchema.a("stride", Float.TYPE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logger.info("UserInfo 添加属性失败  " + oldVersion + ' ' + newVersion);
            }
        }
    }
}
