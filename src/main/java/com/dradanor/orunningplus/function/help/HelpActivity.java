/*
 * Help screen whose three rows open a FAQ web page, the feedback screen and the diagnostics
 * screen. The FAQ row builds its URL at click time from the remote faq_url value, the stored
 * diagnostics result, the connected band's Bluetooth name and the app's package and version code,
 * then hands it to WebViewActivity. After wiring the rows, initView reads
 * issue_fix_promise_display from remote config to decide whether to reveal the fix label. Views
 * are looked up through findView, which fills a per-activity cache.
 */
package com.dradanor.orunningplus.function.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.core.ViewIds;
import app.constants.AppConfig;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity;
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import s.z.g;

/**
 * 帮助页
 */
public final class HelpActivity extends BaseActivity {
    /**
     * Id-to-view cache owned by findView; it stays null until the first lookup creates it.
     */
    public HashMap _$_findViewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        String string = getString(R.string.settings_help);
        setToolbar(string, true);
        ((RelativeLayout) findView(ViewIds.rl_faq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = HelpActivity.this;
                Intent intent = new Intent(activity, WebViewActivity.class);
                OSportApplciation.getRemoteConfig().a();
                // Language-specific page suffix; if getLanguage returned "de", this would be
                // "-de.html".
                String pageSuffix = "-" + AppHelper.utils.getLanguage() + ".html";
                String supportStatus = AppHelper.utils.getRemoteConfig("support_status");
                // The remote support_status is sent only after a stored successful diagnostics
                // run; a missing preference counts as false, so a user who never ran diagnostics
                // sends "0".
                if (!PreferenceHelper.INSTANCE.getBoolean("IS_DIAGNOSTICS_SUCCESS", false)) {
                    supportStatus = "0";
                }
                String bleName = BleService.Companion.getInstance().getDeviceInfo().getBleName();
                // A missing device name becomes empty, so the uppercase and regex steps below
                // never see null and btdevice is sent blank.
                if (bleName == null) {
                    bleName = "";
                }
                // Locale.ROOT keeps the uppercase mapping the same whatever the device language
                // is, so one band name always yields one parameter value.
                Locale locale = Locale.ROOT;
                String upperName = bleName.toUpperCase(locale);
                // Every whitespace character is removed, so a name like "my band 5" becomes
                // "MYBAND5".
                bleName = new Regex("\\s").replace(upperName, "");
                String faqUrl = OSportApplciation.getRemoteConfig().getString("faq_url");
                // Parameters go in a fixed order after a new "?", e.g. faq_url +
                // "?support_status=0&btdevice=MYBAND5&apppkg=...&appver=...".
                String url = faqUrl + "?support_status=" + supportStatus + "&btdevice=" + bleName
                        + "&apppkg=" + AppHelper.utils.getPackageName(AppContext.Companion.getContext())
                        + "&appver=" + AppHelper.utils.getVersionCode(AppContext.Companion.getContext());
                // Swap the placeholder page suffix for the current language
                intent.putExtra(AppConfig.INTENT_URI_KEY, g.a(url, "-xx.html", false, 2) ? q.a.s0.a.O(url, "-xx.html", pageSuffix, false, 4) : url);
                intent.putExtra("activity_action_title", AppContext.Companion.getString(R.string.faq));
                activity.startActivity(intent);
            }
        });
        ((RelativeLayout) findView(ViewIds.rl_feed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HelpActivity.this.navigateTo(FeedBackActivity.class);
            }
        });
        ((RelativeLayout) findView(ViewIds.rl_diagnostics)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HelpActivity.this.navigateTo(DiagnosticsActivity.class);
            }
        });
        // The label is revealed only when the remote value is exactly "1"; any other value leaves
        // it as the layout defines it, since nothing here hides it.
        FirebaseRemoteConfig remoteConfig = OSportApplciation.getRemoteConfig();
        remoteConfig.a();
        String value = remoteConfig.getString("issue_fix_promise_display");
        boolean showFix = false;
        if (Intrinsics.areEqual(value, "1")) {
            showFix = true;
        }
        if (showFix) {
            ThemeTextView themeTextView = (ThemeTextView) findView(ViewIds.ttv_fix);
            // 0 is View.VISIBLE.
            themeTextView.setVisibility(0);
        }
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
        // The map is created lazily on the first call and reused for the activity's lifetime.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A miss goes to findViewById and stores the result; a stored null reads back as a miss,
        // so an absent id is looked up again on every call.
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
