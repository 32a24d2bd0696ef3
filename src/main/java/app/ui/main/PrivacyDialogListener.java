/*
 * Handles the privacy-policy dialog. OK stores the dialog's version under PP_VERSION and closes
 * the dialog. Cancel leaves the dialog open and starts WebViewActivity with the privacy policy URL
 * from remote config, adjusted to the device language.
 */
package app.ui.main;

import android.app.Activity;
import android.content.Intent;

import app.constants.AppConfig;
import app.util.AppContext;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.view.CommonDialog;

import java.util.Locale;

import s.z.g;

/**
 * 隐私政策弹框
 */
public final class PrivacyDialogListener implements CommonDialog.OnClickBottomListener {

    public PrivacyDialogListener(MainActivity activity,
                                  float version, CommonDialog dialog) {
        this.activity = activity;
        this.version = version;
        this.dialog = dialog;
    }

    public final MainActivity activity;
    public final float version;
    public final CommonDialog dialog;

    @Override
    public void onOkClick() {
        float f = this.version;
        // Only OK records the version; Cancel never writes PP_VERSION.
        PreferenceHelper.INSTANCE.WriteDownToStore("PP_VERSION", f);
        this.dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        AppLog.logger.log("\u8df3\u8f6c\u5230\u7f51\u9875");
        Activity activity = this.activity;
        Intent intent = new Intent(AppContext.AppHolder.getContext(), WebViewActivity.class);
        AppConfig appConfig = AppConfig.INSTANCE;
        // The URL is placed under AppConfig.INTENT_URI_KEY, so the started activity has to read it
        // back with that same key.
        String urlKey = AppConfig.INTENT_URI_KEY;
        OSportApplciation.getRemoteConfig().fetch();
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Locale language codes are lowercase ISO codes, so a device language of "de" gives the
        // suffix "-de.html".
        String suffix = "-" + language + ".html";
        String url = OSportApplciation.getRemoteConfig().getString("privacypolicy_url");
        // 将链接中的 "-xx.html" 替换为当前系统语言
        intent.putExtra(urlKey, g.a(url, "-xx.html", false, 2) ? q.a.s0.a.O(url, "-xx.html", suffix, false, 4) : url);
        activity.startActivity(intent);
    }
}
