/*
 * Shows the new-version banner in MainActivity and holds the update details that the dialog chain
 * reads. run changes views, so it must execute on the UI thread. It hides the header buttons,
 * shows the banner with underlined text naming the version, and gives the banner a
 * NewVersionClickListener. That listener, UpdateDialogRunnable and each button listener reach back
 * to this object's message, flags, manualUrl and activity.
 */
package com.mc.notify.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

class NewVersionRunnable implements Runnable {
    /**
     * version is used only for the banner text. The other fields are package-visible because the
     * dialog and its listeners read them.
     */
    final private String version;
    final String message;
    final boolean showBetaUpdate;
    final boolean showStoreUpdate;
    final String manualUrl;
    final MainActivity activity;

    NewVersionRunnable(MainActivity activity, String version, String message, boolean showBetaUpdate, boolean showStoreUpdate, String manualUrl) {
        this.activity = activity;
        this.version = version;
        this.message = message;
        this.showBetaUpdate = showBetaUpdate;
        this.showStoreUpdate = showStoreUpdate;
        this.manualUrl = manualUrl;
    }

    @Override
    public void run() {
        UserPreferences preferences = UserPreferences.getInstance(activity.getApplicationContext());

        // The drawer badge is shown when preferences are null or isNotifyAllDay is false.
        // Otherwise the badge is left unchanged.
        if(preferences==null || preferences.isNotifyAllDay()==false)
            activity.findViewById(R.id.textViewBadgeDrawer).setVisibility(View.VISIBLE);

        activity.findViewById(R.id.headerButtons).setVisibility(View.GONE);
        activity.findViewById(R.id.containerNewAppVersion).setVisibility(View.VISIBLE);

        TextView textView = (TextView) activity.findViewById(R.id.textViewNewAppVersion);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Banner text is the main_menu_get_new_app string, a space, then the version string.
        textView.setText(String.valueOf(activity.getString(R.string.main_menu_get_new_app) + " " + version));

        // The listener keeps this runnable, which is how the dialog later reaches message, the
        // flags and manualUrl.
        activity.findViewById(R.id.containerNewAppVersion).setOnClickListener(new NewVersionClickListener(this));
    }

}
