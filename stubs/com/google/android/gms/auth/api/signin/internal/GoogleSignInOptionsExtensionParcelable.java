package com.google.android.gms.auth.api.signin.internal;

/** Stand-in for the Play services sign-in option extension; the code only names it as a map value type. */
public final class GoogleSignInOptionsExtensionParcelable {
}
