/*
 * Second setup step: it makes sure notification-listener access is granted, shows a list of apps
 * delivered by broadcast, and saves the chosen package before telling the host activity to
 * advance. initViews registers appReceiver, attaches an empty AppListAdapter, and then either
 * shows the access dialog or sends the action broadcast. The receiver replaces the adapter's
 * contents with the package names it carries. A row tap and a RESULT_OK return from AddAppActivity
 * both store the package with setCustomLabel and call finishSelection. finishSelection unregisters
 * the receiver and calls listener.onOpen only while the host reports status 1. getStepState blocks
 * on missing access; otherwise it starts loading apps and schedules a four-second follow-up.
 */
package app.tables20;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mc.notify.ApplicationMC;
import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.AddAppActivity;
import com.mc.notify.ui.appsettings.AppsActivity;

import app.broadcast.StringDecoder;
import app.codec5.ByteTables;
import app.billing.PurchaseInfo;
import app.strings5.ActivityHost;
import app.strings5.ResultCallback;
import app.tables8.ConnectionManager;
import app.util.AppListView;
import app.util2.AppUtils;
import actions.ActivityThemeHelper;
import androidx.core.content.ContextCompat;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.List;

/**
 * Step 2 Fragment
 * <p>
 * Lets the user pick an installed app
 */
public class AppSelectFragment extends Fragment implements Step, ActivityHost {
    public static final String TAG = AppSelectFragment.class.getSimpleName();

    /**
     * Host callbacks, set in onAttach and cleared in onDetach, so finishSelection checks for null
     * before using them.
     */
    public DialogCallbacks listener;

    /**
     * Most recent access dialog; showAccessDialog dismisses a visible one before building a new
     * one, so only one is on screen.
     */
    public AlertDialog dialog;
    public AppListAdapter appAdapter;
    /**
     * Reset to false by getStepState and set true by the showApps callback; the delayed runnable
     * reads it to decide whether to run the evaluateAccess fallback.
     */
    public boolean appsLoaded = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_welcome_step2, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DialogCallbacks; attaching to any other context fails at once
        // with a RuntimeException.
        if (context instanceof DialogCallbacks) {
            listener = (DialogCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + DialogCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The receiver may already have been unregistered by cleanUp, or never registered if
        // initViews returned early; Android throws in that case, so the exception is swallowed.
        try {
            context.unregisterReceiver(appReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void finishSelection() {
        if (listener != null) {
            cleanUp();

            // moves on only while the host is still at the second step
            if (listener.getStatus() == 1) {
                listener.onOpen();
            }
        }
    }

    /**
     * Each step has its own try, so a failing theme reset still lets the receiver be unregistered.
     * Without a context, neither step runs.
     */
    public final void cleanUp() {

        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            ActivityThemeHelper.resetTheme(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context.unregisterReceiver(appReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onStepAction(VerificationError stepState) {
        // Only a DialogAction carries a dialog to show; any other VerificationError, or null, does
        // nothing here.
        if (stepState instanceof DialogAction) {
            ((DialogAction) stepState).showDialog();
        }
    }

    @Override
    public VerificationError getStepState() {
        // Without access, this returns a DialogShower wrapping the access dialog and stops there:
        // nothing is saved and no loading starts. Otherwise it saves preferences, starts loading
        // and returns null.
        UserPreferences preferences = UserPreferences.getInstance(getContext());

        if (!hasAccessPermission()) {
            return new DialogShower(new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.notice_alert_title))
                    .setMessage(R.string.please_enable_notification_access_notify)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Request code 10048 lets onActivityResult send the action
                                // broadcast when the user comes back from the settings screen; if
                                // no activity handles the intent, the exception is dropped.
                                AppSelectFragment.this.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .create());
        }

        preferences.savePreferences(getContext());

        appsLoaded = false;

        // Both the reference and the object it yields are checked before the cast, so a missing
        // list view just skips the load and leaves the delayed fallback to act.
        if (ApplicationMC.serviceRef != null) {
            Object rawView = ApplicationMC.serviceRef.get();
            if (rawView != null) {
                ((AppListView) rawView).showApps(new ResultCallback<List<PurchaseInfo>>() {
                    @Override
                    public void onResult(List<PurchaseInfo> purchases) {
                        // Setting the flag before the probe call means the four-second runnable
                        // skips evaluateAccess once this callback has fired.
                        appsLoaded = true;
                        new ByteTables().probeAndReport(AppSelectFragment.this.getContext(), false, false, true);
                    }
                });
            }
        }

        // Runs on the main looper after 4000 ms. It always attempts ConnectionManager.initialize.
        // It calls StringDecoder.evaluateAccess only if showApps has not reported by then and the
        // fragment still has a context.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from initialization is printed, so the fallback check below
                    // still runs.
                    ConnectionManager.initialize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appsLoaded) {
                    return;
                }
                Context context = AppSelectFragment.this.getContext();
                if (context == null) {
                    return;
                }
                new StringDecoder().evaluateAccess(context, false, false, true);
            }
        }, 4000);

        return null;
    }

    /**
     * Read fresh on each call, so access granted in system settings is seen at the next check
     * without caching.
     */
    public boolean hasAccessPermission() {
        return AppUtils.isNotificationListenerEnabled(getContext());
    }

    @Override
    public void initViews() {
        Context context = getContext();
        View view = getView();
        if (view == null || context == null) {
            return;
        }

        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it; registration failures are printed and the view setup continues.
        IntentFilter filter = new IntentFilter();
        filter.addAction("1a1a62fd-cf14-451b-a8a9-9f0ffb3d1a3d");
        try {
            if (android.os.Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(appReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserPreferences.getInstance(getContext());

        ListView appList = view.findViewById(R.id.listViewApps);
        // The adapter starts empty; rows appear only when appReceiver delivers a package list.
        appList.setAdapter(appAdapter = new AppListAdapter(context, R.layout.list_row_ble_device));

        // Manual pick path: AddAppActivity's result comes back in onActivityResult under
        // REQUEST_ADD_APP.
        view.findViewById(R.id.buttonChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), AddAppActivity.class), AppsActivity.REQUEST_ADD_APP);
            }
        });

        // Without access the user is sent toward settings first. With access, the same action
        // broadcast that onActivityResult sends after settings is sent right away.
        if (!hasAccessPermission()) {
            showAccessDialog();
        } else {
            AppUtils.sendAction(getContext(), "bd909e20-74a5-4b70-90b1-9fd0d77ed079");
        }
    }

    /**
     * One row per AppEntry with icon, label and package name; tapping the row or its select button
     * stores the package and ends the step.
     */
    public class AppListAdapter extends ArrayAdapter<AppEntry> {
        public final int layoutRes;

        public AppListAdapter(
                Context context,
                int itemLayout
        ) {
            super(context, itemLayout);
            this.layoutRes = itemLayout;
        }

        @Override
        public View getView(
                final int position,
                View convertView,
                ViewGroup viewGroup
        ) {
            View itemView = convertView;
            // ListView hands back recycled rows in convertView; a row is inflated only when none
            // is supplied.
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(this.layoutRes, viewGroup, false);
            }

            try {
                final AppEntry app = getItem(position);
                Context context = getContext();

                ((ImageView) itemView.findViewById(R.id.imageViewIcon)).clearColorFilter();
                ((ImageView) itemView.findViewById(R.id.imageViewIcon)).setBackgroundTintList(null);
                PackageManager packageManager = context.getPackageManager();
                // getApplicationInfo throws if the package is not installed; the catch below then
                // leaves the row with whatever it showed before.
                Glide.with(getContext())
                        .load(packageManager.getApplicationIcon(packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)))
                        .into((ImageView) itemView.findViewById(R.id.imageViewIcon));
                ((TextView) itemView.findViewById(R.id.textViewDeviceName)).setText(app.label);
                ((TextView) itemView.findViewById(R.id.textViewDeviceMAC)).setText(app.packageName);

                itemView.findViewById(R.id.container).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));

                // One listener is shared by the row and its select button, so both paths save the
                // same package and call finishSelection once per tap.
                View.OnClickListener clicks = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPreferences preferences = UserPreferences.getInstance(getContext());
                        preferences.setCustomLabel(app.packageName);
                        preferences.savePreferences(getContext());

                        finishSelection();
                    }
                };
                itemView.setOnClickListener(clicks);
                itemView.findViewById(R.id.buttonSelect).setOnClickListener(clicks);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }

    /**
     * Package name paired with a display label; create fills the label from
     * AppUtils.getAppLabelOrPackage.
     */
    public static class AppEntry {
        public String packageName;
        public String label;

        public AppEntry(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }

        public static AppEntry create(Context context, String packageName) {
            return new AppEntry(packageName, AppUtils.getAppLabelOrPackage(context, packageName));
        }
    }

    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(
                final Context context,
                final Intent intent
        ) {
            // The extra is a String array of package names. A null extra leaves the list as it is.
            // Otherwise the whole list is replaced, so an array of three names gives exactly three
            // rows, duplicates included.
            if ("1a1a62fd-cf14-451b-a8a9-9f0ffb3d1a3d".equals(intent.getAction())) {
                final String[] apps = intent.getStringArrayExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (apps != null) {
                    appAdapter.clear();
                    for (String app : apps) {
                        appAdapter.add(AppEntry.create(context, app));
                    }
                    appAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10048 is the code used when opening notification-listener settings; the broadcast is
        // sent on any return, whatever the result code.
        if (requestCode == 10048) {
            AppUtils.sendAction(AppSelectFragment.this.getContext(), "bd909e20-74a5-4b70-90b1-9fd0d77ed079");
        } else if (requestCode == AppsActivity.REQUEST_ADD_APP) {
            // A cancel, or a result with no data or no "app" extra, leaves the saved choice
            // unchanged and stays on this step.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Parcelable rawApp = data.getParcelableExtra("app");
                if (rawApp != null) {
                    Application app = (Application) rawApp;

                    UserPreferences preferences = UserPreferences.getInstance(getContext());
                    preferences.setCustomLabel(app.getPackageName());
                    preferences.savePreferences(getContext());

                    finishSelection();
                }
            }
        }
    }

    /**
     * Returns without showing anything if the fragment is detached or has no context; show is
     * wrapped because it can fail when the window is no longer available.
     */
    public void showAccessDialog() {
        Context context = getContext();
        if (isDetached() || context == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        UserPreferences.getInstance(context);

        dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.notification_access))
                .setMessage(getString(R.string.please_enable_notification_access_notify))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Uses the same request code as the getStepState dialog, so both routes
                        // end in the broadcast sent from onActivityResult.
                        AppSelectFragment.this.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10048);
                    }
                })
                .create();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
