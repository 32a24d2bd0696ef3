/*
 * Screen where the user types a suggestion and sends it by email. Tapping the submit card reads
 * the message field, rejects an empty one with a toast, and otherwise opens a mail chooser
 * addressed to the remote-config support_email_feedback value with the message as body. Views come
 * from a lazily filled per-activity cache in findView.
 */
package com.dradanor.orunningplus.function.help.suggestion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import app.core.ViewIds;
import app.util.AppHelper;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.base.BaseActivity;

import java.util.HashMap;

public final class GiveSuggestionActivity extends BaseActivity {
    /**
     * Id-to-view cache, created on the first findView call.
     */
    public HashMap _$_findViewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_give_suggestion;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        String string = getString(R.string.give_suggestion);
        setToolbar(string, true);
        ((CardView) findView(ViewIds.cd_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GiveSuggestionActivity giveSuggestionActivity = GiveSuggestionActivity.this;
                EditText editText = (EditText) giveSuggestionActivity.findView(ViewIds.et_message);
                String message = editText.getText().toString();
                // Only a zero-length message is rejected; text made of spaces passes and is sent
                // as typed.
                if (message.length() == 0) {
                    giveSuggestionActivity.showToastRes(R.string.tip_describe);
                    return;
                }
                Activity activity = giveSuggestionActivity;
                // Compose a feedback mail to the configured support address
                Intent intent = new Intent("android.intent.action.SENDTO");
                String supportEmail = OSportApplciation.getRemoteConfig().getString("support_email_feedback");
                AppLog.logger.log("sendMail " + supportEmail);
                // SENDTO with a bare mailto: URI limits targets to apps that handle mail links;
                // the recipient travels in the EMAIL extra.
                intent.setData(Uri.parse("mailto:"));
                // EXTRA_EMAIL takes a string array, here holding one address.
                intent.putExtra("android.intent.extra.EMAIL", new String[]{supportEmail});
                intent.putExtra("android.intent.extra.TEXT", message);
                // Subject is " Android " followed by the app name, leading space included.
                intent.putExtra("android.intent.extra.SUBJECT", " Android " + AppHelper.utils.getAppName(activity));
                // Wrapped in a chooser titled with choose_email, so the user picks the mail app.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_email)));
            }
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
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
