package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Stand-in for the Play services sign-in screen: a plain stand-in, no Google account service. When
 * it runs it signs in the scopes it was asked for (kept in its preferences, where k.z.a.z reads
 * them) and returns RESULT_OK to the activity that started it.
 */
public final class SignInActivity extends Activity {
    public static final String PREFERENCES = "google_sign_in";
    public static final String EXTRA_SCOPES = "scopes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .putStringSet(EXTRA_SCOPES, new HashSet<>(getIntent().getStringArrayListExtra(EXTRA_SCOPES)))
                .apply();
        setResult(RESULT_OK);
        finish();
    }
}
