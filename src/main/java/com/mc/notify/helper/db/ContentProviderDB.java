/*
 * Runs the app's statistics database and a set of preference reads and writes behind a content
 * provider, reached only through call() with a string key that picks the operation. Static helpers
 * on the caller side send a key and a Bundle of arguments and retry with pauses while the provider
 * cannot be reached. They then either wait for a reply broadcast on a one-off action or fire and
 * forget. On the provider side, call() first waits for StatisticsManager to finish, then answers
 * inline or runs the work on a new thread and broadcasts the result to the caller's action.
 * Queries travel as where and order strings that the provider parses as JSON, and large result
 * sets come back in pages of 800 that queryAll joins together.
 */
package com.mc.notify.helper.db;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Base64;

import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.StatLogs;
import com.mc.notify.model2.Statistics;

import app.crypto.StatisticsManager;
import app.codec2.AppConstants;
import app.reflect5.MiBandPrefs;
import app.reflect5.ThemePrefs;
import app.strings5.ResultCallback;
import app.util2.AppUtils;

import data.query.OrderClause;
import data.query.Query;
import data.query.WhereClause;

import db.core.EntityDatabase;
import db.core.QueryBuilder;
import db.core.Record;

import data.query.WhereStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only call() does work; the standard query, insert, update and delete entry points return null or
 * 0, so every client must go through the keyed call path.
 */
public class ContentProviderDB extends ContentProvider {

    public static final String TAG = ContentProviderDB.class.getSimpleName();
    /**
     * Every helper in this class sends its calls to this one authority, whether the caller is this
     * process or another.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.mc.notify.DBProvider");
    /**
     * Page size for unbounded queries; the provider fetches 10 rows more than this to tell whether
     * another page exists.
     */
    private static final int MAX_COUNT_RESULT = 800;
    /**
     * Set once the framework attaches this provider in the current process; the retry loops read
     * it to stop early, since a failure then is not just a provider that has not started yet.
     */
    public static boolean providerAttached = false;
    /**
     * Becomes true after the first successful handshake call in callResolverWithRetry, so the
     * handshake runs at most once per process after it succeeds.
     */
    public static boolean initialized = false;
    /**
     * Decoded once at class load; single results, stored records and broadcast payloads are put
     * under this key.
     */
    public static final String payloadKey = new String(Base64.decode("ZGF0YQ==", Base64.DEFAULT));

    @Override
    public boolean onCreate() {
        // Nothing is set up here; readiness is checked on each call() through StatisticsManager
        // instead.
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        providerAttached = true;
    }

    public static Bundle callResolverBlocking(Context context, String method, String arg, Bundle args) {
        return callResolverWithRetry(context, method, arg, args, true);
    }

    /**
     * Swallows every exception so a receiver can be unregistered twice, once by itself on reply
     * and again by the 20 second cleanup in callAndAwait, without failing.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {

        }
    }

    // Calls the provider directly, retrying up to three more times with pauses in between.
    // Gives up after the second attempt if the provider was already attached in this process.
    public static Bundle callWithRetry(Context context, String key, String value, Bundle args) {
        if (context == null) {
            return null;
        }
        try {
            Bundle bundle = context.getContentResolver().call(CONTENT_URI, key, value, args);
            notifyIdUpdate(key, args);
            return bundle;
        } catch (Exception e) {

        }
        try {
            // A first failure is often a provider that is still starting, so the second attempt
            // waits 400 ms; later ones wait 1000 ms each, for four attempts in all.
            Thread.sleep(400);
        } catch (InterruptedException e) {

        }
        // Read after the first pause, so if the provider was attached by then, the second failure
        // is treated as final and null is returned.
        boolean fire = providerAttached;
        try {
            Bundle bundle = context.getContentResolver().call(CONTENT_URI, key, value, args);
            notifyIdUpdate(key, args);
            return bundle;
        } catch (Exception exception) {
            if (fire) {
                return null;
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        try {
            Bundle bundle = context.getContentResolver().call(CONTENT_URI, key, value, args);
            notifyIdUpdate(key, args);
            return bundle;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        try {
            Bundle bundle = context.getContentResolver().call(CONTENT_URI, key, value, args);
            notifyIdUpdate(key, args);
            return bundle;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the caller side after a call with the key whose provider branch deletes a stored
     * record through insertStatistic. It calls clearIdUpdate on the caller's own Record taken from
     * the args, and does nothing for other keys, null args or no record.
     */
    public static void notifyIdUpdate(String key, Bundle args) {
        if (key.equals("452f6be9-e0cb-496d-8960-cb50aeca060a")) {
            if (args != null) {
                Record record = args.getParcelable(payloadKey);
                if (record != null) {
                    record.clearIdUpdate();
                }
            }
        }
    }

    /**
     * Worker-thread path with the same retry timing as callWithRetry (0, 400, 1000 and 1000 ms
     * pauses), but each attempt first makes sure the handshake has run and then goes through
     * dispatchCall. The async flag picks callAndAwait when true, which blocks for the reply, and
     * the fire-and-forget path when false.
     */
    public static Bundle callResolverWithRetry(Context context, String key, String value, Bundle args, boolean async) {
        if (context == null) {
            return null;
        }
        // Blocking on a reply broadcast is not done on the main thread; a direct resolver call
        // with retries is made instead, and the async flag is ignored.
        if (app.util.AppUtils.isOnMainThread()) {
            new StringBuilder().append("ERROR getContentResolverCallAsync main thread ").append(key);
            return callWithRetry(context, key, value, args);
        }
        // Swaps in the application context so that callAndAwait can register its reply receiver,
        // which a context handed to a BroadcastReceiver cannot do.
        if (AppUtils.isReceiverContext(context)) {
            context = context.getApplicationContext();
        }
        try {
            if (!initialized) {
                // Handshake key whose provider branch answers with "1" under payloadKey; if it
                // throws, initialized stays false and the next attempt repeats it.
                context.getContentResolver().call(CONTENT_URI, "62f9efdf-bdf6-48d4-9a70-e1fce9496327", null, new Bundle());
                initialized = true;
            }
            return dispatchCall(context, key, value, args, async);
        } catch (Exception e) {

        }
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {

        }
        // Same early exit as in callWithRetry: once the provider is known to be attached, a second
        // failure returns null instead of waiting two more seconds.
        boolean fire = providerAttached;
        try {
            if (!initialized) {
                context.getContentResolver().call(CONTENT_URI, "62f9efdf-bdf6-48d4-9a70-e1fce9496327", null, new Bundle());
                initialized = true;
            }
            return dispatchCall(context, key, value, args, async);
        } catch (Exception exception) {
            if (fire) {
                return null;
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        try {
            if (!initialized) {
                context.getContentResolver().call(CONTENT_URI, "62f9efdf-bdf6-48d4-9a70-e1fce9496327", null, new Bundle());
                initialized = true;
            }
            return dispatchCall(context, key, value, args, async);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {

        }
        try {
            if (!initialized) {
                context.getContentResolver().call(CONTENT_URI, "62f9efdf-bdf6-48d4-9a70-e1fce9496327", null, new Bundle());
                initialized = true;
            }
            return dispatchCall(context, key, value, args, async);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * When async is false, no receiver is registered; the provider still runs supplier-backed keys
     * on its own thread and broadcasts to an action nobody listens for, and the caller gets an
     * empty Bundle at once.
     */
    public static Bundle dispatchCall(final Context context, final String key, final String value, Bundle args, boolean async) {
        if (async) {
            return callAndAwait(context, key, value, args);
        }
        // Fire and forget: the provider runs the work on its own thread and broadcasts the result.
        final String action = "i_" + UUID.randomUUID().toString();
        // The two keys are written into the caller's own Bundle when one is given, so a reused
        // Bundle keeps them for later calls.
        if (args == null) args = new Bundle();
        args.putString("actionAsync", action);
        args.putBoolean("3b4ff074-0f70-4173-8323-565682d368cb", true);
        context.getContentResolver().call(CONTENT_URI, key, value, args);
        return new Bundle();
    }

    // Asks the provider to answer through a one-off broadcast and waits up to 10 seconds for it.
    public static Bundle callAndAwait(final Context context, final String key, final String value, final Bundle args) {
        final String action = "i_" + UUID.randomUUID().toString();
        final Bundle[] result = new Bundle[1];
        final CountDownLatch lock = new CountDownLatch(1);
        final BroadcastReceiver[] broadcastReceiver = new BroadcastReceiver[1];
        try {
            broadcastReceiver[0] = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context1, Intent intent) {
                    if (intent != null) {

                        if (action.equals(intent.getAction())) {

                            // Only an intent that AppUtils does not flag as foreign is accepted;
                            // others are ignored and the wait goes on.
                            if (!AppUtils.isForeignIntent(intent)) {

                                // The reply is stored before countDown so the waiting thread sees
                                // it once await returns.
                                result[0] = intent.getBundleExtra("data");
                                unregisterReceiver(context, broadcastReceiver[0]);
                                notifyIdUpdate(key, args);
                                try {
                                    lock.countDown();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            // Registering with the app's receiver permission limits which senders can deliver the
            // reply broadcast.
            context.registerReceiver(broadcastReceiver[0], intentFilter, AppConstants.RECEIVER_PERMISSION, null);
        } catch (Exception e) {
            e.printStackTrace();
            return result[0];
        }
        // putString replaces any earlier value, so a Bundle reused across calls, as in queryAll's
        // paging loop, always carries this call's action.
        Bundle callArgs = args != null ? args : new Bundle();
        callArgs.putString("actionAsync", action);
        callArgs.putBoolean("3b4ff074-0f70-4173-8323-565682d368cb", true);
        try {
            context.getContentResolver().call(CONTENT_URI, key, value, callArgs);
        } catch (RuntimeException e) {
            unregisterReceiver(context, broadcastReceiver[0]);
            throw e;
        }
        final Handler handler = new Handler(context.getMainLooper());
        // Cleanup for the case where no reply ever comes. It runs 20 s later on the main looper,
        // after the 10 s wait below has already given up. When the receiver has already removed
        // itself, the second unregister is swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                unregisterReceiver(context, broadcastReceiver[0]);
            }
        }, 20000L);
        try {
            // The await result is not checked; on timeout or interrupt result[0] is still null and
            // that is returned.
            lock.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    /**
     * The provider rebuilds orders in queryStatistics by reading each string as a JSON object with
     * field and order, so OrderClause.toString must produce that form.
     */
    public static ArrayList<String> orderStrings(List<OrderClause> orderClauses) {
        ArrayList<String> orderStr = new ArrayList<>();
        for (OrderClause orderClause : orderClauses) {
            orderStr.add(orderClause.toString());
        }
        return orderStr;
    }

    /**
     * Read back in queryStatistics as JSON objects whose type is whereStatement or where; a string
     * of any other type is skipped there.
     */
    public static ArrayList<String> whereStrings(List<WhereClause> whereClauses) {
        ArrayList<String> whereStr = new ArrayList<>();
        for (WhereClause whereClause : whereClauses) {
            whereStr.add(whereClause.toString());
        }
        return whereStr;
    }

    public static Bundle bundleFromParcelable(Parcelable parcelable) {
        Bundle bundle = new Bundle();
        if (parcelable != null) {
            // Setting the parcelable's class loader lets the Bundle find the custom class when it
            // is unparceled later.
            bundle.setClassLoader(parcelable.getClass().getClassLoader());
            bundle.putParcelable("data", parcelable);
        }
        return bundle;
    }

    public static Bundle bundleFromUri(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", uri);
        return bundle;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> extractParcelables(Bundle bundle, Class<T> cls) {
        if (bundle == null) return new ArrayList<>();
        bundle.setClassLoader(cls.getClassLoader());
        ArrayList<T> parcelablesList = null;
        ArrayList<T> data = bundle.getParcelableArrayList("dataL");
        if (data != null) {
            parcelablesList = bundle.getParcelableArrayList("dataL");
        }
        if (parcelablesList == null) {
            parcelablesList = new ArrayList<>();
        }
        if (bundle.getParcelableArray("data") != null) {
            Collections.addAll(parcelablesList, (T[]) bundle.getParcelableArray("data"));
        }
        return parcelablesList;
    }

    @SuppressWarnings("unchecked")
    public static <T> T extractParcelable(Bundle bundle, Class<T> cls) {
        // Null when the bundle is null or holds nothing under "data"; the unchecked cast means a
        // wrong cls surfaces only as a ClassCastException at the caller.
        if (bundle == null) return null;
        bundle.setClassLoader(cls.getClassLoader());
        return bundle.getParcelable("data") == null ? null : (T) bundle.getParcelable("data");
    }

    // Without an explicit limit, results are returned in pages; "partial" tells the caller to ask for more.
    public static <T extends Record> void queryWithPaging(Bundle bundle, Bundle bundleArgs, QueryBuilder queryBuilder,
                                                          Class<T> cls, ResultCallback<List<T>> resultCallback) {
        List<T> dataList;
        // A missing limit counts as -1, so any query without an explicit positive limit is paged.
        int limit = bundleArgs.getInt("limit", -1);
        if (limit <= 0) {
            // The offset for the page comes from "offsetResult", which queryAll sets, not from the
            // query's own "offset"; a missing key gives 0, the first page.
            int offset = bundleArgs.getInt("offsetResult");
            QueryBuilder pageBuilder = offset > 0 ? queryBuilder.offset(offset) : queryBuilder;
            // Asking for 810 rows shows whether more exist without a count query. For example,
            // with 805 matching rows all 805 come back and partial is true; the client keeps 800
            // and asks again from offset 800.
            dataList = pageBuilder.limit(MAX_COUNT_RESULT + 10).findAll(cls);
            if (dataList.size() > MAX_COUNT_RESULT) {
                bundle.putBoolean("partial", true);
            } else {
                bundle.putBoolean("partial", false);
            }
        } else {
            dataList = queryBuilder.findAll(cls);
        }
        if (resultCallback != null) {
            // The callback sees the list before it is placed in the result Bundle.
            resultCallback.onResult(dataList);
        }
        bundle.putParcelableArrayList("dataL", (ArrayList<? extends Parcelable>) dataList);
    }

    /**
     * Limit and offset are written only when set, so a missing limit reaches queryWithPaging as -1
     * and turns paging on.
     */
    public static Bundle toBundle(Query query) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("where", whereStrings(query.getWheres()));
        bundle.putStringArrayList("order", orderStrings(query.getOrders()));
        if (query.getLimit() != null)
            bundle.putInt("limit", query.getLimit());
        if (query.getOffset() != null)
            bundle.putInt("offset", query.getOffset());
        return bundle;
    }

    /**
     * Blocks for the reply through callAndAwait and returns null on failure or timeout, or when
     * the reply holds nothing under "data".
     */
    public static <T> T queryOne(Context context, String key, Query query, Class<T> cls) {
        Bundle result = callResolverBlocking(context, key, null, toBundle(query));
        if (result == null) {
            return null;
        }
        return extractParcelable(result, cls);
    }

    public static <T extends Record> void queryPaged(Bundle bundle, Bundle bundleArgs, QueryBuilder queryBuilder, Class<T> cls) {
        queryWithPaging(bundle, bundleArgs, queryBuilder, cls, null);
    }

    /**
     * Fetches every matching row in pages of 800. For example, with 2000 rows: the first reply
     * holds 810 and is partial, so 800 are kept. The next call at offsetResult 800 gets 810 and
     * keeps 800. The third call at 1600 gets 400, partial is false and all 400 are kept, for 2000
     * in total. Returns an empty list when context is null; rows gathered so far are kept if a
     * later page call returns null.
     */
    public static <T extends Parcelable> ArrayList<T> queryAll(Context context, String key, Query query, Class<T> cls) {
        ArrayList<T> parcelablesList = new ArrayList<>();
        if (context == null) {
            return parcelablesList;
        }
        Bundle toBundle = toBundle(query);
        Bundle bundle = callResolverBlocking(context, key, null, toBundle);
        if (bundle != null) {
            int start = MAX_COUNT_RESULT;
            ArrayList<T> extract = extractParcelables(bundle, cls);
            // Trimmed to 800 because the extra 10 rows were only fetched to detect more data and
            // will be the head of the next page.
            if (bundle.getBoolean("partial")) {
                parcelablesList.addAll(extract.subList(0, Math.min(extract.size(), MAX_COUNT_RESULT)));
            } else {
                parcelablesList.addAll(extract);
            }
            while (bundle.getBoolean("partial")) {
                // Replaces the page offset in the same request Bundle, so the where, order and
                // limit entries are sent again unchanged.
                toBundle.remove("offsetResult");
                toBundle.putInt("offsetResult", start);
                bundle = callResolverBlocking(context, key, null, toBundle);
                if (bundle == null) {
                    break;
                }
                extract = extractParcelables(bundle, cls);
                parcelablesList.addAll(extract.subList(0, Math.min(extract.size(), MAX_COUNT_RESULT)));
                start = start + MAX_COUNT_RESULT;
            }
        }
        return parcelablesList;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    /**
     * Holds the work for one key so call() can either run it inline or hand it to a background
     * thread that broadcasts the result.
     */
    public abstract static class BundleSupplier {
        public abstract Bundle get();
    }

    /**
     * Returns an empty Bundle when there is no context or StatisticsManager has not finished.
     * Preference and theme keys are handled inline and answered directly. The statistics update,
     * the record delete and every unlisted key run as query keys through a supplier.
     */
    @Override
    public Bundle call(final String key, String str, final Bundle bundle){
        Bundle result = new Bundle();
        if (getContext() == null) {
            return result;
        }
        if (!StatisticsManager.getInstance().isFinished()) {
            // Only when setup has been pending for more than 30 seconds is a new setup started on
            // a background thread; this call still returns the empty Bundle, so the caller sees no
            // data.
            if ((System.currentTimeMillis() - StatisticsManager.getInstance().getStartTime()) > 1000 * 30) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().setup(ContentProviderDB.this.getContext(), true);
                    }
                }).start();
            }
            return result;
        }
        String actionAsync = null;
        boolean asyncCall = false;
        if (bundle != null) {
            try {
                // The class loader is set before any parcelable is read from the arguments, so app
                // model classes such as Record can be unparceled.
                bundle.setClassLoader(getContext().getClassLoader());
            } catch (Exception ignored) {
            }
            actionAsync = bundle.getString("actionAsync");
            asyncCall = bundle.getBoolean("3b4ff074-0f70-4173-8323-565682d368cb", false);
        }
        if (bundle != null) {
            try {
                bundle.setClassLoader(getContext().getClassLoader());
            } catch (Exception ignored) {
            }
        }
        BundleSupplier supplier = null;
        try {
            // Branches that set a supplier can answer through a broadcast; the preference branches
            // always put their answer, if any, straight into the returned Bundle.
            if (key.equals("34a857d4-97b5-4002-b6d3-57b0f6f3b38b")) {
                supplier = new BundleSupplier() {
                    @Override
                    public Bundle get() {
                        return updateStatistic(bundle);
                    }
                };
            } else if (key.equals("452f6be9-e0cb-496d-8960-cb50aeca060a")) {
                supplier = new BundleSupplier() {
                    @Override
                    public Bundle get() {
                        return insertStatistic(bundle);
                    }
                };
            } else if (key.equals("62f9efdf-bdf6-48d4-9a70-e1fce9496327")) {
                // Answer to the handshake sent by callResolverWithRetry before its first real
                // call.
                result.putString(payloadKey, "1");
            } else if (key.equals("6ce31288-5c78-4922-b66f-780935bc879b")) {
                // Preference branches read bundle without a null check; a null bundle throws, the
                // catch below sets the result to null, and the caller gets null.
                MiBandPrefs.putLong(getContext(), bundle.getString("key", ""), bundle.getLong("value", 0));
            } else if (key.equals("064ede83-1a50-471b-8c3c-ce8585d105e9")) {
                MiBandPrefs.putBoolean(getContext(), bundle.getString("key", ""), bundle.getBoolean("value", false));
            } else if (key.equals("ce7077cc-b802-49cb-b2e3-44206d5c8bfb")) {
                MiBandPrefs.putString(getContext(), bundle.getString("key", ""), bundle.getString("value", ""));
            } else if (key.equals("72b3029c-32bc-4707-9ab0-6a05e4780143")) {
                result.putLong(payloadKey, MiBandPrefs.getLong(getContext(), bundle.getString("key", "")));
            } else if (key.equals("2ef41de0-a04c-42db-9acd-4f8b165e42c7")) {
                result.putBoolean(payloadKey, MiBandPrefs.getBooleanOrFalse(getContext(), bundle.getString("key", "")));
            } else if (key.equals("a712891d-7314-417e-9c75-3df549d57bf1")) {
                result.putString(payloadKey, MiBandPrefs.getString(getContext(), bundle.getString("key", "")));
            } else if (key.equals("2cba72d1-de54-4b6c-b89c-5e8b9296ed05")) {
                result.putLong(payloadKey, MiBandPrefs.getLastAutoBackup(getContext()));
            } else if (key.equals("89ab1787-2361-498a-90ed-73fdb2daac28")) {
                result.putLong(payloadKey, MiBandPrefs.getLastGDriveBackup(getContext()));
            } else if (key.equals("ae68f8c9-87a8-4c0a-95c1-52968e9becb9")) {
                MiBandPrefs.setLastAutoBackup(getContext(), 0L);
            } else if (key.equals("429c9530-6bbb-4fa4-af92-49a14b46f8be")) {
                // Stores a last-backup time set back from the current time by a fixed offset,
                // whereas the branch above stores 0.
                MiBandPrefs.setLastAutoBackup(getContext(), new Date().getTime() - 171000000L);
            } else if (key.equals("253ed4bd-58a2-439c-a1a9-0db386c71085")) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(ThemePrefs.empty, 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The value arrives as "theme" but is stored as "theme2"; the matching read branch
                // returns it under "theme" again, with 0 when never set.
                edit.putInt("theme2", bundle.getInt("theme"));
                edit.apply();
            } else if (key.equals("b74dcffc-0ead-43b6-ba13-20265f864626")) {
                result.putInt("theme", getContext().getSharedPreferences(ThemePrefs.empty, 0).getInt("theme2", 0));
            } else if (key.equals("832c9d95-3ab3-4f2d-b7d7-9007c9a75ee1")) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(ThemePrefs.empty, 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("themeText", bundle.getInt("themeText"));
                edit.apply();
            } else if (key.equals("435cc23d-a4ff-4d1c-8b10-68d444810b7b")) {
                result.putInt("themeText", getContext().getSharedPreferences(ThemePrefs.empty, 0).getInt("themeText", 0));
            } else if (key.equals("c5c1cc81-8190-4c4d-9c78-36fcd2459066")) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(ThemePrefs.empty, 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("themeBackground", bundle.getInt("themeBackground"));
                edit.apply();
            } else if (key.equals("223f7751-43de-4c5b-9fd2-e750841b5fed")) {
                result.putInt("themeBackground", getContext().getSharedPreferences(ThemePrefs.empty, 0).getInt("themeBackground", 0));
            } else {
                // Any unlisted key is treated as a query; queryStatistics returns an empty Bundle
                // for keys it does not know, and a parse or null-argument error gives null.
                supplier = new BundleSupplier() {
                    @Override
                    public Bundle get() {
                        Bundle result = null;
                        try {
                            result = queryStatistics(key, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                };
            }
        } catch (Exception e) {
            result = null;
        }
        // Background work needs both the flag and an action to reply to; if either is missing, the
        // supplier runs on the binder thread and its Bundle is returned directly.
        if (asyncCall && actionAsync != null && supplier != null) {
            final String action = actionAsync;
            final BundleSupplier runnable = supplier;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The call has already returned an empty Bundle by the time this thread runs,
                    // so the result reaches the caller only through this broadcast.
                    sendResultBroadcast(action, runnable.get());
                }
            }).start();
        } else if (supplier != null) {
            result = supplier.get();
        }

        return result;
    }

    /**
     * Looks up the stored row matching the incoming record by name for AppStatistics, statName for
     * Statistics or added for StatLogs, and deletes it. "result" is true only when a row was found
     * and deleted; a null or other record type gives false.
     */
    public Bundle insertStatistic(Bundle bundle) {
        Bundle result = new Bundle();
        Record record = bundle.getParcelable(payloadKey);
        QueryBuilder queryBuilder = new QueryBuilder();
        {
            Record o = null;
            if (record instanceof AppStatistics) {
                AppStatistics appStatistics = (AppStatistics) record;
                o = queryBuilder.whereEquals("name", appStatistics.getId()).findFirst(AppStatistics.class);
            } else if (record instanceof Statistics) {
                Statistics statistics = (Statistics) record;
                o = queryBuilder.whereEquals("statName", statistics.getStatName()).findFirst(Statistics.class);
            } else if (record instanceof StatLogs) {
                StatLogs statLogs = (StatLogs) record;
                o = queryBuilder.whereNumberEquals("added", statLogs.getAdded()).findFirst(StatLogs.class);
            }
            if (o != null) {
                EntityDatabase.requireInstance().delete(o);
                result.putBoolean("result", true);
            } else {
                result.putBoolean("result", false);
            }
        }
        return result;
    }

    /**
     * Upserts by the same match fields as insertStatistic, but only for classes the database
     * reports as cacheable. A match is updated in place from the incoming record and then
     * inserted, and a non-cacheable class skips the lookup and inserts the incoming record as is.
     * The returned Bundle is always empty.
     */
    public final Bundle updateStatistic(Bundle bundle) {

        Bundle result = new Bundle();

        Record record = bundle.getParcelable(payloadKey);
        QueryBuilder queryBuilder = new QueryBuilder();
        Record o = null;
        // A stored match is updated from the incoming record; otherwise the incoming record is saved as is.
        if (record instanceof AppStatistics && EntityDatabase.requireInstance().isCacheable(AppStatistics.class)) {
            AppStatistics appStatistics = (AppStatistics) record;
            o = queryBuilder.whereEquals("name", appStatistics.getId()).findFirst(AppStatistics.class);
            if (o != null) {
                AppStatistics stored = (AppStatistics) o;
                stored.set(appStatistics);
                record = stored;
            }
        } else if (record instanceof Statistics && EntityDatabase.requireInstance().isCacheable(Statistics.class)) {
            Statistics statistics = (Statistics) record;
            o = queryBuilder.whereEquals("statName", statistics.getStatName()).findFirst(Statistics.class);
            if (o != null) {
                Statistics stored = (Statistics) o;
                // Unlike the other two types, the Statistics merge is given the provider's
                // context.
                stored.set(getContext(), statistics);
                record = stored;
            }
        } else if (record instanceof StatLogs && EntityDatabase.requireInstance().isCacheable(StatLogs.class)) {
            StatLogs statLogs = (StatLogs) record;
            o = queryBuilder.whereNumberEquals("added", statLogs.getAdded()).findFirst(StatLogs.class);
            if (o != null) {
                StatLogs stored = (StatLogs) o;
                stored.set(statLogs);
                record = stored;
            }
        }
        // A null record, from an absent or unreadable payload, is ignored, and nothing is written.
        if (record != null) {
            EntityDatabase.requireInstance().insert(record);
        }

        return result;
    }

    /**
     * Rebuilds a query from the strings sent by toBundle, then runs the operation the key selects.
     * Absent limit or offset read as 0 and are not applied. A null where or order list throws,
     * which the caller's supplier turns into a null result.
     */
    public final Bundle queryStatistics(String key, Bundle bundle) throws JSONException {
        Bundle result = new Bundle();
        QueryBuilder queryBuilder;
        ArrayList<String> where = bundle.getStringArrayList("where");
        ArrayList<String> order = bundle.getStringArrayList("order");
        int limit = bundle.getInt("limit");
        int offset = bundle.getInt("offset");
        queryBuilder = new QueryBuilder();
        for (String w : where) {
            JSONObject jsonObject = new JSONObject(w);
            // Each where string must be a JSON object with a type field; getString throws
            // JSONException when a needed field is missing, ending the whole query.
            if (jsonObject.getString("type").equals("whereStatement")) {
                queryBuilder
                    .getWheres()
                        .add(new WhereStatement(jsonObject.getString("field"), jsonObject.getString("modifier"), jsonObject.getString("value")));
            } else if (jsonObject.getString("type").equals("where")) {
                queryBuilder
                    .getWheres()
                        .add(new WhereClause(jsonObject.getString("element")));
            }
        }
        for (String o : order) {
            JSONObject jsonObject = new JSONObject(o);
            queryBuilder.getOrders().add(
                new OrderClause(jsonObject.getString("field"), jsonObject.getString("order"))
            );
        }
        if (offset > 0) {
            queryBuilder.offset(offset);
        }
        if (limit > 0) {
            queryBuilder.limit(limit);
        }
        // The two paged keys go through queryPaged, so they get the partial flag and the "dataL"
        // list that queryAll relies on; the other keys return one record or a delete result.
        if (key.equals("2896f67e-6c35-4dd2-a33e-5469d30ee972")) {
            queryPaged(result, bundle, queryBuilder, StatLogs.class);
        } else if (key.equals("cc71314d-20d4-462c-a755-cd52d1f586a9")) {
            queryPaged(result, bundle, queryBuilder, AppStatistics.class);
        } else if (key.equals("176b0cec-a6c6-47c9-98ab-d241de4610c9")) {
            Statistics f = (Statistics) queryBuilder.findFirst(Statistics.class);
            result.putParcelable(payloadKey, f);
        } else if (key.equals("a6f5c876-7666-43d9-946b-59591bdeafde")) {
            AppStatistics f = (AppStatistics) queryBuilder.findFirst(AppStatistics.class);
            result.putParcelable(payloadKey, f);
        } else if (key.equals("725fe82e-a683-4a43-8de8-60e4c4f10085")) {
            List<StatLogs> logs = queryBuilder.findAll(StatLogs.class);
            // Removes every StatLogs row matching the given where and order; with no where
            // entries, that is every row.
            EntityDatabase.requireInstance().deleteAll(logs);
            result.putBoolean("result", true);
        }

        return result;
    }

    /**
     * Sends the result to the one-off action a caller registered in callAndAwait; with no action
     * there is no one to answer, so nothing is sent.
     */
    public final void sendResultBroadcast(String actionAsync, Bundle result) {
        if (actionAsync == null) return;
        Intent intent = AppUtils.newActionIntent(actionAsync);
        intent.putExtra(payloadKey, result);
        AppUtils.sendAppBroadcast(getContext(), intent);
    }
}
