package b.i.a.b.b.a.h;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for the Play services GoogleSignInClient (obfuscated name): the context (a_4) and the
 * options (d_4) of a sign-in.
 */
public class a {
    public final Context a_4;
    public final GoogleSignInOptions d_4;

    public a(Activity activity, GoogleSignInOptions options) {
        a_4 = activity;
        d_4 = options;
    }

    /** How sign-in is reached; 1: through the sign-in screen (see g.a_4). */
    public int e() {
        return 1;
    }
}
