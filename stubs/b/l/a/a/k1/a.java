package b.l.a.a.k1;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.dradanor.orunningplus.view.CommonDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shrinker-merged holder of small app helpers: the MD5 digest, the locale of a configuration,
 * setting the locale of resources, running a task in the background, and building the app's
 * dialog.
 */
public final class a {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes. */
    public static String O0(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Locale c0(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    public static void u1(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void M0(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static CommonDialog S(Context context, String title, String message) {
        return new CommonDialog(context, false, false).setTitle(title).setMessage(message);
    }
}
