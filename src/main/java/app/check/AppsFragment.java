/*
 * Shows the list of applications and routes the user into per-app settings screens.
 * refreshAppsList loads the entries on a worker thread and swaps the rows in on the UI thread. A
 * refresh is triggered from initView, by the local broadcasts handled in mReceiverLocal, and by a
 * result code of 10001 from a started screen. Two warning banners reflect notification-listener
 * access and are re-checked when the listener settings screen, started with request 10048,
 * returns. The hosting context must implement Host, which is held from onAttach until onDetach.
 */
package app.check;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.appsettings.AppGeneralSettingsActivity;
import com.mc.notify.ui.appsettings.AppSettingsBaseActivity;

import app.codec2.AppConstants;
import app.storage.Prefs;
import app.strings5.ActivityHost;
import app.strings5.ViewDialogs;
import app.util.AppListUtils;
import app.util2.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class AppsFragment extends NotificationBaseFragment {
    public final String className = getClass().getSimpleName();

    /**
     * Wall-clock time in milliseconds of the last refresh that passed the throttle in
     * refreshAppsList. It starts at 0, so the first request made while a view exists is never
     * throttled.
     */
    public long lastRefreshTime;

    public interface Host extends ReminderListCallbacks {
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    public AppsFragment.Host host;

    public static AppsFragment newInstance() {
        final AppsFragment fragment = new AppsFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Starts the settings screen with request code 10001 for the Application in the intent's "app"
     * extra, and does nothing if that extra is missing. The extra must be an Application, because
     * its package name is read through a cast. For the SMS and generic entries, a stored flag is
     * reset to false, and the stored entry, re-enabled, is passed instead of the incoming one. Any
     * other package is passed as received and flagged with isNew.
     */
    public static void openAppSettings(ActivityHost activity, Intent intent) {
        final Parcelable parcelable = intent.getParcelableExtra("app");
        if (parcelable == null) {
            return;
        }
        final UserPreferences userPreferences = UserPreferences.getInstance(activity.getContext());
        final Intent i = AppSettingsBaseActivity.createSettingsIntent(activity.getContext());
        if (AppConstants.SMS_APP_PACKAGE.equals(((Application) parcelable).getPackageName())) {

            ( Prefs.getInstance()).putBoolean(activity.getContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e", false);

            // Also update and pass the updated application object
            final Application smsApplication = userPreferences.getSmsApplication(activity.getContext());
            smsApplication.setDisabled(false);
            i.putExtra("app", UserPreferences.getInstance(activity.getContext()).storeExtra(smsApplication));

        } else if (AppConstants.GENERIC_APP_PACKAGE.equals(((Application) parcelable).getPackageName())) {

            ( Prefs.getInstance()).putBoolean(activity.getContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8", false);

            final Application genericApplication = userPreferences.getGenericApplication(activity.getContext());
            genericApplication.setDisabled(false);
            i.putExtra("app", UserPreferences.getInstance(activity.getContext()).storeExtra(genericApplication));

        } else {
            i.putExtra("isNew", true);
            i.putExtra("app", UserPreferences.getInstance(activity.getContext()).storeExtra(parcelable));
        }
        activity.startActivityForResult(i, 10001);
    }

    @Override
    public View initView(View root) {
        final UserPreferences userPreferences = UserPreferences.getInstance(getContext());


        // This returns at once, because the loading runs on a worker thread.
        refreshAppsList();

        rootView.findViewById(R.id.buttonWarningNotificationFailed).setOnClickListener(view -> showSelfCheckDialog());
        // The banner shows only while notification-listener access is off, and its button opens
        // the self-check dialog.
        rootView.findViewById(R.id.containerNotificationWarning).setVisibility(AppUtils.isNotificationListenerEnabled(getContext()) ? View.GONE : View.VISIBLE);

        // Request code 10048 makes onActivityResult re-check both banners when the user returns
        // from the system listener settings.
        rootView.findViewById(R.id.buttonWarningNotificationOfficialAppFailed).setOnClickListener(view -> startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048));
        // This banner tests listener access for the name stored as the custom label.
        rootView.findViewById(R.id.containerNotificationOfficialAppWarning).setVisibility(AppUtils.isNotificationListenerEnabledFor(getContext(), userPreferences.getCustomLabel()) ? View.GONE : View.VISIBLE);

        ViewDialogs.getInstance().setClickListener(rootView.findViewById(R.id.relativeMoreOptions), view -> startActivity(new Intent(getContext(), AppGeneralSettingsActivity.class)));

        hideUnsupportedOptions();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from listener settings, access may have changed, so both banners are
        // recomputed with the same tests that initView uses.
        if (requestCode == 10048) {
            rootView.findViewById(R.id.containerNotificationWarning).setVisibility(AppUtils.isNotificationListenerEnabled(getContext()) ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.containerNotificationOfficialAppWarning).setVisibility(AppUtils.isNotificationListenerEnabledFor(getContext(), UserPreferences.getInstance(getContext()).getCustomLabel()) ? View.GONE : View.VISIBLE);
        } else {
            // The result code, not the request code, is compared with 10001, so any started screen
            // that returns 10001 refreshes the list.
            if (resultCode == 10001) {
                handleAction("10001");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host is required; attaching to a context that does not implement Host fails at once
        // with a RuntimeException carrying the context's string.
        if (context instanceof AppsFragment.Host) {
            host = (AppsFragment.Host) context;
        }
        else
        {
            throw new RuntimeException(context.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_fragment_apps, container, false);
        // This stays hidden until initView sets its visibility from the listener state.
        view.findViewById(R.id.containerNotificationWarning).setVisibility(View.GONE);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("10001");
        intentFilter.addAction("82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402");
        intentFilter.addAction("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9");

        if (getContext() != null) {
            try {
                // Unregistering first keeps a repeated onCreateView from registering the same
                // receiver twice and handling each broadcast twice. Exceptions from either call
                // are swallowed.
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiverLocal);
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiverLocal, intentFilter);
            } catch (Exception ignored) {
            }
        }
        return view;
    }

    public final BroadcastReceiver mReceiverLocal = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents flagged by AppUtils.isForeignIntent are dropped before the action is read.
            if (AppUtils.isForeignIntent(intent)) return;

            final String action = intent.getAction();

            if ("10001".equals(action)) {
                handleAction("10001");
            }
            else if ("82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402".equals(action))
            {
                handleAction("10001");
            }
            else if ("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9".equals(action))
            {
                // The third action opens settings for a new custom entry built from the
                // packageName extra. It uses request 10001, so a 10001 result refreshes the list.
                // An empty or missing package name is ignored.
                final String packageName = intent.getStringExtra("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    final ApplicationCustom custom = new ApplicationCustom(packageName);
                    final Intent settings = AppSettingsBaseActivity.createSettingsIntent(getContext());
                    settings.putExtra("isNew", true);
                    settings.putExtra("app", UserPreferences.getInstance(getContext()).storeExtra(custom));
                    startActivityForResult(settings, 10001);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiverLocal);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Rebuilds the list rows at most once per 500 ms window; a request inside the window is
     * dropped, not deferred. For example, after a refresh at t=1000 ms, a call at t=1300 returns
     * (300 < 500), while a call at t=1600 runs.
     */
    public final void refreshAppsList() {
        if (rootView == null) {
            return;
        }
        // Ignore refreshes requested within 500 ms of the previous one
        if (System.currentTimeMillis() - lastRefreshTime < 500) {
            return;
        }

        // The timestamp is set before loading starts, so a second call during a slow load is also
        // throttled.
        lastRefreshTime = System.currentTimeMillis();
        final ViewGroup container = rootView.findViewById(R.id.containerAppsList);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                final Context ctx = getContext();

                // getContext is null once the fragment has detached, and the thread then loads
                // nothing.
                if (ctx == null) {
                    return;
                }

                final UserPreferences userPreferences = UserPreferences.getInstance(ctx);
                final List<Application> apps = AppListUtils.withCustomEntries(userPreferences.getApplications(ctx),userPreferences.getCustomApplications());
                final AppListUtils appListUtils = new AppListUtils();

                container.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes repeated refreshes replace the rows instead of
                        // appending to them.
                        container.removeAllViews();

                        for (final Application application : apps) {
                            // Rows inflate with the activity when one is available, otherwise with
                            // the captured context. Each row is followed by an 8dp separator.
                            final View applicationView = appListUtils.createRowView(activity == null ? ctx : activity, application);
                            container.addView(applicationView);
                            container.addView(View.inflate(ctx, R.layout.line_separator_8dp, null));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reports that the notification self-check failed. The positive button opens listener settings
     * with request 10048, so the banners are re-checked on return. Cancel only closes the dialog.
     * Does nothing without a context.
     */
    public final void showSelfCheckDialog() {
        if (getContext() == null) {
            return;
        }

        new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle).setMessage(getString(R.string.help_notification_selfcheck_failed_message)).setTitle(getString(R.string.help_notification_selfcheck_failed_title)).setCancelable(true).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Posts to the current activity's UI thread, where only "10001" is acted on, as a list
     * refresh. Without an activity, the call is dropped.
     */
    public void handleAction(String action) {
        final Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action.equals("10001")) {
                        refreshAppsList();
                    }
                }
            });
        }
    }

}
