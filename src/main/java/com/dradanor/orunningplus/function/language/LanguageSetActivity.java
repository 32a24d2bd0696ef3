/*
 * Language settings screen offering an automatic option that follows the system locale plus a list
 * of fixed languages. initView marks the auto row with a check icon when the stored APP_LANGUAGE
 * is "auto", wires the auto row, and binds a LanguageAdapter over Locales.LANGUAGES to a vertical
 * RecyclerView, with item taps handled by LanguageItemClickListener. Choosing auto stores the
 * preference, clears the saved language and country, applies the system locale where it differs,
 * and sends the user to the main screen only when the locale really changed.
 */
package com.dradanor.orunningplus.function.language;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shared.core.util.locale.LocaleHelper;
import app.core.ViewIds;
import app.constants.Locales;
import app.base.DeviceView;
import app.ui.language.LanguageAdapter;
import app.ui.language.LanguageItemClickListener;
import app.util.AppLog;
import app.util.PreferenceHelper;
import app.locale.LanguageLocale;
import com.sport.app.util.language.LocaleConstants;
import app.locale.LocaleUtils;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.service.BleService;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 语言设置页
 */
public final class LanguageSetActivity extends BaseActivity {
    /**
     * Built in initView from the fixed Locales.LANGUAGES list.
     */
    public LanguageAdapter languageAdapter;
    /**
     * Id-to-view cache owned by findView, created on first use.
     */
    public HashMap _$_findViewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_set;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        PreferenceHelper preferenceHelper = PreferenceHelper.INSTANCE;
        // A missing preference defaults to "auto", so a fresh install shows the check on the auto
        // row; 0 is VISIBLE and 8 is GONE.
        if (Intrinsics.areEqual(preferenceHelper.getString("APP_LANGUAGE", "auto"), "auto")) {
            ImageView imageView = (ImageView) findView(ViewIds.iv_ok);
            imageView.setVisibility(0);
        } else {
            ImageView imageView2 = (ImageView) findView(ViewIds.iv_ok);
            imageView2.setVisibility(8);
        }
        ((RelativeLayout) findView(ViewIds.rl_auto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreferenceHelper.INSTANCE.putString("APP_LANGUAGE", "auto");
                LanguageSetActivity activity = LanguageSetActivity.this;
                // Forget the chosen language and follow the system locale
                LanguageLocale.currentLocale = LocaleConstants.systemLocale;
                boolean changed = false;
                // Removing both keys from the private language_setting store drops any explicit
                // choice; apply writes in the background.
                activity.getSharedPreferences("language_setting", 0).edit().remove("key_language").remove("key_country")
                        .apply();
                // Resources are updated only when the activity's current locale differs from the
                // system locale, e.g. the app showing German on an English system.
                if (!LocaleHelper.getLocale(activity.getResources().getConfiguration()).equals(LocaleConstants.systemLocale)) {
                    LocaleHelper.setLocale(activity.getResources(), LocaleConstants.systemLocale);
                    Application application = LocaleUtils.application;
                    // Application resources are updated separately unless they are the same object
                    // as this activity.
                    if ((Context) activity != application) {
                        LocaleHelper.setLocale(application.getResources(), LocaleConstants.systemLocale);
                    }
                    changed = true;
                }
                BleService.Companion.getInstance();
                DeviceView deviceView = BleService.device;
                if (deviceView != null) {
                    // If a device view is registered, showEmptyView runs on it whether or not the
                    // locale changed.
                    deviceView.showEmptyView();
                }
                AppLog.logger.log("\u5f53\u524dapp\u8bed\u8a00 " + LocaleUtils.getLocale() + ' ');
                // Without a locale change the user stays on this screen and gotoMain is skipped.
                if (changed) {
                    LanguageSetActivity.this.gotoMain();
                }
            }
        });
        this.languageAdapter = new LanguageAdapter(R.layout.item_language, Locales.LANGUAGES);
        this.languageAdapter.openLoadAnimation(4);
        LanguageAdapter languageAdapter = this.languageAdapter;
        languageAdapter.setOnItemClickListener(new LanguageItemClickListener(this));
        RecyclerView recyclerView = (RecyclerView) findView(ViewIds.rv_language);
        // Orientation 1 is vertical, and false keeps items in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        RecyclerView recyclerView2 = (RecyclerView) findView(ViewIds.rv_language);
        LanguageAdapter languageAdapter3 = this.languageAdapter;
        recyclerView2.setAdapter(languageAdapter3);
        // The toolbar title is set after the list is bound.
        String string = getString(R.string.setting_language);
        setToolbar(string, true);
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
