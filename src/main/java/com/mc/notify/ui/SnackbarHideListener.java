/*
 * Handler for the hide action that SnackbarShower sets on each snackbar it builds. A tap dismisses
 * the snackbar this listener was created with.
 */
package com.mc.notify.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class SnackbarHideListener implements View.OnClickListener {
    private final Snackbar snackbar;
    private final SnackbarShower shower;

    SnackbarHideListener(SnackbarShower shower, Snackbar snackbar) {
        this.shower = shower;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
