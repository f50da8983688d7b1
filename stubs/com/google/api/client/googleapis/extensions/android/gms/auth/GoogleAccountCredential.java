// Stand-in for the Google Drive client (its server is outside this host): keeps the files in a local folder.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.Collection;

public class GoogleAccountCredential {
    private final Context context;
    private Account account;

    private GoogleAccountCredential(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.account = account;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Account getSelectedAccount() {
        return account;
    }
}
