package b.i.a.b.g;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Stand-in for the Fitness client options (obfuscated name): the account the data belongs to. */
public final class i_2 {
    public final GoogleSignInAccount account;

    public i_2(Context context, GoogleSignInAccount account) {
        this.account = account;
    }
}
