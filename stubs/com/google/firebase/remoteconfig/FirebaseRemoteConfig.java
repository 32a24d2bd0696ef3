package com.google.firebase.remoteconfig;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.regex.Matcher;

import b.i.a.b.m.i_2;
import b.i.d.x.l_2;
import b.i.d.x.r.f;

/**
 * Stand-in for Firebase Remote Config. There is no Remote Config backend here: a fetch brings
 * nothing new, so the values are the in-app defaults that the app sets (R.xml.remote_config_default).
 * When the system property stub.server.url is set (e.g. http://127.0.0.1:8089), a URL value comes
 * back with its scheme://host[:port] replaced by it, so the app's servers are looked for on this
 * machine. Fields under their obfuscated names: a the context, c the executor of settings calls,
 * f the defaults.
 */
public class FirebaseRemoteConfig {
    public final Context a;
    public final Executor c = AsyncTask.THREAD_POOL_EXECUTOR;
    public final Defaults f = new Defaults();
    public volatile l_2 settings;

    public FirebaseRemoteConfig(Context context) {
        a = context;
    }

    /** fetchAndActivate: nothing is fetched, so activating changes nothing (false). */
    public i_2<Boolean> a() {
        return b.i.a.b.d.o.n.b_2.j0(false);
    }

    public i_2<Void> fetch() {
        return b.i.a.b.d.o.n.b_2.j0(null);
    }

    /** The value of the key, "" when it has none. */
    public String getString(String key) {
        f defaults = f.container;
        String value = defaults == null ? "" : defaults.configs.optString(key, "");
        String server = System.getProperty("stub.server.url");
        if (server != null && value.matches("https?://.*")) {
            value = value.replaceFirst("^https?://[^/?#]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
        }
        return value;
    }

    /** The cache of the default values. */
    public static final class Defaults {
        public volatile f container;

        /** put */
        public i_2<f> c(f container) {
            this.container = container;
            return b.i.a.b.d.o.n.b_2.j0(container);
        }
    }
}
