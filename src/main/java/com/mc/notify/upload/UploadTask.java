package com.mc.notify.upload;

import android.app.Activity;
import android.os.AsyncTask;

import com.mc.notify.model.UserPreferences;

/**
 * Sends the user's licence data to the licence server to confirm the pro purchase. The server is
 * not here: it always refuses, so nothing is confirmed; the callback is told when the task ends.
 */
public class UploadTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onFinished();
    }

    private final Callback callback;

    public UploadTask(Activity activity, String app, String store, UserPreferences prefs, String key, Callback callback, boolean force) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return false;
    }

    @Override
    protected void onPostExecute(Boolean confirmed) {
        if (callback != null) callback.onFinished();
    }
}
