/*
 * Builds and shows the new-version alert dialog from the data in the NewVersionRunnable behind its
 * click listener. Cancel and read-more buttons are always added. At most one positive button is
 * added, chosen from the two update flags, manualUrl and DynamicFeatureHelper.isAvailable. Each
 * button listener keeps this runnable so it can reach the activity and the update data.
 */
package com.mc.notify.ui;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

import app.codec2.DynamicFeatureHelper;

class UpdateDialogRunnable implements Runnable {
    final NewVersionClickListener clickListener;

    UpdateDialogRunnable(NewVersionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.runnable.activity, R.style.MyAlertDialogStyle)
                .setMessage(clickListener.runnable.message)
                .setTitle(clickListener.runnable.activity.getString(R.string.dialog_new_version_title))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setNegativeButton(android.R.string.cancel, new CancelListener(this))
                .setNeutralButton(clickListener.runnable.activity.getString(R.string.read_more), new ReadMoreListener(this));


        // The checks run in order. If the beta flag is set and isAvailable is true, the positive
        // button opens the Base64 URL. Otherwise, if the store flag is set and isAvailable is
        // true, it opens the store listing. Otherwise a non-empty manualUrl with isAvailable false
        // adds manual download. Example: beta false, store true, isAvailable false and manualUrl
        // empty gives no positive button.
        if (clickListener.runnable.showBetaUpdate && DynamicFeatureHelper.isAvailable(clickListener.runnable.activity.getApplicationContext())) {
            builder.setPositiveButton(R.string.update, new OpenPlayStoreListener(this));
        } else if (clickListener.runnable.showStoreUpdate && DynamicFeatureHelper.isAvailable(clickListener.runnable.activity.getApplicationContext())) {
            builder.setPositiveButton(R.string.update, new RateAppListener(this));
        } else if(!TextUtils.isEmpty(clickListener.runnable.manualUrl) && !DynamicFeatureHelper.isAvailable(clickListener.runnable.activity.getApplicationContext())){
                // Goto URL
                builder.setPositiveButton(R.string.new_version_manual_download, new ManualDownloadListener(this));
        }
        // Runs on the UI thread because NewVersionClickListener posts this runnable through
        // runOnUiThread.
        builder.show();
    }
}
