// Stand-in for Google sign-in (Play services are not on this host): one local account, kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String EXTRA_ACCOUNT = "standin.account";

    /** The sign-in screen: here it picks the one local account. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_ACCOUNT, "user@localhost");
    }
}
