/*
 * Builds a home screen of cards and shortcuts from UserPreferences and installed apps, and sends
 * clicks on them to other activities or to the host activity. The host activity must implement
 * AppEventListener, which onAttach stores and onDetach clears; it receives the reminders
 * long-press and upgrade-button callbacks. initView hides the upgrade button and calls setupCards.
 * setupCards attaches a listener to each card and hides cards by preference flags, then sets up
 * the upgrade button from the license status. It then binds the shortcut views through ViewDialogs
 * and finally hides the shortcut section if nothing in it is visible. Most listeners are inner
 * DebouncedClickListener subclasses sharing this fragment's lastClickTime, so one accepted click
 * blocks all of them for a second.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mc.notify.R;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.button.QuickReplyActivity;
import com.mc.notify.ui.reminder.ReminderSettingsBaseActivity;
import com.mc.notify.ui.tools.ToolsFragment;

import app.check.AppEventListener;
import app.check.NotificationBaseFragment;

import app.util.AppUtils;

import app.codec2.AppConstants;

import app.license.LicenseStatus;

import app.strings5.ActivityHost;
import app.strings5.ViewDialogs;

import app.tables.ByteTables;

public class HomeLiteFragment extends NotificationBaseFragment implements ActivityHost {
    public static final String LOG_TAG = HomeLiteFragment.class.getSimpleName();

    /**
     * Set in onAttach and nulled in onDetach, so it is null while the fragment is detached; the
     * upgrade-button click checks for that.
     */
    public AppEventListener listener;
    /**
     * Time of the last click accepted by any DebouncedClickListener of this fragment, in
     * SystemClock.elapsedRealtime milliseconds; it starts at 0, so the first click passes once the
     * device has been up for a second.
     */
    public long lastClickTime;

    public HomeLiteFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle, so getArguments returns non-null for instances created
     * here.
     */
    public static HomeLiteFragment newInstance() {
        HomeLiteFragment fragment = new HomeLiteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_homelite, container, false);
    }

    @Override
    public View initView(View view) {
        // Hidden first; setupCards then sets its final visibility from the license check, and
        // leaves it hidden if it returns early because the context is null.
        view.findViewById(R.id.buttonUpgradePRO).setVisibility(View.GONE);
        setupCards(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AppEventListener; any other context fails at attach time with a
        // RuntimeException carrying its toString.
        if (context instanceof AppEventListener) {
            listener = (AppEventListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readyPending = true;

        getArguments();

        AppUtils.applyLanguage(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns without changes when the context or root view is null; getContext is null once the
     * fragment is detached.
     */
    public final void setupCards(View rootView) {
        Context context = getContext();
        if (context == null) return;

        if (rootView == null) {
            return;
        }

        final UserPreferences userPreferences = UserPreferences.getInstance(context);

        // Loads the installed Google Maps app icon into the card image; getApplicationInfo throws
        // NameNotFoundException when that package is absent, and the catch then leaves the image
        // as the layout defines it.
        try {
            ImageView googleMapsImageView = rootView.findViewById(R.id.imageViewGMapsIcon);
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);

            Glide.with(this)
                    .load(icon)
                    .into(googleMapsImageView);
        } catch (Throwable e) {
            // The icon is optional; lookup failures are ignored.
        }


        // Each card gets its listener first and is then set to GONE when its preference flag is
        // true; for example, isQuietEnabled() returning true hides the Apps card. No branch sets a
        // card back to VISIBLE.
        rootView.findViewById(R.id.cardViewApps).setOnClickListener(new AppsCardClick(this));
        if (userPreferences.isQuietEnabled()) {
            rootView.findViewById(R.id.cardViewApps).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.cardViewReminders).setOnClickListener(new RemindersCardClick(this));

        // Not debounced. Returns true in both branches, marking the long press as consumed so
        // Android does not also deliver a click to RemindersCardClick.
        rootView.findViewById(R.id.cardViewReminders).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // When the cached status equals the table entry, the host activity handles the
                // long press and no reminder is created.
                if (new ByteTables().getCachedStatus(getContext()) == ByteTables.tableLarge[52]) {
                    listener.onAppSelected();
                    return true;
                }

                // Otherwise a default Reminder is stored through storeExtra and passed under
                // "reminder" with isNew true and shortcut false. The editor is then started for
                // result with request code 10015.
                Reminder reminder = Reminder.createDefault(getContext());

                Intent i = ReminderSettingsBaseActivity.createIntent(getContext());
                i.putExtra("reminder", UserPreferences.getInstance(getContext()).storeExtra(reminder));

                i.putExtra("isNew", true);
                i.putExtra("shortcut", false);

                startActivityForResult(i, 10015);
                return true;
            }
        });

        if (userPreferences.isWakeLock()) {
            rootView.findViewById(R.id.cardViewReminders).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.cardViewMaps).setOnClickListener(new MapsCardClick(this));
        if (userPreferences.isMirrorNotifications()) {
            rootView.findViewById(R.id.cardViewMaps).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.cardViewButton).setOnClickListener(new ButtonCardClick(this));
        if (userPreferences.isDimScreen()) {
            rootView.findViewById(R.id.cardViewButton).setVisibility(View.GONE);
        }

        // Plain OnClickListener, so the Quick Reply card skips the shared debounce, and no
        // preference hides it.
        rootView.findViewById(R.id.cardViewQuickReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), QuickReplyActivity.class);
                startActivity(i);
            }
        });

        rootView.findViewById(R.id.cardViewTools).setOnClickListener(new ToolsCardClick(this));
        if (userPreferences.isPlaySound()) {
            rootView.findViewById(R.id.cardViewTools).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.cardViewGames).setOnClickListener(new GamesCardClick(this));
        if (userPreferences.isAlwaysOn()) {
            rootView.findViewById(R.id.cardViewGames).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.cardViewShop).setOnClickListener(new ShopCardClick(this));
        if (userPreferences.isLedFlash()) {
            rootView.findViewById(R.id.cardViewShop).setVisibility(View.GONE);
        }

        Button buttonUpgradePRO = rootView.findViewById(R.id.buttonUpgradePRO);

        // If the license check equals the LicenseStatus.codes entry, the button is hidden.
        // Otherwise it is shown with the menu_check_pro_file text when a non-empty string is
        // stored under the pro file key, and the buy_app text when it is not.
        if (new LicenseStatus().check(context) == LicenseStatus.codes[103]) {
            buttonUpgradePRO.setVisibility(View.GONE);
        } else {
            buttonUpgradePRO.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(app.util2.AppUtils.getObjectStringOrEmpty(userPreferences, AppConstants.proFileKey()))) {
                buttonUpgradePRO.setText(R.string.menu_check_pro_file);
            } else {
                buttonUpgradePRO.setText(R.string.buy_app);
            }
        }

        // Attached even when the button is hidden; a click is forwarded to onDialogDismissed on
        // the attached AppEventListener, or ignored while detached.
        buttonUpgradePRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialogDismissed();
                }
            }
        });


        // Each shortcut view goes to ViewDialogs with a string key, a boolean computed here from
        // preferences or installed packages, and a debounced listener. The count below runs after
        // all these calls, so it sees the visibility each one left.
        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutMissedNotifications), "eb8e2365-4296-41eb-9e7f-92cc6095bcc0", userPreferences.hasTimer(), new MissedNotificationsShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutEmojiText), "33c02638-87b9-419d-abb5-cbfec90a8144", userPreferences.hasCalendar(), new EmojiTextShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutIgnoreNotifications), "b1b24f47-1905-4ea8-9459-4346e0af9711", userPreferences.isBandLock() || userPreferences.isNotifyOnTap(), new IgnoreNotificationsShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutButtonTasker), "c30ca9a5-023e-4266-bc91-27068e82969f", !ToolsFragment.isAutomationAppInstalled(getContext()), new TaskerButtonShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutButtonIFTTT), "c275cc11-018e-453f-8730-4c5454237f44", !app.util2.AppUtils.isPackageEnabled(getContext(), AppConstants.IFTTT_PACKAGE), new IftttButtonShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutButtonMore), "f536f642-dd94-426c-837d-7dd2219f8fc3", userPreferences.getButtonSettings().size() > 1, new MoreButtonShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutPhoneBatteryHigh), "1b66a980-4a34-45d6-baa6-16f79d80bc33", !userPreferences.getHighBatteryNotification(getContext()).isDisabled(), new BatteryHighShortcut(this));

        ViewDialogs.getInstance().bindDismissibleView(getContext(), rootView.findViewById(R.id.shortcutTasker), "c30ca9a5-023e-4266-bc91-27068e82969f", !ToolsFragment.isAutomationAppInstalled(getContext()), new TaskerShortcut(this));

        // Hide the whole shortcuts section when none of its shortcuts is visible.
        ViewGroup containerShortcuts = rootView.findViewById(R.id.containerShortcuts);
        // Example: if no child of containerShortcuts is visible the count is 0 and the outer
        // container is set to GONE; a single visible child keeps the section shown.
        int numShortcutsShown = AppUtils.countVisibleChildren(containerShortcuts);
        if (numShortcutsShown == 0) {
            rootView.findViewById(R.id.containerShortcutsOuter).setVisibility(View.GONE);
        }
    }

    /**
     * Listener that ignores rapid successive clicks to prevent double-tap issues.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {
        /**
         * Width of the shared window in milliseconds. Example: after a click is accepted at 5000,
         * a click at 5600 gives 600 < 1000 and is dropped without changing lastClickTime; a click
         * at 6100 gives 1100 and passes.
         */
        private static final long MIN_CLICK_INTERVAL_MS = 1000;

        @Override
        public void onClick(View v) {
            // Reads the outer fragment's lastClickTime; subclasses are created with host.super(),
            // which binds each listener to that fragment instance.
            if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL_MS) {
                return; // Ignore rapid successive clicks
            }
            // Updated before shouldHandleClick, so a click that shouldHandleClick rejects still
            // starts a new one-second window for every listener of this fragment.
            lastClickTime = SystemClock.elapsedRealtime();
            if (!shouldHandleClick()) {
                return;
            }
            onDebouncedClick(v);
        }

        /** Called when the click passes debouncing; implement navigation and other handling here. */
        public abstract void onDebouncedClick(View v);

        /** Override to skip handling (e.g. after checks). Default true. */
        public boolean shouldHandleClick() {
            return true;
        }
    }

    /**
     * Debounced listener used by the main cards.
     */
    public abstract class ImmediateClickListener extends DebouncedClickListener {
        /**
         * Returns true like the inherited default, so these listeners keep the same one-second
         * debounce as direct DebouncedClickListener subclasses.
         */
        @Override
        public boolean shouldHandleClick() {
            return true;
        }
    }
}
