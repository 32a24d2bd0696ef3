/*
 * Global app settings, filled once by a static initializer. The OTA URL and the two support
 * addresses come from the remote config. The files directory, package name and file-provider
 * authority come from the application context. Every field is set the first time the class is
 * touched, so both the remote config and the context must already be ready then. Later changes to
 * either are not picked up.
 */
package app.constants;

import app.support.StringFormat;

import com.dradanor.orunningplus.OSportApplciation;

import java.io.File;

public final class AppConfig {
    /**
     * INSTANCE is null; every member is static and is read through the class itself.
     */
    public static final AppConfig INSTANCE = null;
    public static String INTENT_URI_KEY;
    public static String REPORT_FLAG_KEY;
    public static File filesDir;
    public static String fileProviderAuthority;
    public static String feedbackEmail;
    public static String otaV2Url;
    public static String packageName;
    public static String supportEmail;

    static {
        OSportApplciation application = OSportApplciation.emptyInstance;
        // Each remote value is read once here; a value fetched after class load is never seen.
        String otaUrl = OSportApplciation.getRemoteConfig().c("otav2_url");
        s.u.c.h.d(otaUrl, "OSportApplciation.getRem…emoteConfigKey.otav2_url)");
        otaV2Url = otaUrl;
        String androidEmail = OSportApplciation.getRemoteConfig().c("support_email_android");
        s.u.c.h.d(androidEmail, "OSportApplciation.getRem…ey.support_email_android)");
        supportEmail = androidEmail;
        String feedbackAddress = OSportApplciation.getRemoteConfig().c("support_email_feedback");
        s.u.c.h.d(feedbackAddress, "OSportApplciation.getRem…_email_feedback\n        )");
        feedbackEmail = feedbackAddress;
        OSportApplciation.getContext().getPackageName();
        filesDir = OSportApplciation.getContext().getFilesDir();
        String contextPackageName = OSportApplciation.getContext().getPackageName();
        s.u.c.h.d(contextPackageName, "sContext.packageName");
        packageName = contextPackageName;
        // The authority is the package name followed by ".fileprovider", so it follows the
        // installed package instead of a fixed id.
        fileProviderAuthority = StringFormat.appendAndBuild(new StringBuilder(), packageName, ".fileprovider");
        INTENT_URI_KEY = "Intent_URI";
        REPORT_FLAG_KEY = "IS_REPORT";
    }
}
