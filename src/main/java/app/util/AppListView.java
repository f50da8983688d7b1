/*
 * Callbacks a screen implements to launch activities, end loading and show apps with purchase
 * results.
 */
package app.util;

import android.content.Intent;

import app.billing.PurchaseInfo;
import app.strings5.ResultCallback;

import java.util.List;

public interface AppListView {
    void startActivity(final Intent intent);
    void finishLoading();
    void showApps(ResultCallback<List<PurchaseInfo>> purchaseInfoResultCallback);
}
