/*
 * A fragment for the tools screen that binds switches for a timer, low and high battery
 * notifications and an integration option to values in UserPreferences. It also shows each
 * switch's settings button only while that switch is on. initView runs initViews, which sets each
 * switch from preferences and attaches listeners; those listeners write the new state back, save
 * it and refresh the dependent views. A receiver registered in onResume, on both the local and the
 * app-wide bus, plus a direct call in onResume, re-bind the timer switch through handleAction on
 * the UI thread. The host must implement ToolsListener, and listener is cleared in onDetach, which
 * is why most uses of it check for null.
 */
package com.mc.notify.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.notify.R;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.customNotification.CustomNotificationActivity;
import com.mc.notify.ui.timer.TimerSettingsActivity;

import actions.ActivityThemeHelper;

import app.check.NotificationBaseFragment;
import app.check.ReminderListCallbacks;

import app.codec2.AppConstants;

import app.codec4.ByteTables2;

import settings.EncodedTables;

import strings.ByteTables;
import app.strings5.ViewDialogs;

import app.util2.AppUtils;

public class ToolsFragment extends NotificationBaseFragment {
    public static final String TAG = ToolsFragment.class.getSimpleName();
    /**
     * Assigned in onAttach from the host context and set back to null in onDetach.
     */
    public ToolsListener listener;
    /**
     * Keeps onResume from registering actionReceiver a second time; onDestroy resets it.
     */
    public boolean receiverRegistered;
    /**
     * Shared by initViews, handleAction and onActivityResult, which calls it directly with true.
     * It always stores the state through setTimerEnabled first, then on enabling either hands off
     * to listener.onAppSelected or reports the next expiry time.
     */
    public final CompoundButton.OnCheckedChangeListener timerCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener can fire after the view is gone, and the steps below need getView, so
            // it stops here.
            if (getView() == null) return;
            ActivityThemeHelper.trackClick(getContext(), R.id.relativeTimer);
            UserPreferences preferences = UserPreferences.getInstance(getContext());
            setTimerEnabled(getContext(), isChecked);
            if (isChecked) {
                // When the value loaded by EncodedTables equals this table entry, the host's
                // onAppSelected runs and the method returns early, so updateTimerButton is skipped
                // for this change.
                if (new EncodedTables().loadVersion(getContext()) == EncodedTables.encodedBytes128[67]) {
                    if (null != listener) listener.onAppSelected();
                    return;
                } else {
                    Timer timer = preferences.getTimerInstance(getContext());
                    if (null != listener) {
                        // The timer is read after setTimerEnabled, so a timer started there
                        // already has its new expiry. The text is the resource string with double
                        // quotes removed and trimmed, then a space, then the time from
                        // AppUtils.formatTime with argument 2.
                        final String message = getString(R.string.timer_next_timer_toast).replace("\"", "").trim() + " " + AppUtils.formatTime(getContext(), timer.getExpiryTime(), 2);
                        listener.onActionWithValue(message, 0);
                    }
                }
            }
            // Reached on unchecking and on the checked path that does not return early.
            updateTimerButton(getView());
        }
    };
    /**
     * The timer settings button is VISIBLE only while switchTimer exists and is checked, otherwise
     * GONE. A null view is ignored.
     */
    public final void updateTimerButton(View view) {
        if (null == view) return;
        final View timerButton = view.findViewById(R.id.buttonTimer);
        View timerSwitch = view.findViewById(R.id.switchTimer);
        if (null != timerSwitch && ((CompoundButton) timerSwitch).isChecked())
            timerButton.setVisibility(View.VISIBLE);
        else
            timerButton.setVisibility(View.GONE);
    }
    /**
     * Same rule as updateTimerButton, applied to the low battery switch and its settings button.
     */
    public final void updateBatteryLowSettings(View view) {
        if (null == view) return;
        View batteryLowSwitch = view.findViewById(R.id.switchPhoneBatteryLow);
        if (null != batteryLowSwitch && ((CompoundButton) batteryLowSwitch).isChecked())
            view.findViewById(R.id.buttonPhoneBatteryLowSettings).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.buttonPhoneBatteryLowSettings).setVisibility(View.GONE);
    }
    /**
     * Same rule again, for the high battery switch and its settings button.
     */
    public final void updateBatteryHighSettings(View view) {
        if (null == view) return;
        View batteryHighSwitch = view.findViewById(R.id.switchPhoneBatteryHigh);
        if (null != batteryHighSwitch && ((CompoundButton) batteryHighSwitch).isChecked()) {
            view.findViewById(R.id.buttonPhoneBatteryHighSettings).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.buttonPhoneBatteryHighSettings).setVisibility(View.GONE);
    }
    /**
     * Both bubble views are shown exactly when isSyncPending is true. The method is called once
     * from initViews and again after each change of the integration switch.
     */
    public final void updateBubbles() {
        boolean visible = UserPreferences.getInstance(getContext()).isSyncPending();
        ViewDialogs.getInstance().setChildVisibility(rootView, R.id.bubble_description, visible ? View.VISIBLE : View.GONE);
        ViewDialogs.getInstance().setChildVisibility(rootView, R.id.bubble_image, visible ? View.VISIBLE : View.GONE);
    }
    /**
     * Uses rootView, so it can only run once that view exists, which initView ensures. Each switch
     * is bound with its initial checked state from preferences, then the matching update method
     * runs so the buttons match that state.
     */
    public final void initViews() {
        UserPreferences preferences = UserPreferences.getInstance(getContext());
        // Timer
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                rootView.findViewById(R.id.relativeTimer),
                rootView.findViewById(R.id.switchTimer),
                new attribution.EncodedTables().loadStatus(getContext()) != attribution.EncodedTables.encodedBytes128[60] && !UserPreferences
                        .getInstance(getContext())
                        .getTimerInstance(getContext())
                        .isDisabled(),
                timerCheckedListener
        );
        // Binding sets the switch's starting state, so the button's visibility is refreshed
        // straight after it.
        updateTimerButton(rootView);
        View buttonTimer = rootView.findViewById(R.id.buttonTimer);
        buttonTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false puts forceEnable=false into the TimerSettingsActivity intent.
                openTimerSettings(false);
            }
        });

        // Battery low
        View buttonPhoneBatteryLowSettings = rootView.findViewById(R.id.buttonPhoneBatteryLowSettings);
        // Opens CustomNotificationActivity for levels 1 to 50 with the low battery notification
        // passed through storeExtra. The high battery button uses 51 to 100, so the two ranges
        // meet without overlapping.
        buttonPhoneBatteryLowSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityThemeHelper.trackClick(getContext(), R.id.buttonPhoneBatteryLowSettings);
                UserPreferences preferences = UserPreferences.getInstance(getContext());
                Intent intent = new Intent(getContext(), CustomNotificationActivity.class);
                intent.putExtra("levelMin", 1);
                intent.putExtra("levelMax", 50);
                intent.putExtra("customNotification", preferences.storeExtra(preferences.getLowBatteryNotification(getContext())));
                startActivity(intent);
                // The same action string is sent after either battery settings screen is started.
                AppUtils.sendAction(getContext(), "178f2106-1ffa-11e9-ab14-d663bd873d93");
            }
        });

        // Battery high
        View buttonPhoneBatteryHighSettings = rootView.findViewById(R.id.buttonPhoneBatteryHighSettings);
        buttonPhoneBatteryHighSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityThemeHelper.trackClick(getContext(), R.id.buttonPhoneBatteryHighSettings);
                UserPreferences preferences = UserPreferences.getInstance(getContext());
                Intent intent = new Intent(getContext(), CustomNotificationActivity.class);
                intent.putExtra("levelMin", 51);
                intent.putExtra("levelMax", 100);
                intent.putExtra("customNotification", preferences.storeExtra(preferences.getHighBatteryNotification(getContext())));
                startActivity(intent);
                AppUtils.sendAction(getContext(), "178f2106-1ffa-11e9-ab14-d663bd873d93");
            }
        });

        // Battery low
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                rootView.findViewById(R.id.relativePhoneBatteryLow),
                rootView.findViewById(R.id.switchPhoneBatteryLow),
                !preferences.getLowBatteryNotification(getContext()).isDisabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Clicks are tracked only on enabling, but the state is saved both ways:
                        // the notification's disabled flag is always the inverse of the switch.
                        if (isChecked) {
                            ActivityThemeHelper.trackClick(getContext(), R.id.relativePhoneBatteryLow);
                        }
                        UserPreferences preferences = UserPreferences.getInstance(getContext());
                        if (null != preferences) {
                            preferences.getLowBatteryNotification(getContext()).setDisabled(!isChecked);
                            preferences.savePreferences(getContext());
                        }
                        updateBatteryLowSettings(rootView);
                        // Runs after the state is saved and the button refreshed. When the
                        // ByteTables2 status equals this entry, the host's onAppSelected is also
                        // called.
                        if (new ByteTables2().getStatus(getContext()) == ByteTables2.payloadFive[5]) {
                            if (null != listener) listener.onAppSelected();
                        }
                    }
                }
        );
        updateBatteryLowSettings(rootView);

        // Battery high
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                rootView.findViewById(R.id.relativePhoneBatteryHigh),
                rootView.findViewById(R.id.switchPhoneBatteryHigh),
                !preferences.getHighBatteryNotification(getContext()).isDisabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ActivityThemeHelper.trackClick(getContext(), R.id.relativePhoneBatteryHigh);
                        }
                        UserPreferences preferences = UserPreferences.getInstance(getContext());
                        if (null != preferences) {
                            preferences.getHighBatteryNotification(getContext()).setDisabled(!isChecked);
                            preferences.savePreferences(getContext());
                        }
                        // Refreshes the high battery settings button after the saved state
                        // changes.
                        updateBatteryHighSettings(rootView);
                        // Same follow-up as the low battery switch, using the data.ByteTables
                        // status and its table entry.
                        if (new data.ByteTables().getStatus(getContext()) == data.ByteTables.encodedTable3[60]) {
                            if (null != listener) listener.onAppSelected();
                        }
                    }
                }
        );
        updateBatteryHighSettings(rootView);

        // Tasker integration
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                rootView.findViewById(R.id.relativeHelpTaskerIntegration),
                rootView.findViewById(R.id.switchTasker),
                preferences.isSyncPending(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This check comes before saving. When the token matches, onAppSelected is
                        // called and the new state is still stored below.
                        if (new ByteTables().getToken(getContext()) == ByteTables.secondBlock[27]) {
                            listener.onAppSelected();
                        }
                        UserPreferences preferences = UserPreferences.getInstance(getContext());
                        // The switch state is stored as the sync-pending flag, which also drives
                        // updateBubbles and this switch's initial state.
                        preferences.setSyncPending(isChecked);
                        preferences.savePreferences(getContext());
                        updateBubbles();
                    }
                }
        );
        View taskerRoot = rootView.findViewById(R.id.relativeHelpTaskerIntegration);
        // A tap on the row opens the help page through the help button when the switch is already
        // on. When it is off, the tap only turns the switch on.
        taskerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompoundButton taskerSwitch = rootView.findViewById(R.id.switchTasker);
                boolean isChecked = taskerSwitch.isChecked();
                if (isChecked) {
                    View button = rootView.findViewById(R.id.buttonTaskerHelp);
                    button.performClick();
                } else {
                    taskerSwitch.setChecked(true);
                }
            }
        });
        updateBubbles();
        View taskerHelpButton = rootView.findViewById(R.id.buttonTaskerHelp);
        taskerHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityThemeHelper.trackClick(getContext(), R.id.relativeHelpTaskerIntegration);
                Intent webPageIntent = new Intent(getContext(), WebBrowserActivity.class);
                // The extras use fixed string keys: the title, the int 2, and a URL made of the
                // web base URL, the page name and the system language as the lang parameter.
                webPageIntent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help_solution_tasker_integration_title));
                webPageIntent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                webPageIntent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getWebBaseUrl() + "tasker.php?lang=" + AppUtils.getSystemLanguage());
                startActivity(webPageIntent);
            }
        });
        View taskerSettingsButton = rootView.findViewById(R.id.buttonTaskerSettings);
        taskerSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TaskerSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Runs after all bindings. When the loaded status equals this restriction entry, every
        // view inside the scroll view whose tag equals the restricted tag is hidden.
        if (new attribution.EncodedTables().loadStatus(getContext()) == attribution.EncodedTables.restrictionBytes[86]) {
            String tag = AppConstants.getRestrictedTag();
            for (View relativeView : AppUtils.findViewsByTagEquals(rootView.findViewById(R.id.scrollViewToolsMain), tag))
                relativeView.setVisibility(View.GONE);
        }
    }
    /**
     * automatic becomes the forceEnable extra. The outcome arrives in onActivityResult.
     */
    public void openTimerSettings(boolean automatic) {
        Intent intent = createTimerSettingsIntent(getContext(), automatic, false);
        startActivityForResult(intent, 10030);
    }
    /**
     * Static, so it needs only a Context and no fragment. The current timer travels through
     * storeExtra, and isWidget becomes the shortcut extra.
     */
    public static Intent createTimerSettingsIntent(Context context, boolean automatic, boolean isWidget) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        Intent intent = new Intent(context, TimerSettingsActivity.class);
        intent.putExtra("timer", preferences.storeExtra(preferences.getTimerInstance(context)));
        intent.putExtra("forceEnable", automatic);
        intent.putExtra("shortcut", isWidget);
        return intent;
    }
    private static final String actionFilter = "17d98c7f-afaf-422d-95f0-4e25a839980b";
    /**
     * Drops intents that AppUtils.isForeignIntent reports, and acts only on actionFilter.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isForeignIntent(intent)) return;
            final String action = intent.getAction();
            if (action.equals(actionFilter)) {
                handleAction(action);
            }
        }
    };
    @SuppressWarnings("ConstantConditions")

    public void handleAction(final String action) {
        if (getView() == null || getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                if (action.equals(actionFilter)) {
                    ViewDialogs.getInstance().bindCheckedChangeDefault(
                            getView().findViewById(R.id.relativeTimer),
                            getView().findViewById(R.id.switchTimer),
                            new attribution.EncodedTables().loadStatus(getContext()) != attribution.EncodedTables.encodedBytes128[112] && !UserPreferences
                                    .getInstance(getContext())
                                    .getTimerInstance(getContext())
                                    .isDisabled(),
                            timerCheckedListener
                    );
                    updateTimerButton(getView());
                }
            }
        });
    }
    /**
     * The arguments bundle is empty, so the fragment starts with default state only.
     */
    public static ToolsFragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(View view) {
        // initViews runs before hideUnsupportedOptions, so any hiding is applied after all
        // bindings are set.
        initViews();
        hideUnsupportedOptions();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode. Either of the two listed codes re-runs the
        // timer listener with true, which calls setTimerEnabled(true) again and posts the
        // next-time message. Any other code does nothing.
        switch (resultCode) {
            case 10031:
            case 10032: {
                if (getView() == null) return;
                View timerSwitch = getView().findViewById(R.id.switchTimer);
                if (null != timerSwitch) {
                    timerCheckedListener.onCheckedChanged((CompoundButton) timerSwitch, true);
                }
                break;
            }
        }
    }
    /**
     * Static, taking only a Context. Enabling starts the timer, saves, and broadcasts one action
     * with timerID 0. Disabling marks the timer disabled, sets expiry to 0, saves, and broadcasts
     * another action. Only enabling can return early.
     */
    public static void setTimerEnabled(Context context, boolean isChecked) {
        UserPreferences preferences = UserPreferences.getInstance(context);
        // When enabling and refreshState equals this entry, it returns without touching the timer
        // or sending anything.
        if (isChecked && new tables.ByteTables().refreshState(context, false) == tables.ByteTables.firstTable2[111]) {
            return;
        }
        Timer timer = preferences.getTimerInstance(context);
        if (isChecked) {
            timer.start();
            preferences.savePreferences(context);
            Intent intent = AppUtils.newActionIntent("2666bb07-d535-4500-b528-700ffb0eab36");
            intent.putExtra("timerID", 0);
            AppUtils.sendAppBroadcast(context, intent);
        } else {
            timer.setDisabled(true);
            timer.setExpiryTime(0L);
            preferences.savePreferences(context);
            Intent intent = AppUtils.newActionIntent("0941dae2-4232-43e2-892f-98c94124cf8e");
            intent.putExtra("timerID", 0);
            AppUtils.sendAppBroadcast(context, intent);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.main_fragment_tools, container, false);
    }

    /**
     * A null context gives false. Otherwise the result is true if AppUtils reports any one of the
     * listed packages as enabled.
     */
    public static boolean isAutomationAppInstalled(Context context) {
        if (null == context) return false;
        return AppUtils.isAnyPackageEnabled(
                context,
                "net.dinglisch.android.taskerm",
                "com.llamalab.automate",
                "com.a0soft.gphone.aprofile",
                "com.example.taskersettings",
                "net.dinglisch.android.appfactory",
                "AutomateItPro.mainPackage");
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ToolsListener makes attach fail with a RuntimeException
        // carrying the context's string.
        if (context instanceof ToolsListener) {
            listener = (ToolsListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as when onResume never registered it. The catch keeps onDestroy from
        // failing in that case.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
            getContext().unregisterReceiver(actionReceiver);
        } catch (Exception ignored) {
        }
        // Cleared so a later onResume can register the receiver again.
        receiverRegistered = false;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered on the local bus and app-wide. App-wide senders must hold
        // AppConstants.receiverPermission. The flag stops a second registration on later resumes.
        if (!receiverRegistered && getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionFilter);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, filter);
            getContext().registerReceiver(actionReceiver, filter, AppConstants.receiverPermission, null);
            receiverRegistered = true;
        }
        // Called directly on every resume, so the timer switch reflects changes made while the
        // fragment was not resumed, even without a broadcast.
        handleAction(actionFilter);
    }
    /**
     * Declares nothing of its own. Its use here is the callbacks inherited from
     * ReminderListCallbacks: onAppSelected and onActionWithValue.
     */
    public interface ToolsListener extends ReminderListCallbacks {
    }
}
