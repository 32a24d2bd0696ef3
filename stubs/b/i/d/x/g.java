package b.i.d.x;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Stand-in for Firebase Remote Config under its obfuscated name; c is getString. */
public class g extends FirebaseRemoteConfig {
    public g(Context context) {
        super(context);
    }

    public String c(String key) {
        return getString(key);
    }
}
