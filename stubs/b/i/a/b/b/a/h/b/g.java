package b.i.a.b.b.a.h.b;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/** Stand-in for the Play services sign-in intent helper (obfuscated name), with its logger a. */
public final class g {
    public static final g a = new g();

    /** The intent that opens the sign-in screen for the options' scopes. */
    public static Intent a(Context context, GoogleSignInOptions options) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.uri);
        }
        return new Intent(context, SignInActivity.class).putStringArrayListExtra(SignInActivity.EXTRA_SCOPES, scopes);
    }

    public void a(String message) {
        Log.d("GoogleSignInCommon", message);
    }
}
