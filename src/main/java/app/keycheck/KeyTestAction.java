/*
 * Sends a key-test request. It concatenates "1", the activity's startTime and the key, then hashes
 * that string with O0. FirmwareApi.testKey is called at otaV2Url with those same values, the hash,
 * the package name and the version code. The response is handled by KeyTestSuccessConsumer,
 * KeyTestErrorConsumer and KeyTestCompleteAction.
 */
package app.keycheck;

import app.constants.AppConfig;
import app.net.api.FirmwareApi;
import app.util.AppHelper;
import app.util.RetrofitClient;

import com.dradanor.orunningplus.bean.TestKeyBean;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;

import java.util.Objects;

import q.a.s_2;

import s.u.c.h;

public final class KeyTestAction implements q.a.n0.a {

    public final KeyCheckActivity activity;
    public final String key;

    public KeyTestAction(KeyCheckActivity keyCheckActivity, String str) {
        this.activity = keyCheckActivity;
        this.key = str;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(this.activity);
        StringBuilder sb = new StringBuilder();
        // The pieces are joined in this order with no separator. For example, startTime 1000 and
        // key "abc" give "11000abc". startTime is read at run time, so whatever
        // ServiceTimeConsumer last stored is used.
        sb.append("1");
        sb.append(this.activity.startTime);
        sb.append(this.key);
        String md5 = b.l.a.a.k1.a.O0(sb.toString());
        h.d(md5, "JavaUtil.md5Decode32(md5Str.toString())");
        s_2<TestKeyBean> c = RetrofitClient.DEFAULT_INSTANCE.createRetrofit(AppConfig.otaV2Url).create(FirmwareApi.class).testKey("1", String.valueOf(this.activity.startTime), this.key, md5, this.activity.getPackageName(), String.valueOf(AppHelper.instance.getVersionCode(this.activity)));
        // A null result at any step of the chain skips subscribing, so none of the three handlers
        // runs.
        if (c != null) {
            s_2<TestKeyBean> subscribeOn = c.subscribeOn(q.a.u0.a.c);
            if (subscribeOn != null) {
                s_2 observeOn = subscribeOn.observeOn(q.a.j0.b.a.a());
                if (observeOn != null) {
                    observeOn.subscribe(new KeyTestSuccessConsumer(this.activity, this.key), KeyTestErrorConsumer.instance, KeyTestCompleteAction.instance);
                }
            }
        }
    }
}
