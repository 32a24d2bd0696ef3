/*
 * Builds Retrofit instances that all share one OkHttpClient. That client has a cookie jar
 * persisted in shared preferences and 30-second connect, read and write timeouts, and it is
 * created once when SingletonHolder loads. createRetrofit takes a base URL, can redirect its
 * origin, and installs Gson conversion plus the RxJava2 and q.a.s_2 call adapter factories.
 */
package app.util;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    public OkHttpClient client;
    public static final RetrofitClient EMPTY = null;
    /**
     * Reading SingletonHolder.INSTANCE here means loading RetrofitClient constructs the client, so
     * AppContext must already hold a context by then.
     */
    public static final RetrofitClient DEFAULT_INSTANCE = SingletonHolder.INSTANCE;

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppContext.INSTANCE.getContext())))
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
        this.client = client;

    }

    public final Retrofit createRetrofit(String baseUri) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // A run points every server at this machine: the system property stub.server.url
        // replaces the scheme, host and port.
        String server = System.getProperty("stub.server.url");
        // The regex matches only the scheme and authority, so the path and query of baseUri are
        // kept, and trailing slashes are stripped from the property first so the path's leading
        // slash is not doubled; a baseUri not starting with http or https is left unchanged.
        builder.baseUrl(server == null ? baseUri : baseUri.replaceFirst("^https?://[^/?#]*", server.replaceAll("/+$", "")));
        builder.client(this.client);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit tries call adapter factories in the order they were added, so RxJava2 gets the
        // first chance to adapt a return type.
        builder.addCallAdapterFactory(q.a.s_2.CALL_ADAPTER_FACTORY);
        Retrofit retrofit = builder.build();
        return retrofit;
    }

    public static final class SingletonHolder {
        public static final RetrofitClient INSTANCE;
        public static final SingletonHolder EMPTY=null;
        static {
            final RetrofitClient retrofitClient = new RetrofitClient();
            INSTANCE = retrofitClient;
        }
    }
}
