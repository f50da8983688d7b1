/*
 * Click handler for the snackbar's hide action; each click dismisses the Snackbar passed to the
 * constructor, whichever view was clicked.
 */
package com.mc.notify.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarDismissListener implements View.OnClickListener {
    public final SnackbarShowRunnable owner;
    public final Snackbar snackbar;

    public SnackbarDismissListener(SnackbarShowRunnable owner, Snackbar snackbar) {
        this.owner = owner;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
