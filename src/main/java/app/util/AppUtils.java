/*
 * Static helpers for the app's screens: they open store, email, ringtone-picker and
 * overlay-permission screens, switch between two launcher activities, apply the saved language,
 * orientation lock and day/night theme, show alerts driven by intent extras, scroll to and
 * highlight views, and draw a RecyclerView to a bitmap. Theme and language choices are kept in the
 * private "settings" SharedPreferences under the keys "theme" and "language". The static themeMode
 * field caches the last theme value read or written there, and applyThemeFromPrefs reads the file
 * only while that cache is still -1. Several methods check for a null context or a finishing or
 * destroyed activity first, so late callbacks are dropped instead of touching a dead screen.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.MainActivity;
import com.mc.notify.ui.MainActivityNight;
import com.mc.notify.ui.WebBrowserActivity;

import app.codec2.AppConstants;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class AppUtils {
    /**
     * Cached stored theme value shared by all theme methods: -1 means not read yet, and 0, 1 and 2
     * are the stored codes written by setThemeMode. Every theme method that reads or writes the
     * "theme" preference also overwrites this field.
     */
    public static int themeMode = -1;
    /**
     * Tries the store app's market: URI first. If no activity takes it, the https store page is
     * tried. If that also fails, a plain message is shown.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (Exception e) {
            try {
                Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                context.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
            } catch (Exception ex) {
                ex.printStackTrace();
                app.util2.AppUtils.sendMessageNoButtons(context, context.getString(R.string.app_store_missing));
            }
        }
    }
    /**
     * Zeroes all four margins only when the view's layout params carry margins. Other params are
     * left untouched, and no relayout is requested for them.
     */
    public static void resetMargins(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            v.requestLayout();
        }
    }
    /**
     * Posts to the host activity's UI thread only while the fragment is attached, not being
     * removed, and still has an activity. Otherwise the runnable is dropped without running.
     */
    public static void runOnFragmentUi(Fragment fragment, Runnable runnable) {
        if (fragment != null && !fragment.isDetached() && !fragment.isRemoving() && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(runnable);
        }
    }
    /**
     * Drops the runnable once the activity is finishing or destroyed. runOnUiThread runs it at
     * once when the caller is already on the UI thread, and queues it otherwise.
     */
    public static void runOnActivityUi(Activity activity, Runnable runnable) {
        if (activity != null && (!activity.isFinishing() && !activity.isDestroyed())) {
            activity.runOnUiThread(runnable);
        }
    }
    /**
     * Applies the same attach, removal and activity checks as runOnFragmentUi before posting.
     */
    public static void runOnFragmentUiSafe(Fragment fragment, Runnable runnable) {
        if (fragment != null && !fragment.isDetached() && !fragment.isRemoving() 
            && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(runnable);
        }
    }
    /**
     * Does nothing when no ScrollView or NestedScrollView ancestor is found. The scroll is posted
     * to the parent so that it uses the view's laid-out top.
     */
    public static void scrollToViewWithOffset(final Context context, final View view, final int offsetPixels) {
        final View scrollParent = findScrollParent(view);
        if (scrollParent == null) {
            return;
        }
        scrollParent.post(new Runnable() {
            @Override
            public void run() {
                // Target is the view's top less 60 dp and less the extra offset. For example, a
                // top of 900 px with a 40 px offset scrolls to 860 px minus 60 dp converted to
                // pixels.
                int scrollPos = view.getTop() - app.util2.AppUtils.dpToPx(context, 60) - offsetPixels;
                scrollParent.scrollTo(0, scrollPos);
            }
        });
    }
    /**
     * Enables exactly one of the two launcher entries. The night entry is chosen when the icon
     * mode is 2, or when the mode is 0 and updateCaller is true; the day entry is chosen in every
     * other case. The return value is true when the entry being disabled was not already disabled,
     * which includes the DEFAULT state, so the first call after install reports a change. Any
     * PackageManager exception leaves the result false.
     */
    public static boolean setLauncherActivity(Context context, boolean updateCaller) {  // switch the enabled launcher activity
        boolean viewUpdated = false;
        ComponentName componentName1 = new ComponentName(context, MainActivity.class);
        ComponentName componentName2 = new ComponentName(context, MainActivityNight.class);
        UserPreferences preferences = UserPreferences.getInstance(context);
        try {
            int status1 = context.getPackageManager().getComponentEnabledSetting(componentName1);
            int status2 = context.getPackageManager().getComponentEnabledSetting(componentName2);
            if ((updateCaller == true && preferences.getLauncherIconMode() == 0) || preferences.getLauncherIconMode() == 2) {
                context.getPackageManager().setComponentEnabledSetting(componentName1
                        , PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                context.getPackageManager().setComponentEnabledSetting(componentName2
                        , PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                viewUpdated = status1 != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            } else {
                context.getPackageManager().setComponentEnabledSetting(componentName1
                    , PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                context.getPackageManager().setComponentEnabledSetting(componentName2
                        , PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                viewUpdated = status2 != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewUpdated;
    }
    public static boolean isNightMode(Context context) {            // get current theme mode from resources
        // Reads a boolean resource, so the answer follows the resource set the current
        // configuration selected rather than the saved preference. A null context yields false.
        return context != null && context.getResources().getBoolean(R.bool.isNightMode);
    }
    public static void highlightView(Activity activity, int id) {               // highlight a single field
        // Passes 0 as the second view id, so normally only the one field is highlighted and
        // scrolled to.
        highlightViews(activity, id, 0);
    }

    /**
     * Has a side effect before the language work when given an Activity: it locks the current
     * orientation if previews are shown and unlocks it otherwise. With no saved language, or a
     * null context, the default locale is returned and nothing is changed. Otherwise the parsed
     * locale becomes the process default and is written into the resource configuration.
     */
    public static Locale applyLanguage(Context context) {       // apply the saved language
        Locale locale = Locale.getDefault();
        SharedPreferences sp = null;
        String langStr = "";
        if (context != null) {
            if (context instanceof Activity) {
                final Activity activity = (Activity)context;
                UserPreferences prefs = UserPreferences.getInstance(context);
                if (prefs != null && prefs.isShowPreview()) {
                    lockOrientation((Activity) context);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);    // allow screen rotation
                }
            }
            sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            langStr = sp.getString("language", "");
            if (langStr.equals("")) {
                return Locale.getDefault();
            } else {
                locale = parseLocale(langStr);
            }
        } else {
            return Locale.getDefault();
        }
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return locale;
    }
    /**
     * Maps the UI choice to a stored code: 0 (light) stores 1, 1 (dark) stores 2, 2 (system)
     * stores 0, and anything else stores -1. The stored 1 and 2 match AppCompatDelegate's
     * MODE_NIGHT_NO and MODE_NIGHT_YES, which applyThemeFromPrefs passes through directly.
     */
    public static void setThemeMode(Context context, int mode) {    // set theme mode
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (mode == 0) {    // light mode
            editor.putInt("theme", 1);
            themeMode = 1;
        } else if (mode == 1) {    // dark mode
            editor.putInt("theme", 2);
            themeMode = 2;
        } else if (mode == 2) {    // system default
            editor.putInt("theme", 0);
            themeMode = 0;
        } else {
            editor.putInt("theme", -1);
            themeMode = -1;
        }
        // apply() writes asynchronously, but the cache field is already updated, so readers in
        // this process see the new value at once.
        editor.apply();
    }
    /**
     * Builds a non-cancelable alert from the intent's "message" extra, so the user must press a
     * button to close it. The "buttonMode" extra picks an extra button: 1 adds a tutorial link to
     * the help page, 5 adds a location-permission request, and 7 replaces OK with a reconnect
     * action. Any other value, including a missing extra (-1), leaves OK alone.
     */
    public static void showAlertFromIntent(final Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        } else if (activity.isDestroyed()) {
            return;
        }
        final int btnMode = intent.getIntExtra("buttonMode", -1);
        String title = activity.getString(R.string.notice_alert_title);
        String message = intent.getStringExtra("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton(activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ;
                            }
                        });
        if (btnMode == 1) {
            builder = builder.setNegativeButton(activity.getString(R.string.open_tutorial), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", activity.getString(R.string.help));
                    intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                    // The help page URL is the app's base URL plus a repair path, with the system
                    // language as a query parameter.
                    intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "help/repair.php?lang="
                            + app.util2.AppUtils.getSystemLanguage());
                    activity.startActivity(intent);
                }
            });
        } else if (btnMode == 5) {  // request location permission btn
            builder = builder.setNegativeButton(activity.getString(R.string.open_tutorial), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    app.util2.AppUtils.requestLocationPermission(activity);
                }
            });
        } else if (btnMode == 7) {  // start reconnect button
            // Setting a second positive button replaces the OK button added above, so mode 7 shows
            // only the reconnect button.
            builder = builder.setPositiveButton(activity.getString(R.string.reconnect),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            app.util2.AppUtils.sendAction(activity, "f2fdb19c-3f9b-493e-9d3d-7596cb134017");
                        }
                    });
        }
        // The activity is checked again here because building the dialog happens after the first
        // check. Showing a dialog on a finishing activity would fail.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            builder.show();   // Show Alert in Activity
        }
    }
    /**
     * Switches between stored codes 1 (light) and 2 (dark). A missing value is treated as 1, so
     * the first toggle gives dark. Any other stored value, such as 0 for system, becomes 1.
     */
    public static int toggleTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        themeMode = sp.getInt("theme", 1);
        SharedPreferences.Editor editor = sp.edit();
        if (themeMode == 1) {
            editor.putInt("theme", 2);
            themeMode = 2;
        } else {
            editor.putInt("theme", 1);
            themeMode = 1;
        }
        editor.apply();
        return themeMode;
    }
    /**
     * Returns true only when a dialog was shown, which happens on Android M or later while overlay
     * drawing is not granted. Below M, or when it is already granted, it returns false with no
     * dialog. The dialog's action opens this package's overlay settings page.
     */
    public static boolean requestOverlayPermission(final Context context, boolean isOfficialApp) {     // ask user for overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            String message = "";
            if (isOfficialApp == true) {
                message = context.getString(R.string.permission_overlay_officialapp_hint);
            } else {
                message = context.getString(R.string.overlay_permission_hint);
            }
            app.strings5.ViewDialogs.getInstance().showMessageWithAction(context, context.getString(R.string.notice_alert_title),
                    message, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            return true;
        }
        return false;
    }
    /**
     * Opens the system notification-tone picker. The result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void pickRingtone(FragmentActivity activity, int requestCode, String previousUriString) {         // create audio notification ringtones selector
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        Uri previousUri = null;
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.select_tone));
        try {
            previousUri = Uri.parse(previousUriString);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, previousUri);          // preselect the current tone
        } catch (Exception e) {
            // A null string makes Uri.parse throw. An explicit null extra then opens the picker
            // with nothing preselected.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable)null);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without sending for a null context or a finishing or destroyed activity. The subject
     * carries the app's short name, the band's display name and its key from UserPreferences.
     * details becomes the body only when it is non-empty.
     */
    public static void sendSupportEmail(Context context, boolean confirmed, String details) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && (((Activity)context).isDestroyed() || ((Activity)context).isFinishing())) {
            return;
        }
        // When not confirmed, initUserPreferences must succeed. As written, it returns true in
        // every case.
        if (confirmed != true && !initUserPreferences(context)) {
            return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { AppConstants.getSupportEmail() });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_short)
                + " (g): my " + UserPreferences.getInstance(context).getBandNameForDisplay()
                + " is " + UserPreferences.getInstance(context).getBandMacKey());
        if (!TextUtils.isEmpty(details)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, details);
        }
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.support_write_email)));
    }

    /**
     * Counts only direct children that are VISIBLE. INVISIBLE and GONE children are not counted,
     * and a null group gives 0.
     */
    public static int countVisibleChildren(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                result++;
            }
        }
        return result;
    }

    /**
     * Splits seconds into hour, minute and second parts and leaves out zero parts. For example,
     * 3725 gives hours 1, minutes (3725-3600)/60 = 2 and seconds 5, so all three parts are shown.
     * 120 shows minutes only, and 0 shows "0" with the second unit. Each unit string is chosen by
     * chooseLocalizedUnit. When showLocalized is false, every space is removed, including any
     * spaces inside the unit strings.
     */
    public static String formatDuration(Context context, int durationSeconds, boolean showLocalized) {
        String result;
        int hours = durationSeconds / 3600;
        int minutes = (durationSeconds - hours * 3600) / 60;
        int seconds = durationSeconds % 60;
        if (hours == 0) {
            if (minutes == 0) {
                result = seconds + chooseLocalizedUnit(context.getString(R.string.second), context.getString(R.string.second_local));
            } else if (seconds == 0) {
                result = minutes + chooseLocalizedUnit(context.getString(R.string.minute), context.getString(R.string.minute_local));
            } else {
                result = minutes + chooseLocalizedUnit(context.getString(R.string.minute), context.getString(R.string.minute_local))
                        + " " + seconds + chooseLocalizedUnit(context.getString(R.string.second), context.getString(R.string.second_local));
            }
        } else {
            if (seconds == 0) {
                if (minutes == 0) {
                    result = hours + chooseLocalizedUnit(context.getString(R.string.hour), context.getString(R.string.hour_local));
                } else {
                    result = hours + chooseLocalizedUnit(context.getString(R.string.hour), context.getString(R.string.hour_local))
                            + " " + minutes + chooseLocalizedUnit(context.getString(R.string.minute), context.getString(R.string.minute_local));
                }
            } else {
                // With hours set and minutes zero, the zero minute part is left out: 3605 shows
                // the hour and second parts.
                if (minutes == 0) {
                    result = hours + chooseLocalizedUnit(context.getString(R.string.hour), context.getString(R.string.hour_local))
                            + " " + seconds + chooseLocalizedUnit(context.getString(R.string.second), context.getString(R.string.second_local));
                } else {
                    result = hours + chooseLocalizedUnit(context.getString(R.string.hour), context.getString(R.string.hour_local)) + " "
                            + minutes + chooseLocalizedUnit(context.getString(R.string.minute), context.getString(R.string.minute_local)) +
                            " " + seconds + chooseLocalizedUnit(context.getString(R.string.second), context.getString(R.string.second_local));
                }
            }
        }
        if (showLocalized != true) {
            result = result.replace(" ", "");
        }
        return result;
    }

    /**
     * Keeps the default unit text only when it is non-null and at most 3 characters long.
     * Otherwise the localized text is used; for example, a 4-character default falls back to the
     * localized string.
     */
    public static String chooseLocalizedUnit(String defaultText, String localizedText) {
        if (defaultText == null || defaultText.length() > 3) {
            return localizedText;
        } else {
            return defaultText;
        }
    }
    /**
     * The compact form: the same parts as formatDuration, with all spaces removed.
     */
    public static String formatDurationShort(Context context, int durationSeconds) {
        return formatDuration(context, durationSeconds, false);
    }
    /**
     * Returns the default name string for a null URI or when looking up the ringtone or its title
     * throws, including the case where no Ringtone is returned.
     */
    public static String getRingtoneTitle(Context context, String uriString) {      // get ringtone title
        String ringtoneTitle = "";
        if (uriString == null) {
            ringtoneTitle = context.getString(R.string.caller_name_field_default);
        } else {
            try {
                Ringtone r = RingtoneManager.getRingtone(context, Uri.parse(uriString));
                ringtoneTitle = r.getTitle(context);
            } catch (Exception e) {
                ringtoneTitle = context.getString(R.string.caller_name_field_default);
            }
        }
        return ringtoneTitle;
    }
    /**
     * Reads Android resource-style tags: "pt-rBR" splits on "-r" into language "pt" and region
     * "BR". A tag without "-r", such as "de", becomes a language-only locale. A null string throws
     * a NullPointerException at contains.
     */
    public static Locale parseLocale(String localeString) {
        if (localeString.contains("-r")) {
            String[] parts = localeString.split("-r");
            return new Locale(parts[0], parts[1]);
        } else {
            return new Locale(localeString);
        }
    }
    /**
     * Unlike toggleTheme, a missing value here is read as 0, the system-default code.
     */
    public static int loadThemePreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        themeMode = sp.getInt("theme", 0);
        return themeMode;
    }
    /**
     * Maps the stored code back to the UI choice that setThemeMode accepts: 2 gives 1 (dark), 0 or
     * missing gives 2 (system), and any other value gives 0 (light). It also refreshes the cache
     * field with the raw stored code.
     */
    public static int getThemeNightMode(Context context) {               // get current theme mode from preferences
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        themeMode = sp.getInt("theme", 0);
        if (themeMode == 2) {   // dark
            return 1;
        } else if (themeMode == 0) {   // system default
            return 2;
        } else {    // light
            return 0;
        }
    }
    /**
     * Looks only at the day entry: the night class is reported when the day entry is explicitly
     * disabled. A DEFAULT or ENABLED state, or a null context, gives the day class.
     */
    public static Class<?> getLauncherActivityClass(Context context) {          // launcher activity that is currently enabled
        if (context == null) {
            return MainActivity.class;
        }
        ComponentName componentName1 = new ComponentName(context, MainActivity.class);
        ComponentName componentName2 = new ComponentName(context, MainActivityNight.class);
        if (context.getPackageManager().getComponentEnabledSetting(componentName1)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return MainActivityNight.class;
        } else {
            return MainActivity.class;
        }
    }
    /**
     * A context that is not an Activity counts as alive. Only a null context, or a finishing or
     * destroyed Activity, gives false.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity == false) {
            return true;
        }
        if (((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) {
            return false;
        }
        return true;
    }
    /**
     * Checks the view itself before walking up, so a scroll view passed in is returned as is. A
     * view whose parent is not a View, such as the root, ends the walk with null, even if that
     * view is itself a scroll view.
     */
    public static View findScrollParent(View view) {        // find parent scroll view recursively
        if (view != null && view.getParent() instanceof View) {
            if (view instanceof ScrollView || view instanceof androidx.core.widget.NestedScrollView) {
                return view;
            }
            return findScrollParent((View)view.getParent());
        }
        return null;
    }
    /**
     * Returns null for a non-RecyclerView or a missing adapter. Every item is bound into a single
     * holder created for view type 0, and the holder is measured once at the list's width. The
     * bitmap's height is that first height times the item count, so each item gets the same slot:
     * 4 items at 120 px give a 480 px white bitmap. With zero items the height is 0, which
     * Bitmap.createBitmap rejects.
     */
    public static Bitmap captureRecyclerBitmap(View view) {
        if (view instanceof RecyclerView == false) {
            return null;
        }
        RecyclerView recyclerView = (RecyclerView)view;
        if (recyclerView.getAdapter() == null) {
            return null;
        }
        // bind each item into one view holder and draw them one below the other
        int itemCount = recyclerView.getAdapter().getItemCount();
        RecyclerView.ViewHolder itemViewHolder = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().onBindViewHolder(itemViewHolder, 0);
        itemViewHolder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        itemViewHolder.itemView.layout(0, 0, itemViewHolder.itemView.getMeasuredWidth(), itemViewHolder.itemView.getMeasuredHeight());
        Bitmap listViewBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), itemViewHolder.itemView.getMeasuredHeight() * itemCount,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(listViewBitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // The drawing cache is rebuilt after each bind and destroyed after each draw, so every
        // item is drawn from fresh pixels and not from the previous item's cache.
        itemViewHolder.itemView.setDrawingCacheEnabled(true);
        itemViewHolder.itemView.buildDrawingCache();
        canvas.drawBitmap(itemViewHolder.itemView.getDrawingCache(), 0f, 0, paint);
        itemViewHolder.itemView.setDrawingCacheEnabled(false);
        itemViewHolder.itemView.destroyDrawingCache();
        int top = 0 + itemViewHolder.itemView.getMeasuredHeight();
        for (int position = 1; position < itemCount; position++) {
            recyclerView.getAdapter().onBindViewHolder(itemViewHolder, position);
            itemViewHolder.itemView.setDrawingCacheEnabled(true);
            itemViewHolder.itemView.buildDrawingCache();
            canvas.drawBitmap(itemViewHolder.itemView.getDrawingCache(), 0f, top, paint);
            top += itemViewHolder.itemView.getMeasuredHeight();
            itemViewHolder.itemView.setDrawingCacheEnabled(false);
            itemViewHolder.itemView.destroyDrawingCache();
        }
        return listViewBitmap;
    }
    /**
     * Sets every direct child to GONE. Nested descendants keep their own visibility, and a view
     * that is not a ViewGroup is ignored.
     */
    public static void hideChildren(View group) {
        if (!(group instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup)group;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setVisibility(View.GONE);
        }
    }
    /**
     * Nothing happens, including scrolling, unless the first id resolves to a view. The second
     * view is tinted too when found, and then the first field is scrolled to the top of its scroll
     * parent.
     */
    public static void highlightViews(Activity activity, int viewId, int opViewId) {        // highlight field background
        if (activity == null) {
            return;
        }
        View field = activity.findViewById(viewId);
        if (field != null) {
            field.setBackgroundColor(ContextCompat.getColor(activity, R.color.weight_result_yellow));
            View spinner = activity.findViewById(opViewId);
            if (spinner != null) {
                spinner.setBackgroundColor(ContextCompat.getColor(activity, R.color.weight_result_yellow));
            }
            scrollToViewTop(activity, field);
        }
    }
    public static void scrollToViewTop(Context context, final View view) {
        scrollToViewWithOffset(context, view, 0);
    }
    /**
     * The listener is attached from a posted runnable, not immediately. Selection callbacks raised
     * before that queued message runs are not delivered to it.
     */
    public static void setSpinnerListener(Spinner spinner, final AdapterView.OnItemSelectedListener listener) {
        if (spinner == null) {
            return;
        }
        spinner.post(new Runnable(){
            @Override
            public void run(){
                spinner.setOnItemSelectedListener(listener);
            }});
    }

    /**
     * Gets the UserPreferences instance and returns true in every case.
     */
    public static boolean initUserPreferences(Context context) {
        UserPreferences pref = UserPreferences.getInstance(context);
        return true;
    }
    /**
     * While the cache is -1, the stored code is loaded first. Codes 0 and 3 follow the system
     * UiModeManager when it reports a definite yes or no. Any other code, or an automatic system
     * mode, is passed straight to AppCompatDelegate. With nothing stored, light mode is applied
     * and saved as code 1 through setThemeMode(context, 0).
     */
    @SuppressLint("WrongConstant")
    public static void applyThemeFromPrefs(Context context) {       // apply theme from its preferences
        if (themeMode == -1) {
            SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            themeMode = sp.getInt("theme", -1);
        }
        if (themeMode != -1) {
            if (themeMode == 0 || themeMode == 3) {
                UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiManager != null) {
                    if (uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        return;
                    } else if (uiManager.getNightMode() == UiModeManager.MODE_NIGHT_NO) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        return;
                    }
                }
            }
            AppCompatDelegate.setDefaultNightMode(themeMode);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            setThemeMode(context, 0);
        }
    }
    /**
     * Looper.isCurrentThread exists only from API 23 (M). Older releases compare the current
     * thread with the main looper's thread.
     */
    public static boolean isOnMainThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        }
    }
    /**
     * Fixes the requested orientation to the one now in use. The display rotation is combined with
     * the current width and height to tell portrait from landscape. For example, ROTATION_90 with
     * a 1920x1080 size locks landscape, while ROTATION_90 with a taller-than-wide size locks
     * reverse portrait. ROTATION_0 falls into the default case.
     */
    public static void lockOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        width = size.x;
        switch (rotation) {
            case Surface.ROTATION_90:
                if (width > height) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                }
            case Surface.ROTATION_180:
                if (height > width) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                }
            case Surface.ROTATION_270:
                if (width > height) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
            default:
                if (height > width) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Can only turn true into false, and does so when the system night mode is automatic. A false
     * input, or a null context, is returned unchanged.
     */
    public static boolean resolveNightMode(Context context, boolean nightMode) {    // turns night mode off when the system night mode is automatic
        if (nightMode == true && context != null) {
            UiModeManager uiManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiManager != null && uiManager.getNightMode() == UiModeManager.MODE_NIGHT_AUTO) {
                nightMode = false;
            }
        }
        return nightMode;
    }

    /**
     * True only on Android Q or later, when the isXiaomiMiui check holds and the user preferences
     * say the band is not supported.
     */
    public static boolean shouldUseCustomBar(final Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && app.util2.AppUtils.isXiaomiMiui()
                && !UserPreferences.getInstance(context).isBandSupported();
    }

    /**
     * Returns false on Q or later unless the custom bar applies, and returns false when
     * isXiaomiMiui holds with a ROM version of 9 or more. Otherwise it returns true when
     * isXiaomiMiui holds and the lowercased build string, with spaces removed, contains none of
     * "v8" to "v15". For example, "V7.5.2" becomes "v7.5.2", which matches none of them. It also
     * returns true whenever the brand name contains the one brand checked.
     */
    public static boolean isLegacyRomBuild(final Context context) {                    // check rom version according to android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (!shouldUseCustomBar(context))) {
            return false;
        }
        if (app.util2.AppUtils.isXiaomiMiui() && app.util2.AppUtils.getMiuiVersion() >= 9) {
            return false;
        }
        boolean result = false;
        String version = Build.VERSION.INCREMENTAL.toLowerCase().replaceAll(" ", "");
        result = ((app.util2.AppUtils.isXiaomiMiui() && !version.contains("v8") && !version.contains("v9")
                && !version.contains("v10") && !version.contains("v11") && !version.contains("v12")
                && !version.contains("v13") && !version.contains("v14") && !version.contains("v15"))
                || (Build.BRAND.toLowerCase().contains("meizu")));    // Meizu
        return result;
    }
}
