/*
 * Shows the stored reminders as rows inside a fragment, rebuilt from UserPreferences whenever the
 * view loads, the fragment resumes or a matching broadcast arrives. Tapping a row opens its
 * settings screen, and a long press confirms and deletes it. A switch toggles the stored hasAlarm
 * flag. While that flag is on, overdue reminders are removed on a background thread that saves
 * once and posts a rebuild back to the main thread. In mode 1 the list shows at most two reminders
 * and the other main sections are hidden.
 */
package app.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mc.notify.R;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.QuickNoteActivity;
import com.mc.notify.ui.reminder.ReminderSettingsBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reminder.ui.ReminderRowBuilder;
import app.strings5.ViewDialogs;
import app.util2.AppUtils;

public class ReminderListFragment extends NotificationBaseFragment {

    public ReminderListHost host;
    public final String tag = getClass().getSimpleName();

    /**
     * Clears containerReminders and re-adds one row per reminder, so repeated calls never
     * duplicate rows; it does nothing until loadContent has set rootView.
     */
    private void rebuildReminderList() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        UserPreferences pref = UserPreferences.getInstance(ctx);
        if (rootView == null || pref == null) {
            return;
        }
        List<Reminder> reminders = pref.getSortedReminders();
        // In mode 1 only the first two sorted reminders are kept; five reminders become two rows.
        if (mode == 1 && reminders.size() > 2) {
            reminders = reminders.subList(0, 2);
        }
        ReminderRowBuilder rb = new ReminderRowBuilder();
        ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.containerReminders);
        parent.removeAllViews();
        int i = 0;
        int s = reminders.size();
        for (final Reminder reminder : reminders) {
            View v = rb.createRowView(ctx, reminder);
            parent.addView(v);
            // Mode 0 adds a separator after every row, other modes skip it after the last; with
            // two rows in mode 1, only the first row is followed by a separator.
            if (mode == 0 || i < s - 1) {
                parent.addView(View.inflate(ctx, R.layout.line_separator_8dp, null));
            }
            i++;
            v.setFocusable(true);
            v.setClickable(true);
            v.setLongClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ReminderSettingsBaseActivity.createIntent(getContext());
                    // The reminder is passed through storeExtra; onActivityResult only calls
                    // super, and the list is rebuilt by the handleAction call in onResume when
                    // this fragment comes back.
                    intent.putExtra("reminder", UserPreferences.getInstance(getContext()).storeExtra(reminder));
                    startActivityForResult(intent, 10015);
                }
            });
            v.setOnLongClickListener(new ReminderLongClickListener(reminder));
        }
    }

    public final BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents flagged by AppUtils.isForeignIntent are dropped; both registered actions
            // lead to the same rebuild through handleAction.
            if (AppUtils.isForeignIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            if ("10015".equals(action)) {
                handleAction("10015");
                return;
            }
            if ("82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402".equals(action)) {
                handleAction("10015");
                return;
            }
        }
    };

    /**
     * The mode travels in the arguments bundle so it survives fragment recreation; onCreate reads
     * it back under the same key.
     */
    public static ReminderListFragment newInstance(int mode) {
        ReminderListFragment f = new ReminderListFragment();
        Bundle args = new Bundle();
        args.putInt("e5a7d994-d61f-44e3-80a8-cc792fef14ca", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement ReminderListHost makes attaching fail with a
        // RuntimeException naming the context.
        if (context instanceof ReminderListHost) {
            host = (ReminderListHost) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("e5a7d994-d61f-44e3-80a8-cc792fef14ca");
        }
    }

    @Override
    public View initView(View view) {
        UserPreferences.getInstance(getContext());
        // Runs before the list is built; with hasAlarm off it returns at once, and when on, the
        // removal thread saves without posting a rebuild because false is passed.
        removeExpiredReminders(false);
        rebuildReminderList();
        // The options panel starts hidden, so the first tap on relativeMoreOptions, which passes 0
        // and toggles, shows it.
        ViewDialogs.getInstance().setViewVisibility(rootView.findViewById(R.id.containerMoreOptions), View.GONE);
        ViewDialogs.getInstance().setClickListener(rootView.findViewById(R.id.relativeMoreOptions), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMoreOptionsVisible(0);
            }
        });
        rootView.findViewById(R.id.relativeQuickReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), QuickNoteActivity.class));
            }
        });

        // A failure while binding the switch is printed and the rest of the setup still runs.
        try {
            setupRemoveExpiredSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideUnsupportedOptions();
        // Mode 1 hides the children of containerMain through AppUtils.hideChildren, then shows
        // only the reminders container.
        if (mode == 1) {
            app.util.AppUtils.hideChildren(rootView.findViewById(R.id.containerMain));
            ViewDialogs.getInstance().setVisibilityWithLine(rootView.findViewById(R.id.containerReminders), View.VISIBLE);
        }
        return view;
    }

    private void setupRemoveExpiredSwitch() {
        UserPreferences pref = UserPreferences.getInstance(getContext());
        // The switch starts from pref.hasAlarm(); each change stores the new flag, saves it and
        // runs the removal with a rebuild. Turning it off removes nothing, since
        // removeExpiredReminders returns early when the flag is false.
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                rootView.findViewById(R.id.relativeRemindersRemoveExpired),
                rootView.findViewById(R.id.switchRemindersRemoveExpired),
                pref.hasAlarm(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        UserPreferences pref = UserPreferences.getInstance(getContext());
                        pref.setHasAlarm(b);
                        pref.savePreferences(getContext());
                        removeExpiredReminders(true);
                        return;
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both actions are registered on LocalBroadcastManager and on the context, so either
        // delivery path reaches reminderReceiver; onPause unregisters both.
        IntentFilter f = new IntentFilter();
        f.addAction("10015");
        f.addAction("82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402");
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(reminderReceiver, f);
            getContext().registerReceiver(reminderReceiver, f);
        } catch (Exception e) {
        }
        // Rebuilds on each resume, which also covers returning from the settings screen opened by
        // a row tap.
        handleAction("10015");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reminderReceiver);
            getContext().unregisterReceiver(reminderReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the reminder's key, or null when it has none, in which case no removal broadcast is
     * sent.
     */
    private String deleteReminder(Reminder r, boolean permanent) {
        UserPreferences pref = UserPreferences.getInstance(getContext());
        // The key is read before removeReminder runs, while the reminder is still stored.
        String reminderID = pref.getReminderKey(r);
        if (reminderID != null) {
            Intent removeIntent = AppUtils.newActionIntent("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a");
            removeIntent.putExtra("reminderID", reminderID);
            removeIntent.putExtra("removed", true);
            AppUtils.sendAppBroadcast(getContext(), removeIntent);
        }
        pref.removeReminder(r);
        // With permanent false the caller saves; removeExpiredReminders uses this to save once
        // after a batch.
        if (permanent) {
            pref.savePreferences(getContext());
        }
        return reminderID;
    }

    /**
     * Bound to one reminder; a long press asks for confirmation, and only the positive button
     * deletes it with a save and rebuilds the list.
     */
    private class ReminderLongClickListener implements View.OnLongClickListener {
        private final Reminder r;

        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle).setMessage(getString(R.string.delete_confirm)).setPositiveButton(getString(android.R.string.yes), new DeleteConfirmListener()).setNegativeButton(getString(android.R.string.no), null).show();
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            DeleteConfirmListener() {
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteReminder(r, true);
                rebuildReminderList();
            }
        }

        ReminderLongClickListener(Reminder reminder) {
            this.r = reminder;
        }
    }

    /**
     * Does nothing while hasAlarm is off. Otherwise the scan, the deletions and the save run on a
     * new thread, so the caller returns at once.
     */
    private void removeExpiredReminders(final boolean andRefreshSwitches) {
        UserPreferences pref = UserPreferences.getInstance(getContext());
        if (!pref.hasAlarm()) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                UserPreferences pref = UserPreferences.getInstance(getContext());
                HashMap<String, Reminder> reminders = pref.getReminders();
                // Overdue reminders are collected first and deleted afterwards, so the map from
                // getReminders is not walked while removeReminder changes the stored reminders.
                List<Reminder> removing = new ArrayList();
                for (Map.Entry<String, Reminder> entry : reminders.entrySet()) {
                    if (entry.getValue().isOverdue()) {
                        removing.add(entry.getValue());
                    }
                }
                for (Reminder reminder : removing) {
                    deleteReminder(reminder, false);
                    try {
                        // Each deletion is followed by a 100 ms pause; four overdue reminders
                        // delay the save by about 400 ms.
                        Thread.sleep(100L);
                    } catch (InterruptedException interruptedException) {
                    }
                }
                pref.savePreferences(getContext());
                // Views may only be changed on the main thread, so the rebuild is posted to the
                // main looper, and only when andRefreshSwitches is true and isRefreshPending()
                // agrees.
                if (andRefreshSwitches && isRefreshPending()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            rebuildReminderList();
                        }
                    });
                }
            }
        });
        t.start();
    }

    // 1 shows the options, -1 hides them, any other value toggles them
    private void setMoreOptionsVisible(int visibility) {
        // Returns quietly when the view or the options container is absent, as before loadContent
        // has run.
        if (rootView == null || rootView.findViewById(R.id.containerMoreOptions) == null) {
            return;
        }
        boolean change = false;
        // Example: with 0 and the panel gone, change becomes true and the panel is shown; with 0
        // and the panel visible, change stays false and it is hidden.
        if (visibility == 1) {
            change = true;
        } else {
            if (visibility != -1) {
                if (rootView.findViewById(R.id.containerMoreOptions).getVisibility() == View.GONE) {
                    change = true;
                }
            }
        }

        if (change) {
            rootView.findViewById(R.id.containerMoreOptions).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.imageViewIconMoreArrow)).setImageResource(R.drawable.drawer_down);
            final View v = rootView.findViewById(R.id.relativeMoreOptions);
            final View scrollParent = app.util.AppUtils.findScrollParent(v);
            if (scrollParent != null) {
                // The scroll is posted so it runs later on the UI thread, after the visibility
                // change; 1 jumps straight to the header, while other values scroll smoothly when
                // the parent is a ScrollView.
                scrollParent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (visibility == 1 || !(scrollParent instanceof ScrollView)) {
                            scrollParent.scrollTo(0, v.getTop());
                            return;
                        }
                        ((ScrollView) scrollParent).smoothScrollTo(0, v.getTop());
                        return;
                    }
                });
            }
        } else {
            rootView.findViewById(R.id.containerMoreOptions).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.imageViewIconMoreArrow)).setImageResource(R.drawable.drawer_left);
        }
    }

    /**
     * The attaching activity must implement this; it adds nothing to ReminderListCallbacks.
     */
    public interface ReminderListHost extends ReminderListCallbacks {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.main_fragment_reminders, viewGroup, false);
    }

    /**
     * Does nothing when the fragment has no activity; otherwise it switches to the UI thread, and
     * only the 10015 action rebuilds the list.
     */
    public void handleAction(final String action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action.equals("10015")) {
                        rebuildReminderList();
                    } else {
                        return;
                    }
                }
            });
        }
    }
}
