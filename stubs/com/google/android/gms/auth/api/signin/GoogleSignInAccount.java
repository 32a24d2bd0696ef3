package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * Stand-in for the Play services GoogleSignInAccount: the account that signed in through
 * internal.SignInActivity, under the obfuscated field names the code reads (d = email, y = granted
 * scopes).
 */
public final class GoogleSignInAccount {
    public final String d;
    public final List<Scope> y;

    public GoogleSignInAccount(String email, List<Scope> scopes) {
        d = email;
        y = scopes;
    }
}
