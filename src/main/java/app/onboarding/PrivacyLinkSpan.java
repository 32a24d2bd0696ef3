/*
 * Opens the privacy policy when the span's text is tapped. It reads privacypolicy_url from the
 * application's remote config, swaps in a suffix built from the device language, and starts an
 * ACTION_VIEW intent from the held activity.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.function.welcome.PrivacyPolicyActivity;

import java.util.Locale;

import app.util.AppLog;

public final class PrivacyLinkSpan extends ClickableSpan {

    public final PrivacyPolicyActivity activity;

    @Override
    public void onClick(View p0) {
        AppLog.logger.log("点击事件");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        OSportApplciation.getRemoteConfig().fetch();
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // For a device set to German this is "-de.html".
        String suffix = "-" + language + ".html";
        String url = OSportApplciation.getRemoteConfig().getString("privacypolicy_url");

        // Replace the "-xx.html" placeholder with the device language
        if (s.z.g.a(url, "-xx.html", false, 2)) {
            url = q.a.s0.a.O(url, "-xx.html", suffix, false, 4);
        }

        intent.setData(Uri.parse(url));
        // Started from the activity given to the constructor.
        this.activity.startActivity(intent);
    }

    public PrivacyLinkSpan(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }
}
