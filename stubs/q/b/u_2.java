package q.b;

import android.content.Context;

import java.io.File;

/** Shrinker alias of io.realm.RealmConfiguration, with its Builder. */
public class u_2 extends io.realm.RealmConfiguration {
    u_2(String canonicalPath, long schemaVersion, w_2 migration) {
        super(canonicalPath, schemaVersion, migration);
    }

    /** RealmConfiguration.Builder: set the public fields, then build with a(). */
    public static class a {
        private final Context context;
        /** fileName */
        public String b_4 = "default.realm";
        /** encryptionKey: taken, and unused: the store's file is not encrypted. */
        public byte[] c_3;
        /** schemaVersion */
        public long d;
        /** migration */
        public w_2 e;

        public a(Context context) {
            this.context = context;
        }

        /** build */
        public u_2 a() {
            return new u_2(new File(context.getFilesDir(), b_4).getAbsolutePath(), d, e);
        }
    }
}
