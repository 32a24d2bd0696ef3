package k.z;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for a shrinker-merged holder of Play services statics: preconditions, GoogleSignIn and
 * a background runner.
 */
public final class a {
    /** checkArgument */
    public static void g(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** checkNotNull */
    public static <T> T o(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** checkNotEmpty */
    public static String m(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    /** GoogleSignIn.getLastSignedInAccount: the account SignInActivity signed in, or null. */
    public static GoogleSignInAccount z(Context context) {
        Set<String> uris = context.getSharedPreferences(SignInActivity.PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(SignInActivity.EXTRA_SCOPES, null);
        if (uris == null) {
            return null;
        }
        List<Scope> scopes = new ArrayList<>();
        for (String uri : uris) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(null, scopes);
    }

    /** The scopes of a list as an array. */
    public static Scope[] M(List<Scope> scopes) {
        return scopes.toArray(new Scope[0]);
    }

    /** Runs the task on a background thread. */
    public static void b(Runnable task) {
        new Thread(task).start();
    }
}
