/*
 * Reacts to a key-test response. When the data type matches "0" it shows the success toast and
 * stores the key under TEST_KEY_VALUE; otherwise it shows the failure toast and stores "". The key
 * is the one captured when KeyTestAction built the request.
 */
package app.keycheck;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.TestKeyBean;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;

import app.util.PreferenceHelper;

import q.a.n0.g;

import s.u.c.h;

public final class KeyTestSuccessConsumer<T> implements g {

    public final KeyCheckActivity activity;
    public final String key;

    public KeyTestSuccessConsumer(KeyCheckActivity keyCheckActivity, String str) {
        this.activity = keyCheckActivity;
        this.key = str;
    }

    @Override
    public final void accept(Object obj) {
        TestKeyBean.DataBean data;
        TestKeyBean testKeyBean = (TestKeyBean) obj;
        // A null response or null data leaves the toast unshown and the stored value unchanged.
        if (testKeyBean != null && (data = testKeyBean.getData()) != null) {
            String str = "";
            if (h.a(data.getType(), "0")) {
                this.activity.showToastRes(R.string.key_test_success);
                str = this.key;
            } else {
                this.activity.showToastRes(R.string.key_test_faile);
            }
            // A failed test overwrites any earlier stored key with the empty string.
            PreferenceHelper.instance.putString("TEST_KEY_VALUE", str);
        }
    }
}
