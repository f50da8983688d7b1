// Stand-in for Google sign-in (Play services are not on this host): one local account, kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String PREFS = "google_sign_in_standin";
    static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    /** The sign-in screen's result: the account it carries is stored as the signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (name == null || appContext == null) {
            return Tasks.forException(new Exception("Sign-in cancelled"));
        }
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", name).apply();
        return Tasks.forResult(new GoogleSignInAccount(name));
    }
}
