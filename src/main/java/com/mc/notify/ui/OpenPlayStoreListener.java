/*
 * Handles the update dialog's beta-update button. It decodes a fixed Base64 base URL, appends the
 * activity's package name and opens the result with ACTION_VIEW.
 */
package com.mc.notify.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util2.AppUtils;

class OpenPlayStoreListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    OpenPlayStoreListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String baseUrlB64 = "aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vYXBwcy90ZXN0aW5nLw==";
        // Base64.DEFAULT decoding is used. The bytes are turned into a String with the platform
        // default charset.
        byte[] decodedBytes = android.util.Base64.decode(baseUrlB64, android.util.Base64.DEFAULT);
        String baseUrl = new String(decodedBytes);

        try{
            // The URL is the decoded base followed directly by getPackageName(), with nothing
            // added between them.
            dialogRunnable.clickListener.runnable.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl+dialogRunnable.clickListener.runnable.activity.getPackageName())));
        }
        catch (Exception e){
            e.printStackTrace();
            AppUtils.sendMessageNoButtons(dialogRunnable.clickListener.runnable.activity, "Failed to open PlayStore, please download the app manually: "+baseUrl+"com.mc.notify");
        }
    }
}
