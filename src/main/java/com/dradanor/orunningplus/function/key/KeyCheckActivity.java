/*
 * Screen for entering a test key and checking it against the server. On the check button, a
 * non-empty key triggers a server-time request through a FirmwareApi built on AppConfig.otaV2Url;
 * the result goes to ServiceTimeConsumer, failures to the shared AuthorizationErrorConsumer, and
 * KeyTestAction receives the entered key as the third subscriber callback. The reset button uses
 * the shared ResetListener, and on open a key saved under TEST_KEY_VALUE is copied into the input.
 */
package com.dradanor.orunningplus.function.key;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.core.ViewIds;
import app.constants.AppConfig;
import app.keycheck.AuthorizationErrorConsumer;
import app.keycheck.KeyTestAction;
import app.keycheck.ServiceTimeConsumer;
import app.net.api.FirmwareApi;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.DateUtils;
import app.util.PreferenceHelper;
import app.util.RetrofitClient;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;

import java.util.HashMap;

public final class KeyCheckActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;
    public HashMap _$_findViewCache;
    /**
     * Seconds timestamp taken once, when the activity object is constructed, not when a check
     * runs.
     */
    public long startTime = DateUtils.helper.currentTimeSeconds();

    @Override
    public void initView() {
        String string = getString(R.string.key_test_check);
        setToolbar(string, true);
        ((Button) findView(ViewIds.btn_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) KeyCheckActivity.this.findView(ViewIds.et_key);
                CharSequence text = editText.getText();
                // A null or empty field shows the cant_null toast and makes no request.
                if (!(text == null || text.length() == 0)) {
                    KeyCheckActivity keyCheckActivity = KeyCheckActivity.this;
                    String key = text.toString();
                    // Fetch the server time first, then test the entered key
                    AppLog.logger.log(" getServiceTime ");
                    FirmwareApi api = RetrofitClient.DEFAULT_INSTANCE.createRetrofit(AppConfig.otaV2Url).create(FirmwareApi.class);
                    // The request carries only the package name and the version code as a string;
                    // the key itself goes to KeyTestAction, not to the server-time call.
                    api.getServiceTime(AppHelper.utils.getPackageName(keyCheckActivity), String.valueOf(AppHelper.utils.getVersionCode(keyCheckActivity)))
                            .subscribeOn(q.a.u0.a.c)
                            .observeOn(q.a.j0.b.a.a())
                            .subscribe(new ServiceTimeConsumer(keyCheckActivity), AuthorizationErrorConsumer.instance, new KeyTestAction(keyCheckActivity, key));
                } else {
                    KeyCheckActivity.this.showToastRes(R.string.cant_null);
                }
            }
        });
        ((Button) findView(ViewIds.btn_reset)).setOnClickListener(ResetListener.INSTANCE);
        // ResetListener only clears the stored key, so the text already in et_key is not touched
        // by a reset.
        String savedKey = PreferenceHelper.INSTANCE.getString("TEST_KEY_VALUE", "");
        // An empty or absent saved key, with default "", leaves the field as the layout sets it.
        if (!(savedKey.length() <= 0)) {
            ((EditText) findView(ViewIds.et_key)).setText(savedKey);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_key_check;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    // Looks views up by id once and caches them
    @Override
    public View findView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
