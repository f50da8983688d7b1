/*
 * Wraps a Play Billing client for one activity, connecting at construction and reporting
 * readiness, purchase lists, consumptions and errors through a BillingCallback. Queries, consumes
 * and purchase flows go through executeWhenConnected, which defers them until setup succeeds.
 * Query results pass through handlePurchaseResult, which clears the shared purchases list and
 * refills it via onPurchasesUpdated, keeping only purchases whose signature verifies. The history
 * query merges history records with current purchases, acknowledging unacknowledged ones and
 * dropping superseded entries. A main-thread handler posts the caller's callback as a timeout
 * fallback, and each query removes that post when its response arrives.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mc.notify.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import actions.EncodedStrings;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * onError receives every non-OK code from onPurchasesUpdated, including a user cancel; errors
     * from the query methods are not passed here.
     */
    public interface BillingCallback {

        /**
         * The billing client is ready
         */
        void onReady();

        /**
         * Purchases data loaded (or set)
         */
        void onPurchasesLoaded(final List<PurchaseInfo> purchaseInfos);

        /**
         * Confirmation of purchase consumption
         *
         * @param purchaseToken  purchased token
         * @param resultResponse result code
         */
        void onConsumed(final String purchaseToken, final int resultResponse);

        /**
         * Event arises only if there are problems
         *
         * @param resultResponse result code
         */
        void onError(final int resultResponse);
    }

    private final BillingClient billingClient;
    private final BillingCallback listener;
    /**
     * Set by the connection state listener and read by executeWhenConnected; while false, every
     * deferred action starts a fresh connection attempt.
     */
    private boolean connected;
    /**
     * Tokens already submitted for consumption, created lazily on first use; entries are only
     * added, so a token is consumed at most once per manager.
     */
    private Set<String> pendingConsumes;
    private String selectedSku;
    private Activity activity;
    private final boolean allowPending = false;
    private final boolean allowRetry = false;
    /**
     * Verified purchases handed to the callback; handlePurchaseResult clears it before each query
     * result and addVerifiedPurchase appends to it.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Stays -1 until the first setup finishes, then holds the code of the latest setup attempt,
     * successful or not.
     */
    private int lastResponseCode = -1;
    /**
     * Holds only the query timeout callbacks; removeCallbacksAndMessages(null) clears everything
     * posted to it.
     */
    private final Handler mainHandler;

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * The client reports purchase-flow results to this object, and connecting starts right away;
     * onReady fires only if setup returns OK.
     */
    public BillingManager(final Activity activity, final BillingCallback listener) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        startConnection(new Runnable() {@Override public void run() {listener.onReady();}});
    }

    /**
     * Removes from the list the purchases with a SKU in common with toHandle that it supersedes.
     *
     * @return whether any purchase in the list shares a SKU with toHandle
     */
    private boolean removeSuperseded(final List<Purchase> purchases, final Purchase toHandle) {
        boolean result = false;
        if ((purchases != null) && (purchases.size() != 0) && (toHandle != null)) {
            // Matches are collected and removed after the loop, because removing from the list
            // while iterating it would throw ConcurrentModificationException.
            final List<Purchase> toRemove = new ArrayList<>();
            for (final Purchase p : purchases) {
                if (hasCommonSku(p, toHandle)) {
                    try {
                        final PurchaseInfo existInfo = new PurchaseInfo(p);
                        final PurchaseInfo newInfo = new PurchaseInfo(toHandle);
                        // An existing purchase is dropped when the new state is 0, or when the
                        // states match, the existing account id is empty and the new one is not. Since
                        // getState returns 0 for a missing field, a new entry without that field
                        // replaces every entry it shares a SKU with.
                        if (((newInfo.getState() == 0) || (newInfo.getState() == existInfo.getState()))
                                && ((newInfo.getState() == 0)
                                || (TextUtils.isEmpty(existInfo.getAccountId()) && !TextUtils.isEmpty(newInfo.getAccountId())))) {
                            // Example: an existing entry with state 1 and an empty account id, and
                            // a new one with state 1 and account id "a", removes the existing
                            // entry.
                            toRemove.add(p);
                        }
                    } catch (Exception ignored) {
                    }
                    // Set for any shared SKU, even when the entry was kept or its JSON failed to
                    // parse, so the caller still appends toHandle.
                    result = true;
                }
            }
            purchases.removeAll(toRemove);
        }
        return result;
    }

    /**
     * Returns true at the first equal pair of SKUs; null lists, null purchases and null SKUs never
     * count as a match.
     */
    private boolean hasCommonSku(final Purchase p1, final Purchase p2) {
        boolean result = false;
        if ((p1 != null) && (p2 != null) && (p1.getSkus() != null) && (p2.getSkus() != null)) {
            for (final String sku1 : p1.getSkus()) {
                for (final String sku2 : p2.getSkus()) {
                    if ((sku1 == null) || !sku1.equals(sku2)) continue;
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Non-OK results leave the previous list in place and report nothing; only OK clears the list
     * and delivers the new one.
     */
    private void handlePurchaseResult(final BillingResult billingResult, final List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        if ((billingClient != null) && (responseCode == BillingResponseCode.OK)) {
            this.purchases.clear();
            onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * The callback is also posted to run after 10 seconds, so it still runs if no response comes;
     * if the response arrives after that, it runs a second time.
     */
    public void queryPurchases(final Runnable callback) {

        // Clears any fallback still pending from an earlier query, so only the newest query's
        // callback stays scheduled.
        mainHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            mainHandler.postDelayed(callback, 10000);
        }

        executeWhenConnected(new Runnable() {
            public void run() {

                final long time = System.currentTimeMillis();
                if (billingClient == null) {
                    return;
                }

                billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> list) {

                        final int responseCode = billingResult.getResponseCode();
                        mainHandler.removeCallbacksAndMessages(null);
                        handlePurchaseResult(billingResult, list);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same timeout pattern as queryPurchases with a 14 second delay, but chains two calls: history
     * first, then current purchases, with one callback at the end.
     */
    public void queryPurchaseHistory(final Runnable callback) {

        mainHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            mainHandler.postDelayed(callback, 14000);
        }

        executeWhenConnected(new Runnable() {
            public void run() {
                if (billingClient == null) {
                    return;
                }

                billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> list) {

                        final List<Purchase> updates = new ArrayList<>();
                        if (list != null) {
                            for (final PurchaseHistoryRecord record : list) {
                                try {
                                    // Rebuilding a Purchase from the record's JSON and signature
                                    // lets history entries pass the same signature check and
                                    // PurchaseInfo parsing; records the constructor rejects are
                                    // logged and skipped.
                                    final Purchase fake = new Purchase(record.getOriginalJson(), record.getSignature());
                                    updates.add(fake);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Runs only after the history response, so updates is complete before
                        // current purchases are merged into it.
                        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> list) {

                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    // A current purchase is appended only when it shares a SKU
                                    // with a history entry; a current purchase with no matching
                                    // history record is not added.
                                    for (final Purchase p : list) {
                                        if (!p.isAcknowledged()) {
                                            acknowledgePurchase(p);
                                        }
                                        if (removeSuperseded(updates, p)) {
                                            updates.add(p);
                                        }
                                    }

                                }
                                mainHandler.removeCallbacksAndMessages(null);
                                // The current-purchases result decides delivery: if it is not OK,
                                // the merged history is discarded as well.
                                handlePurchaseResult(billingResult, updates);
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The callback runs only on a successful setup; a failed setup records lastResponseCode and
     * nothing retries until the next deferred action.
     */
    public void startConnection(final Runnable callback) {
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next executeWhenConnected call reconnects.
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    connected = true;
                    if (callback != null) {
                        callback.run();
                    }
                }
                lastResponseCode = responseCode;
            }
        });
    }

    public void onIntent(Intent intent) {
    }

    /**
     * Called by the client after a purchase flow and by handlePurchaseResult after a query; in the
     * flow case the list is not cleared first, so new purchases are appended to the previous ones.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        final int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingResponseCode.OK:
                for (final Purchase p : list) {
                    addVerifiedPurchase(p);
                }
                // Delivers the whole accumulated list, not just the purchases in this update.
                listener.onPurchasesLoaded(toPurchaseInfos(purchases));
                break;
            case BillingResponseCode.USER_CANCELED:
                listener.onError(responseCode);
                break;
            default:
                listener.onError(responseCode);
                break;
        }
    }

    /**
     * The acknowledgement response is ignored, so its outcome is never reported to the callback.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        if ((billingClient != null) && !purchase.isAcknowledged()) {
            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
            billingClient.acknowledgePurchase(params,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                    }
                });
        }
    }

    public void acknowledgePurchaseInfo(final PurchaseInfo selected) {
        acknowledgePurchase(selected.getPurchase());
    }

    /**
     * A token already submitted is ignored; onConsumed reports the token returned in the library's
     * response together with its result code.
     */
    public void consumePurchase(final String purchaseToken) {

        // The set is created on the first call, so the duplicate check only applies from the
        // second call on.
        if (pendingConsumes == null) {
            pendingConsumes = new HashSet<>();
        } else if (pendingConsumes.contains(purchaseToken)) {
            return;
        }
        pendingConsumes.add(purchaseToken);

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                listener.onConsumed(purchaseToken, billingResult.getResponseCode());
            }
        };
        executeWhenConnected(new Runnable() {
            public void run() {
                if (billingClient != null) {
                    final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }
            }
        });
    }

    /**
     * Ends the connection only if the client reports it is ready, and releases the activity
     * reference in every case.
     */
    public void disconnect() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
        activity = null;
    }

    /**
     * When not connected, the runnable becomes the setup callback, so it runs only if that setup
     * succeeds and is otherwise dropped.
     */
    private void executeWhenConnected(final Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * A null selection is turned into an empty string on first read and kept.
     */
    public String getSelectedSku() {
        if (selectedSku == null) {
            selectedSku = "";
        }
        return selectedSku;
    }

    public void purchaseInApp(final String sku) {
        launchBillingFlow(sku, null, "inapp");
    }

    /**
     * Builds a five-byte string from shifted constants at each call, using the platform default
     * charset; the result is used as the SKU type in launchBillingFlow.
     */
    private String buildProductKey() {
        return new Object() {
            public int state;

            @Override
            public String toString() {
                byte[] buf = new byte[5];
                buf[0] = (byte) (-1490766178 >>> 4);
                buf[1] = (byte) (-498667980 >>> 12);
                buf[2] = (byte) (-1507942517 >>> 20);
                buf[3] = (byte) (-247971554 >>> 15);
                state = 307771448;
                buf[4] = (byte) (307771448 >>> 7);
                return new String(buf);
            }
        }.toString();
    }

    /**
     * Records sku as selected before connecting; inside the runnable the local list shadows the
     * skuList parameter, so only the single sku is queried.
     */
    public void launchBillingFlow(final String sku, final ArrayList<String> skuList, final String type) {
        selectedSku = sku;
        executeWhenConnected(new Runnable() {
            public void run() {

                if (billingClient == null){
                    Toast.makeText(activity, activity.getString(R.string.failed), Toast.LENGTH_LONG).show();
                    return;
                }

                final List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                final SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(buildProductKey());
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                        // A null or empty details list ends here without launching anything or
                        // reporting an error.
                        if ((list != null) && (list.size() > 0)) {
                            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                            // Replaces the activity's intent with an empty one before the flow
                            // starts.
                            activity.setIntent(new Intent());
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
            }
        });
    }

    /**
     * A purchase that fails verification is dropped silently, with nothing sent to the callback.
     */
    private void addVerifiedPurchase(final Purchase purchase) {
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }

        purchases.add(purchase);
    }

    /**
     * Purchases whose JSON fails to parse are logged and left out, so the result can be shorter
     * than the input.
     */
    private List<PurchaseInfo> toPurchaseInfos(final List<Purchase> purchases) {
        final List<PurchaseInfo> result = new ArrayList<>();
        for (final Purchase p : purchases) {
            try {
                final PurchaseInfo info = new PurchaseInfo(p);
                result.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void log(final String tag, final String message) {
    }

    /**
     * Accepts the purchase if either of the two key strings verifies it; an IOException while
     * verifying counts as invalid.
     */
    private boolean isSignatureValid(final String signedData, final String signature) {
        try {
            return SignatureVerifier.verifyPurchase(EncodedStrings.getLongString(), signedData, signature) ||
                    SignatureVerifier.verifyPurchase(EncodedStrings.getExtraLongString(), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

}
