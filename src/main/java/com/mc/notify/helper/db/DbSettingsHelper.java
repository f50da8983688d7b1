package com.mc.notify.helper.db;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Home Assistant screen (codes[45] names the free state: its switches are
 * hidden). Answers the app's licence state.
 */
public class DbSettingsHelper {

    public static final int[] codes = LicenseState.table(46, 45);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }

    public static int getStatusCode(int index) {
        return codes[index];
    }
}
