/*
 * Runs the app's settings screen. onCreate loads the current values into fields and switches, the
 * setup methods bind every row of the four tabs, and saveSettings writes the values back when the
 * user leaves by the back key or the toolbar home button. A few choices are written to
 * UserPreferences as soon as they are picked. Switches, seek bars and the theme fields are stored
 * only by saveSettings. Backup import runs on worker threads in importBackupFile and
 * importDataFromIntent, sharing progressDialog with the broadcast receiver that onResume
 * registers, and each import ends by starting the exit intent and finishing. onActivityResult
 * routes the results of the file picker, the folder picker and the sign-in flow by request code.
 */
package com.mc.notify.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.stream.JsonReader;
import com.mc.notify.ApplicationMC;
import com.mc.notify.GenericFileProvider;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.CustomViewPager;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.help.HelpCenterActivity;

import app.codec2.AppConstants;
import app.codec2.Crypto;
import app.codec2.DynamicFeatureHelper;
import app.crypto.CommandReceiver;
import app.profile.ProfileHelper;
import app.report.LogReportCleaner;
import app.reflect5.ThemePrefs;
import app.storage.BackupHelper;
import app.storage.Prefs;
import app.storage.StorageFile;
import app.strings5.ActionEntry;
import app.strings5.ActionItem;
import app.strings5.ActivityHost;
import app.strings5.ChoiceConsumer;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ItemClickListener;
import app.strings5.ResultCallback;
import app.strings5.ViewDialogs;
import app.tables5.ValueTable;
import app.tables7.ColorCallback;
import app.tables7.ColorPickerDialog;
import app.ui.CallerNameField;
import app.ui.CountryAdapter;
import app.ui.ImportBackupDialog;
import app.ui.UserPreferencesSnapshot;
import app.util.SectionItem;
import app.util.SectionPagerAdapter;
import app.util2.AppUtils;
import app.util2.IoUtils;
import actions.DriveBackup;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class SettingsActivity.
 */
public class SettingsActivity extends AppCompatActivity implements ActivityHost {

    /**
     * The progress dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * The class name.
     */
    public final String className = this.getClass().getSimpleName();
    /**
     * The widget text and background colors.
     */
    public int widgetTextColor, widgetBackgroundColor;
    /**
     * The theme changed.
     */
    public boolean themeChanged = false, homeChanged = false, widgetThemeChanged = false, notificationStyleChanged = false, foregroundModeEnabled = false;
    /**
     * The theme preference.
     */
    public int appColorTheme, launcherColorTheme, notificationIconStyle;
    /**
     * The include settings.
     */
    public boolean includeSettings, includeNotifyLog;
    /**
     * The widget theme.
     */
    public int widgetTheme;
    /**
     * The welcome mode.
     */
    public boolean welcomeMode;
    /**
     * The language.
     */
    public String language;

    /**
     * Static accessors for the language field of a given activity. setupPreferenceViews loads the
     * field from the "settings" preferences, and saveSettings writes back whatever the field holds
     * when the screen closes.
     */
    public static String getLanguage(SettingsActivity activity) {
        return activity.language;
    }

    public static void setLanguage(SettingsActivity activity, String language) {
        activity.language = language;
    }
    /**
     * The drive sign in pending.
     */
    public boolean driveSignInPending = false;
    /**
     * The include backup info.
     */
    public boolean includeBackupInfo;
    /**
     * The alert dialog.
     */
    public AlertDialog alertDialog;
    /**
     * Broadcast receiver for backup and import progress.
     */
    public final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        // The receiver is registered in onResume and removed in onPause, so only broadcasts that
        // arrive while the screen is in the foreground reach it. Each action it recognises becomes
        // a small UI change posted through runOnUiThread. An action it does not recognise falls
        // through every branch and has no effect.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Intents that AppUtils.isForeignIntent flags are dropped before their action is even
            // read, so none of the branches below can act on them.
            if (app.util2.AppUtils.isForeignIntent(intent)) {
                return;
            }
            final String action = intent.getAction();
            // Each progress event adds 20 to the dialog. With the maximum of 100 set by
            // importBackupFile and importDataFromIntent, five events fill the bar. The null check
            // covers events that arrive before any dialog exists.
            if ("aa56e35a-422a-403a-9c64-c24eb6dcbcf5".equals(action)) {
                // Update progress
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the runnable runs, not when it is posted, so the
                        // increment lands on whichever dialog is current at that moment.
                        if (progressDialog != null) {
                            progressDialog.incrementProgressBy(20);
                        }
                    }
                });
            } else if ("".equals(action)) {
                // Reset progress
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.setProgress(0);
                        }
                    }
                });
            } else if ("bdaab7e0-0b2b-401c-a798-606f93e5ebf6".equals(action)) {
                // Update GDrive backup status data
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the last Drive backup time from the content provider and
                        // re-applies the visibility of the date row, as the switch listener in
                        // setupPreferenceViews also does.
                        updateGDriveBackupStatus();
                    }
                });
            } else if ("3d836646-14ce-4ce9-8e09-686f29b997f7".equals(action)) {
                // Update AutoBackup data
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the auto-backup container and its last-date text. This is how
                        // the "loading" text set by startAutoBackup is replaced once this action
                        // arrives.
                        updateAutoBackupDetails();
                    }
                });
            } else if ("b66965d0-1f8a-4447-93b4-2678b1b49a6d".equals(action)) {
                // The message travels in an extra. An intent without it returns here before
                // anything is posted, so the dialog keeps its current message.
                final String message = intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                if (message == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update
                        if (progressDialog != null) {
                            progressDialog.setMessage(message);
                        }
                    }
                });
            } else if ("99234cec-9c3b-40cf-8a0d-cfcead985043".equals(action)) {
                // Read before posting so the runnable carries the value. A null message still
                // closes the dialog but shows no toast.
                final String message = intent.getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                // Close progress
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update
                        if (progressDialog != null) {
                            // Dismisses only a dialog that is showing, so a dialog already closed
                            // by one of the import paths is left alone.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        if (message != null) {
                            Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    };
    /**
     * The import backup click listener.
     */
    public final View.OnClickListener importClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // onClick never uses its view argument. This lets onCreate and onActivityResult call
            // it with null to open the import chooser without a tap.
            Toast.makeText(SettingsActivity.this, getString(R.string.loading), Toast.LENGTH_LONG).show();
            // The dialog reports an Integer array: index 0 is the chosen source and indexes 1 to 3
            // hold 1 for yes. Example: {SOURCE_GDRIVE, 1, 0, 1} sets includeSettings true,
            // includeNotifyLog false and includeBackupInfo true. importBackupFile's file thread
            // reads these three fields later, so they must be set before any import starts. The
            // dialog is kept in alertDialog so onActivityResult can dismiss it.
            alertDialog = new ImportBackupDialog(SettingsActivity.this, R.style.MyAlertDialogStyle, new ResultCallback<Integer[]>() {
                @Override
                public void onResult(Integer[] selection) {
                    int result = selection[0];
                    includeSettings = selection[1] == 1;
                    includeNotifyLog = selection[2] == 1;
                    includeBackupInfo = selection[3] == 1;
                    if (result == ImportBackupDialog.SOURCE_GDRIVE) {
                        // With no Drive session, sign-in is started with request code 10049.
                        // driveSignInPending false tells handleSignInResult in onActivityResult
                        // that the sign-in came from import; the backup switch in
                        // setupPreferenceViews sets it true instead.
                        if (!DriveBackup.getInstance().isSignedIn(getApplicationContext())) {
                            driveSignInPending = false;
                            startActivityForResult(DriveBackup.createSignInIntent(SettingsActivity.this), 10049);
                        } else {
                            // This cancellable spinner covers only the download. importBackupFile
                            // dismisses it and puts up its own horizontal progress dialog.
                            progressDialog = new ProgressDialog(SettingsActivity.this);
                            progressDialog.setTitle(getString(R.string.setting_import_backup));
                            progressDialog.setMessage(getString(R.string.new_app_downloading));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                            // prepareBackupFile runs off the main thread. Its result is posted to
                            // the main looper because importBackupFile creates dialogs and must
                            // run there. A null file means the download gave nothing, and only a
                            // toast is shown.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final File file = DriveBackup.getInstance().prepareBackupFile(SettingsActivity.this);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (file != null) {
                                                // Passing the file through GenericFileProvider gives
                                                // a Uri the content resolver can open like a picked
                                                // file. previousUninstall false makes the file
                                                // thread archive the current backups first.
                                                importBackupFile(GenericFileProvider.getFileUri(getApplicationContext(), file), false);
                                            } else {
                                                Toast.makeText(SettingsActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    } else if (result == ImportBackupDialog.SOURCE_LAST_AUTO) {
                        // The auto backup is imported only when found and writable. Otherwise this
                        // branch silently does nothing, unlike importAutoBackup, which shows a
                        // toast in that case.
                        StorageFile file = BackupHelper.findBackupFile(getApplicationContext(), "backupAuto.nak", true);
                        if (file != null && file.isWritable()) {
                            // previousUninstall true makes importBackupFile's file thread skip
                            // archiving the existing backups before the import.
                            importBackupFile(file.getUri(), true);
                        }
                    } else if (result == ImportBackupDialog.SOURCE_DEFAULT) {
                        // Uses the cached backup.nak under getCacheDir. If that file does not
                        // exist, nothing happens and no message is shown.
                        DocumentFile doc = DocumentFile.fromFile(BackupHelper.childFile(getCacheDir(), "backup.nak"));
                        if (doc != null && doc.exists()) {
                            importBackupFile(doc.getUri(), false);
                        }
                    } else if (result == ImportBackupDialog.SOURCE_NONE) {
                        // Opens a system picker for any openable file. The chosen Uri comes back
                        // in onActivityResult under request code 10012, which passes it to
                        // importBackupFile.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 10012);
                    }
                }
            }).show();
        }
    };
    /**
     * Created once with this activity. setupPreferenceViews attaches it to the export row, and
     * onCreate calls onClick(null) on it when the callExport extra is set.
     */
    public final View.OnClickListener exportClickListener = new ExportClickListener(this);
    /**
     * The background color button listener.
     */
    public View.OnClickListener backgroundColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the color read through getCooldownSeconds and writes the picked
            // color straight back through setCooldownSeconds, then redraws the preview.
            // saveSettings does not touch this value, so it is kept even if the screen closes
            // without saving.
            ColorCallback picker = new ColorCallback() {
                @Override
                public void onColorSelected(int color) {
                    UserPreferences pref = UserPreferences.getInstance(getApplicationContext());
                    pref.setCooldownSeconds(color);
                    updateNotificationColorPreview();
                }
            };
            ColorPickerDialog.show(SettingsActivity.this, UserPreferences.getInstance(getApplicationContext()).getCooldownSeconds(), picker);
        }
    };

    /**
     * Update the Google Drive backup status view.
     */
    public final void updateGDriveBackupStatus() {
        TextView tvDate = (TextView) findViewById(R.id.textViewImportGDriveLastDateTime);
        Bundle params = null;
        // The last Drive backup time comes from a content-provider call with no argument bundle. A
        // null response is treated as 0.
        Bundle resp = ContentProviderDB.callWithRetry(getApplicationContext(), "89ab1787-2361-498a-90ed-73fdb2daac28", null, params);
        long timeInMillis;
        if (resp != null) {
            timeInMillis = resp.getLong("data");
        } else {
            timeInMillis = 0;
        }
        // A time of 0 shows the label followed by the "none" string. Any other millisecond value
        // is shown through AppUtils.formatDateTime, for example "<label> <formatted date>".
        if (timeInMillis == 0) {
            tvDate.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + getString(R.string.setting_import_backup_auto_none));
        } else {
            tvDate.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + AppUtils.formatDateTime(timeInMillis));
        }
        // The date row follows the Drive switch, so the switch must already hold its state. The
        // switch listener in setupPreferenceViews calls this method on every change.
        CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchBackupGDrive);
        findViewById(R.id.containerBackupGDriveLastSyncDate).setVisibility(isEnabled.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Initialize notification toggles.
     */
    public final void setupNotificationSettings() {
        // Binds the notification tab. The theme and background choices are written to
        // UserPreferences at the moment they are picked. The seek bars, switches and checkbox are
        // only loaded here and are written by saveSettings.
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        // The supplier reads getNotificationPriority each time the chooser opens, so it shows the
        // stored value. The setter stores the picked index at once.
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeNotificationTheme), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return UserPreferences.getInstance(getApplicationContext()).getNotificationPriority();
                    }
                }, getResources().getStringArray(R.array.notification_theme_array),
                findViewById(R.id.textViewNotificationThemeValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        UserPreferences.getInstance(getApplicationContext()).setNotificationPriority(value);
                    }
                });
        // Setup notification background chooser
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeNotificationBackground), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return UserPreferences.getInstance(getApplicationContext()).getQuietDelay();
                    }
                }, getResources().getStringArray(R.array.notification_background_array),
                findViewById(R.id.textViewNotificationBackgroundValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        // Changing the background choice updates the color button straight away,
                        // because only choice index 1 shows it.
                        UserPreferences.getInstance(getApplicationContext()).setQuietDelay(value);
                        updateBackgroundColorButtonVisibility();
                    }
                });
        // Sets the initial visibility of the color button from the stored background choice.
        updateBackgroundColorButtonVisibility();

        // The checkbox starts from isBandSupported and is shown only on API 29 or higher when the
        // AppUtils device check passes. saveSettings writes it through setBandSupported either
        // way, so while hidden it keeps its loaded value.
        CompoundButton toggle = (CompoundButton) findViewById(R.id.checkBoxNotificationBackgroundCustomROM);
        toggle.setChecked(prefs.isBandSupported());
        toggle.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 29) {
            if (app.util2.AppUtils.isXiaomiMiui()) {
                toggle.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the color preview opens backgroundColorClickListener. The call below draws the
        // preview once for the stored color.
        findViewById(R.id.notificationBackgroundColor).setOnClickListener(backgroundColorClickListener);
        updateNotificationColorPreview();

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarNotificationPaddingStart);
        // Progress loads from getDeviceFamily. The listener only shows a toast with the value on
        // release. saveSettings stores it through setDeviceFamily.
        seekBar.setProgress(prefs.getDeviceFamily());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(SettingsActivity.this, String.valueOf(seekBar.getProgress()), Toast.LENGTH_SHORT).show();
            }
        });
        SeekBar seekBar2 = (SeekBar) findViewById(R.id.seekBarNotificationPaddingTop);
        // Progress loads from getRepeatCount. It is stored through setRepeatCount in saveSettings,
        // and the toast shows the value when the thumb is released.
        seekBar2.setProgress(prefs.getRepeatCount());
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(SettingsActivity.this, String.valueOf(seekBar.getProgress()), Toast.LENGTH_SHORT).show();
            }
        });

        // Each bindCheckedFlag row starts from one getter and is saved by saveSettings through the
        // matching setter, for example switchNotificationRTL with isSkipWeekends and
        // setSkipWeekends. The two sides must stay paired, or a switch will load one value and
        // save another.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationRTL), findViewById(R.id.switchNotificationRTL), prefs.isSkipWeekends());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationHideMode), findViewById(R.id.switchNotificationHideMode), prefs.isAutoLock());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationHideButton), findViewById(R.id.switchNotificationHideButton), prefs.isLedOnCharge());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationBtnProfiles), findViewById(R.id.switchNotificationBtnProfiles), prefs.isNightVibrate());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationShowAlways), findViewById(R.id.switchNotificationShowAlways), prefs.isAllowOverride());
        // Turning the standard-notification switch on or off changes which custom-layout rows are
        // shown, through updateNotificationOptionsVisibility.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeStandardNotification), findViewById(R.id.switchStandardNotification), prefs.isReminderTrial(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hide some options if standard view is enabled
                updateNotificationOptionsVisibility();
            }
        });

        // Sets the initial visibility from the loaded switch state. onCreate runs after this and
        // sets several of these rows to GONE, so that call decides what the user sees at start.
        updateNotificationOptionsVisibility();
    }

    /**
     * Draw the notification background color preview.
     */
    public final void updateNotificationColorPreview() {
        // Clearing the background leaves only the drawn circle visible inside the image view.
        ImageView view = (ImageView) findViewById(R.id.notificationBackgroundColor);
        view.setBackgroundColor(Color.TRANSPARENT);

        float[] hsv = new float[]{0F, 0F, 1F};
        Paint mPaint = new Paint();
        // Set the paint colour to the selected colour (hsv)
        Color.colorToHSV(UserPreferences.getInstance(getApplicationContext()).getCooldownSeconds(), hsv);
        mPaint.setColor(Color.HSVToColor(hsv));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // The bitmap is 50 dp square. The circle is centred at 25 dp with a 23 dp radius, which
        // leaves a 2 dp margin on each side for the border stroke drawn below.
        int newWidth = AppUtils.dpToPx(this, 50);
        int newHeight = AppUtils.dpToPx(this, 50);
        Bitmap b = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawCircle(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 23), mPaint);

        // Draw border
        Paint borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(this, R.color.primaryTextHighContrastColor));
        // The stroke width of 4 is in pixels, not dp. Half of it, 2 px, lies outside the 23 dp
        // radius and stays inside the 2 dp margin.
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        canvas.drawCircle(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 23), borderPaint);

        // Wrapping the bitmap with the resources gives the drawable the screen density, so it is
        // not rescaled as if it had the default density.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
        view.setImageDrawable(drawable);
    }

    /**
     * Initialize appearance toggles.
     */
    public final void setupAppearanceSettings() {
        // Binds the UI tab. The two theme choices only change fields here, and saveSettings stores
        // them. The tab switches are loaded here and also saved by saveSettings.
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        // The app theme list holds the first two entries of widget_themes_array at indexes 0 and 1
        // and the auto string at index 2. If reading the array throws, the literal strings are
        // used instead.
        String[] appThemes = new String[3];
        try {
            appThemes[0] = getResources().getStringArray(R.array.widget_themes_array)[0];
            appThemes[1] = getResources().getStringArray(R.array.widget_themes_array)[1];
        } catch (Exception e) {
            appThemes[0] = "Light";
            appThemes[1] = "Dark";
        }
        appThemes[2] = getString(R.string.app_theme_auto);
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeAppColorTheme), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return appColorTheme;
                    }
                }, appThemes,
                findViewById(R.id.textViewAppColorThemeValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        // The picked index is stored by saveSettings through setThemeMode.
                        // themeChanged goes back to the caller as needThemeRefresh.
                        appColorTheme = value;
                        themeChanged = true;
                    }
                });

        String[] launcherThemes = new String[3];
        // The launcher list puts auto at index 0 and the two themes at 1 and 2, the reverse of the
        // app list. Index 0 therefore means auto here but the first theme for appColorTheme.
        launcherThemes[0] = getString(R.string.app_theme_auto);
        try {
            launcherThemes[1] = getResources().getStringArray(R.array.widget_themes_array)[0];
            launcherThemes[2] = getResources().getStringArray(R.array.widget_themes_array)[1];
        } catch (Exception e) {
            launcherThemes[1] = "Light";
            launcherThemes[2] = "Dark";
        }
        // Setup launcher theme chooser
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeLauncherColorTheme), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return launcherColorTheme;
                    }
                }, launcherThemes,
                findViewById(R.id.textViewLauncherColorThemeValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        launcherColorTheme = value;
                    }
                });

        // Each switch row loads from one getter and is saved through the matching setter in
        // saveSettings, for example switchDisableTabApp with isQuietEnabled and setQuietEnabled.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableTabApp), findViewById(R.id.switchDisableTabApp), prefs.isQuietEnabled());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableTabMaps), findViewById(R.id.switchDisableTabMaps), prefs.isMirrorNotifications());
        // Turning the Reminders or Button tab switch on shows a toast. onCreate hides both rows
        // later, so this listener only runs if they are made visible again.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisableTabReminders), findViewById(R.id.switchDisableTabReminders), prefs.isWakeLock(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDisableAlsoHomeToast(buttonView);
                }
            }
        });
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisableTabButton), findViewById(R.id.switchDisableTabButton), prefs.isDimScreen(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDisableAlsoHomeToast(buttonView);
                }
            }
        });
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableTabTools), findViewById(R.id.switchDisableTabTools), prefs.isPlaySound());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableShop), findViewById(R.id.switchDisableShop), prefs.isLedFlash());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableTabGames), findViewById(R.id.switchDisableTabGames), prefs.isAlwaysOn());
        // The switch is inverted: it is checked when isNotifyAllDay is false. saveSettings writes
        // setNotifyAllDay(!checked), so the round trip keeps the value. Example: stored false,
        // switch checked, saved as false.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeBetaAppVersionBadge), findViewById(R.id.switchAppVersionBadge), !prefs.isNotifyAllDay());

        // Shortcuts
        findViewById(R.id.relativeRestoreShortcutsLite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes five keys from Prefs at once, not in saveSettings. Setting themeChanged
                // makes the caller receive needThemeRefresh true.
                Prefs.getInstance().remove(getContext(), "eb8e2365-4296-41eb-9e7f-92cc6095bcc0");
                Prefs.getInstance().remove(getContext(), "6f3c7359-df4e-4291-a910-43c932fa910b");
                Prefs.getInstance().remove(getContext(), "b1b24f47-1905-4ea8-9459-4346e0af9711");
                Prefs.getInstance().remove(getContext(), "e7be7d26-df80-4b32-856b-5e50e92d419f");
                Prefs.getInstance().remove(getContext(), "268520a1-6c3a-40aa-b76e-cbfbe70f466a");
                Toast.makeText(getContext(), R.string.done, Toast.LENGTH_SHORT).show();
                themeChanged = true;
            }
        });
    }

    /**
     * Update the foreground info text and switch color.
     */
    public final void updateForegroundServiceView() {
        // Shared by onCreate, the switch listener and the delayed runnable for the
        // enableForegroundMode extra. It reads only the current switch state.
        CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchForegroundService);
        View root = findViewById(R.id.relativeForegroundService);
        View textViewForegroundWarning = findViewById(R.id.textViewForegroundWarning);
        // On API 26 and higher an unchecked switch shows the warning and the heartBg background.
        // Below API 26 the row always looks normal, whatever the switch state.
        if (Build.VERSION.SDK_INT >= 26 && !isEnabled.isChecked()) {
            textViewForegroundWarning.setVisibility(View.VISIBLE);
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.heartBg));
        } else {
            textViewForegroundWarning.setVisibility(View.GONE);
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
        }
    }

    /**
     * Update the background color button visibility.
     */
    public final void updateBackgroundColorButtonVisibility() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        // Only index 1 of notification_background_array shows the custom color button. Every other
        // index hides it.
        if (prefs.getQuietDelay() == 1) {
            findViewById(R.id.notificationBackgroundColor).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notificationBackgroundColor).setVisibility(View.GONE);
        }
    }

    /**
     * Update the notification options visibility.
     */
    public final void updateNotificationOptionsVisibility() {
        CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchStandardNotification);
        // When the standard-notification switch is checked, the four custom-layout rows are
        // hidden. When it is unchecked, they are shown again.
        if (isEnabled.isChecked()) {
            findViewById(R.id.relativeNotificationTheme).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationBackground).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationPaddingStart).setVisibility(View.GONE);
            findViewById(R.id.relativeNotificationPaddingTop).setVisibility(View.GONE);
        } else {
            findViewById(R.id.relativeNotificationTheme).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationBackground).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationPaddingStart).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeNotificationPaddingTop).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the widget custom theme visibility and colors.
     */
    public final void updateWidgetThemeCustomVisibility() {
        // The custom color container shows only for theme 3, which is the fourth entry,
        // app_custom_title, in the widget theme list built in setupPreferenceViews. The two
        // swatches are updated even while hidden, so they match the fields when the container
        // appears.
        findViewById(R.id.containerWidgetThemeCustom).setVisibility(widgetTheme == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewWidgetThemeCustomBackgroundColor).setBackgroundColor(widgetBackgroundColor);
        findViewById(R.id.viewWidgetThemeCustomTextColor).setBackgroundColor(widgetTextColor);
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10012 comes from the picker opened by the import chooser. Only the presence of
        // data is checked, not resultCode.
        if (requestCode == 10012 && data != null) {
            Uri selectedFile = data.getData(); //The uri with the location of the file
            if (selectedFile == null) {
                // This return, like the other early returns below, skips the
                // super.onActivityResult call at the end of the method.
                return;
            }
            importBackupFile(selectedFile, false);
        } else if (requestCode == 10071 && resultCode == RESULT_OK) {
            // Request 10071 is passed to importDataFromIntent, which reads the Uri, password, date
            // range and category flags from the returned intent.
            importDataFromIntent(data);
        } else if (requestCode == 10049 && resultCode == Activity.RESULT_OK) {
            // driveSignInPending tells handleSignInResult whether the sign-in came from the backup
            // switch (true) or from the import chooser (false).
            DriveBackup.handleSignInResult(this, data, driveSignInPending, new Handler(Looper.getMainLooper()));
        } else if (requestCode == 10131) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Init file
                    Uri selectedFile = data.getData(); //The uri with the location of the file
                    if (selectedFile == null) {
                        return;
                    }
                    // Request 10131 comes from the folder picker started by the choose-directory
                    // button. The tree DocumentFile is built here and listed later on a worker
                    // thread.
                    final DocumentFile folder = DocumentFile.fromTreeUri(getApplicationContext(), selectedFile);
                    grantUriPermission(getPackageName(), selectedFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The persistable grant keeps read and write access to the folder across
                    // restarts. saveBackupFolderUri then records the Uri so the backup code can
                    // find the folder again.
                    getContentResolver().takePersistableUriPermission(selectedFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    BackupHelper.saveBackupFolderUri(getApplicationContext(), selectedFile);
                    UserPreferences.getInstance(getContext());
                    // Listing a document tree can be slow, so it runs on its own thread. More than
                    // 20 entries, for example 21, shows the slow-folder hint. If the activity is
                    // finishing by then, the hint goes out as a notification through
                    // sendMessageNoButtons instead of a dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DocumentFile[] files = folder.listFiles();
                            if (files.length > 20) {
                                final String hint = getString(R.string.settings_backup_folder_slow_hint);
                                if (isFinishing() || isDestroyed()) {
                                    // Send as notification
                                    AppUtils.sendMessageNoButtons(getApplicationContext(), hint);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewDialogs.getInstance().showNoticeDialog(SettingsActivity.this, hint);
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                    // Starts right away without waiting for the listing thread, archiving existing
                    // backups and asking for a new auto backup.
                    startAutoBackup(true);
                }
            } else {
                // Revert the option
                CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchAutoBackup);
                // When the folder pick is cancelled, the auto-backup switch is unchecked so that
                // it matches the missing folder when saveSettings runs.
                isEnabled.setChecked(false);
            }
        } else if (requestCode == 10146 && resultCode == RESULT_OK) {
            // Request 10146 only acts when the activity is still alive. It stores the chosen
            // folder the same way as 10131 but starts no backup.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // Init file
            if (data != null) {
                Uri selectedFile = data.getData(); //The uri with the location of the file
                if (selectedFile == null) {
                    return;
                }
                // The returned DocumentFile is not used. Only the permission grants and the stored
                // Uri take effect.
                DocumentFile.fromTreeUri(getApplicationContext(), selectedFile);
                grantUriPermission(getPackageName(), selectedFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(selectedFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                BackupHelper.saveBackupFolderUri(getApplicationContext(), selectedFile);
            }
            // The open import dialog is closed before importClickListener opens a new one, so only
            // one chooser is showing.
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            importClickListener.onClick(null);
        }
        // Reached by every path that does not return early, so the superclass still sees all
        // results that get this far.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the refresh flags each time the activity is created, so the result sent by
        // saveSettings reflects only changes made in this instance.
        themeChanged = false;
        homeChanged = false;
        widgetThemeChanged = false;

        // Keeps the soft keyboard hidden when the screen opens, even if a text field would take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Runs before setContentView, so anything it changes on this activity is already in place
        // when the layout inflates.
        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_settings);

        // Support action bar with back button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected handles through
        // exitSettings.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        int toolbarColor = ContextCompat.getColor(this, R.color.toolbarTab);

        UserPreferences savedPrefs = UserPreferences.getInstance(getApplicationContext());
        // These fields are loaded before the setup methods, whose value suppliers read them. A
        // stored widget text color of 0 (fully transparent) is replaced by Color.LTGRAY.
        appColorTheme = app.util.AppUtils.getThemeNightMode(getApplicationContext());
        launcherColorTheme = savedPrefs.getMode();
        widgetTheme = ThemePrefs.getInstance().getTheme(getApplicationContext());
        widgetTextColor = ThemePrefs.getInstance().getThemeText(getApplicationContext());
        if (widgetTextColor == 0) {
            widgetTextColor = Color.LTGRAY;
        }
        widgetBackgroundColor = ThemePrefs.getInstance().getThemeBackground(getApplicationContext());

        app.util2.AppUtils.applyStatusBarColor(getWindow(), toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);

        // Each section pairs a title with a scroll view. Index 2 is the notification tab and index
        // 3 the advanced tab, which the setCurrentItem calls below rely on.
        SectionItem[] items = new SectionItem[4];
        items[0] = new SectionItem(getString(R.string.app_preference_tab_basics), R.id.scrollViewBasics);
        items[1] = new SectionItem(getString(R.string.settings_ui), R.id.scrollViewUI);
        items[2] = new SectionItem(getString(R.string.settings_notification), R.id.scrollViewNotification);
        items[3] = new SectionItem(getString(R.string.app_preference_tab_advanced), R.id.scrollViewAdvanced);
        final CustomViewPager pager = (CustomViewPager) findViewById(R.id.container);
        // There are 4 sections, so keep all 4 tabs in memory
        pager.setOffscreenPageLimit(4);
        // With four sections and an offscreen limit of 4, every page stays attached, so the
        // findViewById lookups in the setup methods and in saveSettings can reach views on every
        // tab.
        pager.setAdapter(new SectionPagerAdapter(items, false));

        // Give the TabLayout the ViewPager
        final TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        // After 1000 ms the tab strip scrolls fully right, and 500 ms later it scrolls back left.
        // About 1.5 s after creation the strip is at its start again, having briefly shown the
        // tabs past the visible width.
        tabs.postDelayed(new Runnable() {
            @Override
            public void run() { // Scroll to the last tab
                tabs.fullScroll(View.FOCUS_RIGHT);
                tabs.postDelayed(new Runnable() {
                    @Override
                    public void run() { // Then scroll back to the first tab
                        tabs.fullScroll(View.FOCUS_LEFT);
                    }
                }, 500);
            }
        }, 1000);

        if (getIntent() != null) {
            // When the intent carries this extra with the matching value, the pager opens on tab 2
            // and the Android notification bar row is highlighted.
            if ("3f42508b-ff13-498d-8627-1cc99bc49bd7".equals(getIntent().getStringExtra("4436627f-408a-43f1-a12b-983c5b501c01"))) {
                pager.setCurrentItem(2);
                app.util.AppUtils.highlightView(this, R.id.relativeNotifyAndroidBar);
            }
        }

        // Setup button listeners in the tabs
        setupPreferenceViews();
        // The setup calls come after the fields above are loaded. setupPreferenceViews also
        // attaches the import and export listeners that the extras below call.
        setupAppearanceSettings();
        setupNotificationSettings();
        setupLogAndBluetoothViews();

        // Hide unused options
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeDisableTabTools), View.GONE);
        // These rows are hidden only after they are bound, so their switches still hold the loaded
        // values and saveSettings writes them back unchanged.
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeDisableTabButton), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeDisableTabReminders), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeDisableTabMaps), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeDisableTabApp), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeStandardNotification), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationTheme), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationBackground), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationPaddingTop), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationPaddingStart), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationRTL), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationHideMode), View.GONE);
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationHideButton), View.GONE);

        // Check if import, deep link or export is required
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Each extra is checked on its own, so one launch can combine several of them, for
            // example export and a tab change.
            final Bundle extras = getIntent().getExtras();
            if (extras.getBoolean("callExport")) {
                exportClickListener.onClick(null);
            }
            if (extras.getBoolean("callImport")) {
                // welcomeMode is set before the import chooser opens. It makes the file thread
                // parse with the welcome Gson and clear the device fields, and it skips the
                // overlay request at the end of onCreate.
                welcomeMode = extras.getBoolean("welcome");
                importClickListener.onClick(null);
            }
            if (extras.getBoolean("callImportAutoBackup")) {
                // importAutoBackup shows a toast when no writable auto backup is found.
                importAutoBackup();
            }
            if (extras.getBoolean("f3463bef-cf86-4132-8957-ab8deff68793")) {
                // Posting the change defers it until the pager has handled its pending work from
                // this creation pass.
                pager.post(new Runnable() {
                    public void run() {
                        pager.setCurrentItem(2);
                    }
                });
            }
            if (extras.getBoolean("hideNotificationIcon")) {
                pager.post(new Runnable() {
                    public void run() {
                        // Set the tab to deal with notifications
                        pager.setCurrentItem(2);
                        // Flash the notification option to alert user about it
                        app.util.AppUtils.highlightView(SettingsActivity.this, R.id.relativeNotificationIconStyle);
                    }
                });
            }
            if (extras.getBoolean("enableForegroundMode")) {
                // Enables foreground mode in memory and checks the switch. After 400 ms the
                // runnable moves to tab 3, shows a toast and updates the row. The final steps
                // color is set after updateForegroundServiceView, so it replaces the color that
                // call chooses.
                findViewById(R.id.relativeForegroundService).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.heartBg));
                UserPreferences pref = UserPreferences.getInstance(getApplicationContext());
                pref.setEnabled(true);
                CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchForegroundService);
                isEnabled.setChecked(true);
                final View root = findViewById(R.id.relativeForegroundService);
                root.postDelayed(new Runnable() {
                    public void run() {
                        // Set the tab to deal with background mode
                        pager.setCurrentItem(3);
                        Toast.makeText(SettingsActivity.this, getString(R.string.enabled), Toast.LENGTH_LONG).show();
                        updateForegroundServiceView();
                        // Flashes the background color
                        root.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.steps));
                    }
                }, 400);
                // Makes saveSettings start BaseService, as long as prefs.isEnabled is still true
                // when the screen closes.
                foregroundModeEnabled = true;
            }
        }

        if (!welcomeMode) {
            // Outside welcome mode the overlay permission request runs on every creation.
            app.util.AppUtils.requestOverlayPermission(this, false);
        }
    }

    /**
     * On key down.
     *
     * @param keyCode v Key code
     * @param event   v Event
     * @return true, if successful
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves through exitSettings, whose saveSettings normally finishes the
        // activity itself. The extra finish closes the screen even if saveSettings threw before
        // reaching its own finish. Returning false reports the key as not handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitSettings();
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On options item selected.
     *
     * @param item the item
     * @return true, if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only exitSettings is called here. Closing the screen depends on the finish at
                // the end of saveSettings.
                exitSettings();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // ignored so that onPause never fails because of it.
            unregisterReceiver(progressReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register receiver message capture
        IntentFilter intentFilter = new IntentFilter();
        // Registers the six action strings that the receiver compares against. An action missing
        // here would never reach onReceive.
        intentFilter.addAction("aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
        intentFilter.addAction("");
        intentFilter.addAction("bdaab7e0-0b2b-401c-a798-606f93e5ebf6");
        intentFilter.addAction("3d836646-14ce-4ce9-8e09-686f29b997f7"); // AutoBackup events
        intentFilter.addAction("b66965d0-1f8a-4447-93b4-2678b1b49a6d");
        intentFilter.addAction("99234cec-9c3b-40cf-8a0d-cfcead985043");

        // Registering with AppConstants.RECEIVER_PERMISSION limits delivery to senders that hold
        // that permission.
        registerReceiver(progressReceiver, intentFilter, AppConstants.RECEIVER_PERMISSION, null);
    }

    /**
     * Start a new auto backup and refresh the auto backup details.
     *
     * @param deleteExisting the delete existing
     */
    public final void startAutoBackup(boolean deleteExisting) {
        // With deleteExisting, a worker thread archives the existing backups and then broadcasts a
        // backup request with userPresence true. Without it, only the details are refreshed.
        if (deleteExisting) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BackupHelper.archiveBackups(getApplicationContext());

                    Intent backupIntent = app.util2.AppUtils.newActionIntent("ebf80051-bb70-4fab-b4f8-544cd12f22ef");
                    backupIntent.putExtra("userPresence", true);
                    app.util2.AppUtils.sendAppBroadcast(getApplicationContext(), backupIntent);
                }
            }).start();
        }
        // Runs at once, before the thread finishes, so it shows whatever the provider currently
        // holds.
        updateAutoBackupDetails();
        if (deleteExisting) {
            // The date text is set to "loading" after the refresh above, so it stays until the
            // receiver's auto-backup action triggers updateAutoBackupDetails.
            Toast.makeText(SettingsActivity.this, getString(R.string.gift_delete_alert), Toast.LENGTH_LONG).show();
            TextView tvDate = (TextView) findViewById(R.id.textViewImportAutoLastDateTime);
            tvDate.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + getString(R.string.loading));
        }

    }

    /**
     * Exit settings view.
     */
    public final void exitSettings() {
        // The UserPreferences instance fetched here is not used. The save and finish happen in
        // saveSettings.
        UserPreferences.getInstance(getApplicationContext());
        saveSettings();
    }

    /**
     * Save the user preferences and close the activity.
     */
    public final void saveSettings() {
        // The language is stored first, outside the try block, so it is saved even if a later step
        // throws. apply writes it asynchronously.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", language);
        editor.apply();

        // The rest is wrapped in one try block. An exception anywhere, such as a failed view cast,
        // skips every later setter, the broadcasts, the result and the finish.
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        try {
            // Get UI elements
            CompoundButton foregroundModeSwitch = (CompoundButton) findViewById(R.id.switchForegroundService);
            CompoundButton autoRefreshWidgetSwitch = (CompoundButton) findViewById(R.id.switchAutoRefreshWidget);
            CompoundButton disableScreenRotationSwitch = (CompoundButton) findViewById(R.id.switchDisableScreenRotation);
            CompoundButton autoEnableBluetoothAppSwitch = (CompoundButton) findViewById(R.id.switchAutoEnableBluetoothApp);
            CompoundButton autoEnableBluetoothNotifSwitch = (CompoundButton) findViewById(R.id.switchAutoEnableBluetoothNotif);
            CompoundButton saveNotifyLogSwitch = (CompoundButton) findViewById(R.id.switchSaveNotifyLog);
            CompoundButton gdriveOnlyWifiCheckBox = (CompoundButton) findViewById(R.id.checkBoxBackupGDriveOnlyWifi);
            CompoundButton autoBackupSwitch = (CompoundButton) findViewById(R.id.switchAutoBackup);
            CompoundButton gdriveBackupSwitch = (CompoundButton) findViewById(R.id.switchBackupGDrive);

            // Apply settings
            prefs.setEnabled(foregroundModeSwitch.isChecked());
            // notificationIconStyle was loaded from getRingDuration in setupPreferenceViews and
            // goes back through setRingDuration. It is also what selects the channel for the
            // notification settings button.
            prefs.setRingDuration(notificationIconStyle);
            prefs.setRepeatNotifications(autoRefreshWidgetSwitch.isChecked());
            prefs.setShowPreview(disableScreenRotationSwitch.isChecked());
            prefs.setSmsMuted(autoEnableBluetoothAppSwitch.isChecked());
            prefs.setCallsMuted(autoEnableBluetoothNotifSwitch.isChecked());
            prefs.setSplitScreen(saveNotifyLogSwitch.isChecked());
            // The Drive backup switch is stored as showIcons. The import file thread sets it back
            // to false when Drive is not signed in, and the delete-all button checks it before
            // removing the Drive backup.
            prefs.setShowIcons(gdriveBackupSwitch.isChecked());
            prefs.setAutoDeleteOld(gdriveOnlyWifiCheckBox.isChecked());

            // Menu
            CompoundButton disableTabAppSwitch = (CompoundButton) findViewById(R.id.switchDisableTabApp);
            CompoundButton disableTabMapsSwitch = (CompoundButton) findViewById(R.id.switchDisableTabMaps);
            CompoundButton disableTabRemindersSwitch = (CompoundButton) findViewById(R.id.switchDisableTabReminders);
            CompoundButton disableTabButtonSwitch = (CompoundButton) findViewById(R.id.switchDisableTabButton);
            CompoundButton disableTabToolsSwitch = (CompoundButton) findViewById(R.id.switchDisableTabTools);
            CompoundButton disableHomeMotivationalSwitch = (CompoundButton) findViewById(R.id.switchDisableHomeMotivational);
            CompoundButton enableHomeStepsResetSwitch = (CompoundButton) findViewById(R.id.switchEnableHomeStepsReset);
            CompoundButton disableShopSwitch = (CompoundButton) findViewById(R.id.switchDisableShop);
            CompoundButton disableTabGamesSwitch = (CompoundButton) findViewById(R.id.switchDisableTabGames);
            SeekBar paddingStartSeekBar = (SeekBar) findViewById(R.id.seekBarNotificationPaddingStart);
            SeekBar paddingTopSeekBar = (SeekBar) findViewById(R.id.seekBarNotificationPaddingTop);
            CompoundButton notificationRtlSwitch = (CompoundButton) findViewById(R.id.switchNotificationRTL);
            CompoundButton notificationHideModeSwitch = (CompoundButton) findViewById(R.id.switchNotificationHideMode);
            CompoundButton notificationHideButtonSwitch = (CompoundButton) findViewById(R.id.switchNotificationHideButton);
            CompoundButton notificationBtnProfilesSwitch = (CompoundButton) findViewById(R.id.switchNotificationBtnProfiles);
            CompoundButton notificationShowAlwaysSwitch = (CompoundButton) findViewById(R.id.switchNotificationShowAlways);
            CompoundButton standardNotificationSwitch = (CompoundButton) findViewById(R.id.switchStandardNotification);
            CompoundButton homeLastWeekAvgSwitch = (CompoundButton) findViewById(R.id.switchHomeLastWeekAvg);
            CompoundButton homeCaloriesTotalSwitch = (CompoundButton) findViewById(R.id.switchHomeCaloriesTotal);
            CompoundButton appVersionBadgeSwitch = (CompoundButton) findViewById(R.id.switchAppVersionBadge);
            CompoundButton customRomCheckBox = (CompoundButton) findViewById(R.id.checkBoxNotificationBackgroundCustomROM);

            // Widget theme and colors
            ThemePrefs.getInstance().setTheme(getApplicationContext(), widgetTheme);
            // The widget fields, changed only by the pickers in setupPreferenceViews, are written
            // to ThemePrefs whether or not widgetThemeChanged is set.
            ThemePrefs.getInstance().setThemeBackground(getApplicationContext(), widgetBackgroundColor);
            ThemePrefs.getInstance().setThemeText(getApplicationContext(), widgetTextColor);

            // Save preferences
            prefs.setMode(launcherColorTheme);
            // The app theme index is stored through setThemeMode. The next onCreate reads it back
            // through getThemeNightMode.
            app.util.AppUtils.setThemeMode(getApplicationContext(), appColorTheme);
            prefs.setQuietEnabled(disableTabAppSwitch.isChecked());
            prefs.setMirrorNotifications(disableTabMapsSwitch.isChecked());
            prefs.setWakeLock(disableTabRemindersSwitch.isChecked());
            prefs.setDimScreen(disableTabButtonSwitch.isChecked());
            prefs.setPlaySound(disableTabToolsSwitch.isChecked());
            prefs.setLedFlash(disableShopSwitch.isChecked());
            prefs.setAlwaysOn(disableTabGamesSwitch.isChecked());
            // The seek bar positions are written only here. Their listeners in
            // setupNotificationSettings only show toasts.
            prefs.setDeviceFamily(paddingStartSeekBar.getProgress());
            prefs.setRepeatCount(paddingTopSeekBar.getProgress());

            prefs.setSkipWeekends(notificationRtlSwitch.isChecked());
            prefs.setAllowOverride(notificationShowAlwaysSwitch.isChecked());
            prefs.setAutoLock(notificationHideModeSwitch.isChecked());
            prefs.setBandSupported(customRomCheckBox.isChecked());
            prefs.setLedOnCharge(notificationHideButtonSwitch.isChecked());
            prefs.setNightVibrate(notificationBtnProfilesSwitch.isChecked());
            prefs.setReminderTrial(standardNotificationSwitch.isChecked());
            // The switch is inverted again, matching its binding in setupAppearanceSettings.
            prefs.setNotifyAllDay(!appVersionBadgeSwitch.isChecked());

            // Every save forces this preference to true, whatever its previous value.
            prefs.setVibrateDuringQuiet(true);

            // Save configuration to device
            prefs.savePreferences(getApplicationContext());

            // Broadcasts are sent only after savePreferences has run. The first is sent only when
            // the auto-refresh widget switch was checked, the second every time, the third only
            // after an icon style pick, and the widget refresh only after a widget theme or color
            // change.
            if (prefs.isRepeatNotifications()) {
                AppUtils.sendAction(getApplicationContext(), "75785c74-c6d4-44b4-82f1-a70f483fecf6");
            }

            AppUtils.sendAction(getApplicationContext(), "59f286cc-2d66-4473-b1d0-cd72035631e7");

            if (notificationStyleChanged) {
                AppUtils.sendAction(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
            }

            if (widgetThemeChanged) {
                AppUtils.sendAction(getApplicationContext(), AppConstants.widgetRefreshAction());
            }

            // The service is started only when foreground mode was turned on in this session, by
            // the switch or the enableForegroundMode extra, and it is still enabled.
            if (foregroundModeEnabled && prefs.isEnabled()) {
                // Start the service
                final Intent serviceIntent = new Intent(getApplicationContext(), BaseService.class);
                // From API 26 the platform requires startForegroundService for a service that will
                // run in the foreground. Older versions use startService.
                if (Build.VERSION.SDK_INT >= 26 && prefs.isEnabled()) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }

            // Result code 10014 carries the two refresh flags, so the caller can reload its theme
            // or home screen.
            Intent intent = new Intent();
            intent.putExtra("needThemeRefresh", themeChanged);
            intent.putExtra("needHomeRefresh", homeChanged);
            setResult(10014, intent);
            finish();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Import AutoBackup data.
     */
    public final void importAutoBackup() {
        // Looks up the same auto backup file as the SOURCE_LAST_AUTO branch, but shows a toast
        // when it is missing or not writable.
        StorageFile file = BackupHelper.findBackupFile(getApplicationContext(), "backupAuto.nak", true);
        if (file != null && file.isWritable()) {
            importBackupFile(file.getUri(), true);
        } else {
            Toast.makeText(this, getString(R.string.sleep_missing_v2_title), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Import the settings backup file.
     *
     * @param selectedFile the selected file
     */
    public final void importBackupFile(final Uri selectedFile, final boolean previousUninstall) {
        // Nothing runs once the activity is finishing or destroyed, or when no Uri is given.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (selectedFile == null) {
            return;
        }
        // Closes any dialog already showing, such as the Drive download spinner, before this
        // method's own dialog replaces the field.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // A non-cancellable horizontal bar from 0 to 100. Every path below ends by dismissing it,
        // or the receiver's close action does.
        progressDialog = new ProgressDialog(SettingsActivity.this);
        progressDialog.setTitle(getString(R.string.setting_import_backup));
        progressDialog.setMessage(getString(R.string.settings_import_progress_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Progress updates from the worker threads are posted through this main-looper handler.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Backup & restore app preferences
        final UserPreferencesSnapshot userPreferencesSnapshot = new UserPreferencesSnapshot(UserPreferences.getInstance(getApplicationContext()));
        // Keep current MAC to detect a device change
        final String backupMAC = UserPreferences.getInstance(getApplicationContext()).getBandMacKey();

        // Import settings
        Thread importDataThread = new Thread(new Runnable() {
            // Settings-only import, used when the Uri is neither a .nak name nor a valid zip. It
            // reads the file as plain JSON first and falls back to decrypting it.
            public void run() { // Read the settings file with the pojo type
                Exception exception;
                try {
                    InputStream fileStream;
                    UserPreferences fileSettings;
                    try { // Try to import settings from JSON file
                        // The JSON reader consumes the stream, so a second stream is opened for
                        // loadFromStream once parsing succeeds.
                        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(selectedFile))));
                        fileSettings = UserPreferences.getGson().fromJson(reader, UserPreferences.class);
                        reader.close();
                        fileStream = getContentResolver().openInputStream(selectedFile);
                    } catch (Exception e) { // Support .nak files backward compatibility
                        // Fallback path: reads at most 8388608 bytes (8 × 1024 × 1024, 8 MiB),
                        // builds a String with the default charset and decrypts it. Any exception
                        // here reaches the outer catch and shows the error dialog.
                        Crypto cripto = new Crypto();
                        final String data = cripto.decrypt(new String(IoUtils.readStreamToBytes(getContentResolver().openInputStream(selectedFile), 8388608L)));
                        fileSettings = UserPreferences.getGson().fromJson(data, UserPreferences.class);
                        if (fileSettings != null) {
                            // The decrypted text is turned back into a stream so it can go through
                            // the same loadFromStream call as the JSON path.
                            fileStream = new ByteArrayInputStream(data.getBytes());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingsActivity.this, R.string.import_settings_file_only, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            fileStream = null;
                        }
                    }
                    // Both values must be set. A null parse result, from either path, falls
                    // through to the corrupt-file toast below.
                    if (fileSettings != null && fileStream != null) {
                        // loadFromStream replaces the stored preferences, so the getInstance call
                        // after it returns the imported values.
                        UserPreferences.loadFromStream(getApplicationContext(), fileStream);
                        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                        // 20 then 80 fills the 100 maximum before the values are saved.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.incrementProgressBy(20);
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.incrementProgressBy(80);
                            }
                        });

                        // Reset device-bound values if the MAC changed
                        if (backupMAC == null || !backupMAC.equals(prefs.getBandMacKey())) {
                            // The device-bound fields are cleared when the MAC stored before the
                            // import is null or differs from the imported one. Example: before
                            // "A", imported "B", so the fields are cleared; before and after both
                            // "A", so they are kept.
                            app.util2.AppUtils.setStringField(prefs, AppConstants.pairingFieldName(), null);
                            app.util2.AppUtils.setStringField(prefs, AppConstants.authFieldName(), null);
                            app.util2.AppUtils.setStringField(prefs, AppConstants.sessionFieldName(), null);
                        }

                        // Chores
                        prefs.setAlarmMuted(false); // Switch-off alarms
                        // Alarm mute and sleep mode always start off after an import, whatever the
                        // file held.
                        prefs.setSleepMode(false);

                        // Restore non-transferrable app preferences
                        userPreferencesSnapshot.writeTo(prefs);

                        // Save and restart app
                        prefs.savePreferences(getApplicationContext());
                        // The UI step dismisses the dialog, starts the exit intent and finishes.
                        // If the activity is already gone, there is no restart and no toast.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                // Restart app
                                Intent restartIntent = ApplicationMC.createExitIntent(SettingsActivity.this);
                                startActivity(restartIntent);

                                Toast.makeText(getApplicationContext(), R.string.settings_import_done_reopenapp, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        // Returns so the success path does not reach the corrupt-file handler
                        // below.
                        return;
                    }
                    // Handle corrupt file format
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            // Reached when either parse gave null, or the fallback produced no
                            // stream.
                            Toast.makeText(getApplicationContext(), "Unable to load settings. Be sure the backup file is correct and not damaged.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                } catch (Exception e) {
                    // The exception is kept and reported on the UI thread. Its message may be
                    // null, and showImportErrorMessage still builds its dialog with it.
                    exception = e;
                }
                final Exception error = exception;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        showImportErrorMessage(error.getMessage());
                    }
                });
            }
        });
        // Import data
        Thread importFileThread = new Thread(new Runnable() {
            // Full-archive import, used for .nak names and valid zips. Existing backups are
            // archived first unless previousUninstall is true.
            public void run() {
                if (!previousUninstall) {
                    // Archive current backups
                    try {
                        BackupHelper.archiveBackups(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try { // Import file backup
                    // The import request carries the Uri and the three include flags from the
                    // chooser. The reply comes back on the second action string, and the final -1
                    // is passed to sendBroadcastForResult as is.
                    Intent importIntent = app.util2.AppUtils.newActionIntent("ce35fc4d-b361-4c67-8e0a-0f0957414070");
                    importIntent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", selectedFile);
                    importIntent.putExtra("e9f1c05d-9865-4cac-89fd-762f844ec200", includeSettings);
                    importIntent.putExtra("de6e6e40-d576-4d40-a3ce-e8c2e068b865", includeNotifyLog);
                    importIntent.putExtra("", includeBackupInfo);
                    app.util2.AppUtils.sendBroadcastForResult(SettingsActivity.this, importIntent,
                            "5af31857-0194-4199-bbf1-40c0318b28a9", new ItemClickListener<Intent, Boolean>() {
                                @Override
                                public void onItemClick(Intent intent, Boolean success) {
                                    try {
                                        // Success needs all three conditions: the callback flag
                                        // true, a non-null reply, and no true "error" extra.
                                        if (success && intent != null && !intent.getBooleanExtra("error", false)) {
                                            File tmpPath = getCacheDir();
                                            // When the notification log is not included, settings
                                            // are recovered from a cache file, backup.bak first
                                            // and logReport.bak if that is missing. With the log
                                            // included, this step is skipped and only cleanup and
                                            // restart follow.
                                            if (!includeNotifyLog) {
                                                // Setup fallback files
                                                File conversionFile = new File(tmpPath, "backup.bak");
                                                if (!conversionFile.exists()) {
                                                    conversionFile = new File(tmpPath, "logReport.bak");
                                                }
                                                // Recover settings if exists
                                                if (conversionFile.exists()) {
                                                    FileInputStream fileStream = new FileInputStream(conversionFile);
                                                    JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(fileStream)));
                                                    UserPreferences fileSettings;
                                                    // Welcome mode parses with getWelcomeGson. Other
                                                    // imports use the normal Gson.
                                                    if (welcomeMode) {
                                                        fileSettings = UserPreferences.getWelcomeGson().fromJson(reader, UserPreferences.class);
                                                    } else {
                                                        fileSettings = UserPreferences.getGson().fromJson(reader, UserPreferences.class);
                                                    }
                                                    reader.close();
                                                    fileStream.close();

                                                    // A new stream is opened because the parse above
                                                    // consumed and closed the first one.
                                                    if (fileSettings != null) {
                                                        fileStream = new FileInputStream(conversionFile);
                                                        UserPreferences.loadFromStream(getApplicationContext(), fileStream);
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progressDialog.incrementProgressBy(20);
                                                            }
                                                        });
                                                    }

                                                    UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

                                                    // Chores
                                                    ArrayList<UserPreferences> profiles = null;
                                                    // Welcome mode clears the three device-bound fields
                                                    // and leaves profiles and the snapshot untouched.
                                                    if (welcomeMode) {
                                                        app.util2.AppUtils.setStringField(prefs, AppConstants.pairingFieldName(), null);
                                                        app.util2.AppUtils.setStringField(prefs, AppConstants.authFieldName(), null);
                                                        app.util2.AppUtils.setStringField(prefs, AppConstants.sessionFieldName(), null);
                                                    } else {
                                                        ArrayList<UserPreferences> importedProfiles = prefs.getProfiles(true);
                                                        // Zero or one imported profile drops the list with
                                                        // setProfiles(null). Two or more are kept, for
                                                        // example 3 profiles stay in the profiles variable.
                                                        if (importedProfiles.size() <= 1) {
                                                            // Drop a single profile list
                                                            prefs.setProfiles(null);
                                                        } else {
                                                            profiles = importedProfiles;
                                                        }

                                                        prefs.setAlarmMuted(false); // Switch-off alarms
                                                        prefs.setSleepMode(false);

                                                        // Restore non-transferrable app preferences
                                                        userPreferencesSnapshot.writeTo(prefs);

                                                        // Profile backward compatibility
                                                        if (ProfileHelper.allSameAccount(profiles)) {
                                                            // When allSameAccount holds, the pre-import snapshot
                                                            // is copied into each profile, just as it was into
                                                            // the main preferences.
                                                            for (UserPreferences userPreferences : profiles) {
                                                                userPreferencesSnapshot.writeTo(userPreferences);
                                                            }
                                                        }
                                                    }

                                                    // Disable Drive backup if not signed in
                                                    try {
                                                        // showIcons, the Drive backup flag, is turned off
                                                        // when Drive is not signed in. If the check throws,
                                                        // the flag keeps its imported value.
                                                        if (!DriveBackup.getInstance().isSignedIn(SettingsActivity.this)) {
                                                            prefs.setShowIcons(false);
                                                        }
                                                    } catch (Exception ignored) {
                                                    }

                                                    prefs.savePreferences(getApplicationContext());

                                                    // The conversion file is deleted after the save.
                                                    // saveProfiles then writes the profiles from the
                                                    // saved preferences.
                                                    conversionFile.delete();

                                                    ProfileHelper.saveProfiles(getApplicationContext(), prefs);
                                                }
                                            }

                                            // Clean temporary files
                                            LogReportCleaner.clearLogReports(tmpPath);
                                            // Cleanup and restart run whether or not settings were
                                            // recovered from the conversion file.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (isDestroyed() || isFinishing()) {
                                                        return;
                                                    }
                                                    if (progressDialog != null) {
                                                        if (progressDialog.isShowing()) {
                                                            try {
                                                                progressDialog.dismiss();
                                                            } catch (Exception ignored) {
                                                            }
                                                        }
                                                    }
                                                    com.mc.notify.ApplicationMC.lastServerLicenseCheck = 0L; // Force check next time to activate features

                                                    // Restart app
                                                    Intent restartIntent = ApplicationMC.createExitIntent(SettingsActivity.this);
                                                    startActivity(restartIntent);

                                                    Toast.makeText(getApplicationContext(), R.string.settings_import_done_reopenapp, Toast.LENGTH_LONG).show();
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // A failed or error reply only closes the dialog and
                                            // shows a toast. The activity stays open.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (isDestroyed() || isFinishing()) {
                                                        return;
                                                    }
                                                    if (progressDialog != null) {
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }
                                                    Toast.makeText(getApplicationContext(), "Unable to load settings. Be sure the backup file is correct and not damaged", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        // Exceptions inside the reply handling are printed and
                                        // then shown in the error dialog with their message.
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (isDestroyed() || isFinishing()) {
                                                    return;
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                showImportErrorMessage(e.getMessage());
                                            }
                                        });
                                    }
                                }
                            }, -1);
                } catch (final Exception e) {
                    // Exceptions while building or sending the request are shown the same way,
                    // through showImportErrorMessage.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            showImportErrorMessage(e.getMessage());
                        }
                    });
                }
            }
        });
        // .nak files and backup archives are imported as files
        boolean isFile = false;
        final String msg = selectedFile.toString();
        if (msg != null && msg.toLowerCase().contains(".nak")) {
            isFile = true;
        } else {
            try {
                // If opening or checking the stream throws, isFile stays false and the
                // settings-only thread runs.
                isFile = app.util2.AppUtils.isZipValid(getContentResolver().openInputStream(selectedFile));
            } catch (Exception ignored) {
            }
        }
        if (isFile) {
            // Trigger import of file
            importFileThread.start();
        } else {
            // Trigger import of settings
            importDataThread.start();
        }
    }

    /**
     * Show the import error message.
     *
     * @param msg the msg
     */
    public final void showImportErrorMessage(final String msg) {
        // Shows a dialog whose contact button sends the message through sendErrorEmail. If
        // building or showing the dialog throws, the email is sent directly instead.
        try {
            final AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle);
            adb.setTitle(getString(R.string.settings_import_error_title));
            adb.setMessage(getString(R.string.settings_import_error_hint));
            adb.setNegativeButton(getString(R.string.contact_me), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Contactar el desarrollador también
                    app.util2.AppUtils.sendErrorEmail(getApplicationContext(), msg);
                }
            });
            adb.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            adb.show();
        } catch (Exception e) {
            // Contactar el desarrollador también
            app.util2.AppUtils.sendErrorEmail(getApplicationContext(), msg);
        }
    }

    /**
     * Import data received.
     *
     * @param importIntent the import intent
     */
    public final void importDataFromIntent(final Intent importIntent) {
        // Same guard and the same dialog setup as importBackupFile. The work then goes through a
        // command request instead of a broadcast.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Show progress
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.setting_import_backup));
        progressDialog.setMessage(getString(R.string.settings_import_progress_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Run the import in background
        Thread sendThread = new Thread(new Runnable() {
            public void run() {
                // Missing extras take defaults: both dates 0 and every category flag true.
                Uri selectedFile = importIntent.getParcelableExtra("importUri");
                long dateImportStart = importIntent.getLongExtra("importDateStart", 0);
                long dateImportEnd = importIntent.getLongExtra("importDateEnd", 0);
                String pwd = importIntent.getStringExtra("password");
                boolean importSteps = importIntent.getBooleanExtra("importSteps", true);
                boolean importSleep = importIntent.getBooleanExtra("importSleep", true);
                boolean importWorkout = importIntent.getBooleanExtra("importWorkout", true);
                boolean importHeart = importIntent.getBooleanExtra("importHeart", true);
                boolean importWeight = importIntent.getBooleanExtra("importWeight", true);
                // Prepare request
                Bundle data = ContentProviderDB.bundleFromUri(selectedFile);
                // The request bundle starts from bundleFromUri and gains the password, the date
                // range and the five category flags.
                data.putString("password", pwd);
                data.putLong("startDateTime", dateImportStart);
                data.putLong("endDateTime", dateImportEnd);
                data.putBoolean("importSteps", importSteps);
                data.putBoolean("importSleep", importSleep);
                data.putBoolean("importWorkout", importWorkout);
                data.putBoolean("importHeart", importHeart);
                data.putBoolean("importWeight", importWeight);
                // The timeout is 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes.
                CommandReceiver.sendRequestWithTimeout(getApplicationContext(), "af35c929-d9ad-47c3-816f-3bd45cec82e3", data, new CommandReceiver.ResultCallback() {
                    @Override
                    public void onResult(Bundle result) {
                        // A null result counts as failure just like a true "error" flag. The toast
                        // is shown and the activity stays open.
                        if (result == null || result.getBoolean("error")) {
                            // Import failed
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed() || isFinishing()) {
                                        return;
                                    }
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    Toast.makeText(SettingsActivity.this, "Unable to import file. Be sure you have select a correct backup file.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Restart app
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isDestroyed() || isFinishing()) {
                                        return;
                                    }
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing()) {
                                            try {
                                                progressDialog.dismiss();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                    // Restart app
                                    Intent restartIntent = ApplicationMC.createExitIntent(SettingsActivity.this);
                                    startActivity(restartIntent);

                                    Toast.makeText(SettingsActivity.this, R.string.settings_import_done_reopenapp, Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }
                    }
                }, 30 * 60 * 1000);
            }
        });
        // Trigger import of file
        sendThread.start();
    }

    /**
     * Sets the listeners required by the basics and advanced tab views.
     */
    public final void setupPreferenceViews() {
        // Binds the basics and advanced tabs. It also loads notificationIconStyle and language,
        // which saveSettings writes back later.
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        String value = prefs.getBandMacKey();
        TextView tvVal = (TextView) findViewById(R.id.textViewMACValue);
        // The MAC is shown once here. The click handler reads it again so the copied text is
        // current.
        tvVal.setText(value);
        // Allow to copy MAC
        tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Copy MAC to clipboard
                UserPreferences pref = UserPreferences.getInstance(getApplicationContext());
                // Copies the stored MAC as plain text under the MAC address label and confirms
                // with a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.MAC_address), pref.getBandMacKey());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(SettingsActivity.this, getString(R.string.mac_copied), Toast.LENGTH_SHORT).show();
            }
        });
        TextView tvname = (TextView) findViewById(R.id.textViewBandNameValue);
        tvname.setText(prefs.getBandName());

        // Updates the row on every change and warns when the switch is turned off.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeForegroundService), findViewById(R.id.switchForegroundService), prefs.isEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Apply color
                updateForegroundServiceView();
                // Show warning to avoid invalid assumptions
                if (!isChecked) {
                    new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle(getString(R.string.notice_alert_title)).setMessage(getString(R.string.power_mode_powersaving_hint))
                            .setCancelable(false).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
                // Only checking the switch sets the flag. Unchecking does not clear it, but
                // saveSettings also needs isEnabled, so no service start follows.
                if (isChecked) {
                    foregroundModeEnabled = true;
                }
            }
        });
        // Initiate state
        updateForegroundServiceView();

        // Two entries with types 1 and 2. The picked type goes into notificationIconStyle and is
        // saved through setRingDuration.
        List<ActionItem> menuItems = new ArrayList<>();
        menuItems.add(new ActionEntry(1, getString(R.string.settings_service_hide_icon_title), ""));
        menuItems.add(new ActionEntry(2, getString(R.string.caller_name_field_default), ""));

        notificationIconStyle = prefs.getRingDuration();
        ViewDialogs.getInstance().bindChoiceListDefaultTitle(this, findViewById(R.id.relativeNotificationIconStyle),
                new IntValueSupplier() {
                    @Override
                    public int get() {
                        return notificationIconStyle;
                    }
                }, menuItems, findViewById(R.id.textViewNotificationIconStyleValue),
                new ChoiceConsumer() {
                    @Override
                    public void accept(ActionItem item) {
                        notificationIconStyle = item.getType();
                        notificationStyleChanged = true;
                    }
                });
        findViewById(R.id.buttonNotificationNotifySettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 26 and higher this opens the channel settings: "BackgroundHide" when the
                // style is 1, otherwise "Service". If that fails, the app-level notification
                // settings open instead. Below API 26 the click does nothing, and the row is
                // hidden further down.
                if (Build.VERSION.SDK_INT >= 26) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_CHANNEL_ID, notificationIconStyle == 1 ? "BackgroundHide" : "Service")
                                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.buttonNotificationNotifyTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Build web browser activity
                // Opens the in-app browser with a help title, a mode value of 2 and a URL built
                // from the help base URL and a suffix.
                Intent intent = new Intent(SettingsActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.helpBaseUrl() + AppUtils.urlSuffix(""));
                startActivity(intent);
            }
        });

        if (Build.VERSION.SDK_INT < 26) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotifyAndroidBar), View.GONE);
        }
        // Loads from isShowPreview and is saved through setShowPreview in saveSettings.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisableScreenRotation), findViewById(R.id.switchDisableScreenRotation), prefs.isShowPreview());
        findViewById(R.id.relativeExportBackup).setOnClickListener(exportClickListener);
        findViewById(R.id.relativeImportBackup).setOnClickListener(importClickListener);

        // Reset app data
        findViewById(R.id.buttonButtonResetAppDataAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Show warning confirmation modal
                // On confirmation, fresh default preferences are saved (errors ignored) and a
                // clean-up command is sent. Whatever the result, the app restarts through the exit
                // intent.
                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.setting_reset_app_settings_all_confirm))
                        .setTitle(getString(R.string.confirm))
                        .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) { // Delete user preferences ALL, reset to default
                                try {
                                    UserPreferences newPrefs = new UserPreferences(getApplicationContext(), false);
                                    newPrefs.savePreferences(getApplicationContext());
                                } catch (Exception e) {
                                }
                                // Clean-up app data
                                CommandReceiver.sendRequest(getApplicationContext(), "dcdb0e68-f499-4881-b8cc-6558bf41b710", null, new CommandReceiver.ResultCallback() {
                                    @Override
                                    public void onResult(Bundle result) {
                                        // The restart runs on this activity's UI thread, since the
                                        // command callback may arrive on another thread.
                                        app.util.AppUtils.runOnActivityUi(SettingsActivity.this, new Runnable() {
                                            public void run() { // Restart the app with a clean state
                                                Intent restartIntent = ApplicationMC.createExitIntent(SettingsActivity.this);
                                                startActivity(restartIntent);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        });

        findViewById(R.id.buttonButtonDeleteBackupsAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Show warning confirmation modal
                // Deletes the cached backup, auto backups in the backup folder and the named
                // backup files, and the Drive backup when that is enabled, then finishes without
                // calling saveSettings.
                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setMessage(getString(R.string.setting_delete_all_backups_confirm))
                        .setTitle(getString(R.string.confirm))
                        .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                // Prepare paths
                                File tmpPath = getCacheDir();

                                // Cached backup file
                                File tmpFile = new File(tmpPath, "backup.nak");
                                // Deletes the cached copy that the SOURCE_DEFAULT import reads.
                                tmpFile.delete();

                                // Auto-backup files in the backup folder
                                StorageFile autoPath = BackupHelper.getBackupFolder(getContext(), false);
                                // Only a writable folder that is a directory is scanned. Names are
                                // lowercased, so "BackupAuto_1.NAK" matches the first rule and
                                // "backupInfo.dat" the second.
                                if (autoPath != null && autoPath.isWritable() && autoPath.getDocument().isDirectory()) {
                                    for (DocumentFile file : autoPath.getDocument().listFiles()) {
                                        if (file == null) {
                                            continue;
                                        }
                                        String fileName = file.getName().toLowerCase();
                                        if (fileName.contains("backupauto") && fileName.contains(".nak")) {
                                            file.delete();
                                        } else if (fileName.contains("backupinfo") && fileName.contains(".dat")) {
                                            file.delete();
                                        }
                                    }
                                }
                                // Other backup files
                                StorageFile fileMigration = BackupHelper.findBackupFile(getContext(), "backup.nak", true);
                                // Each named file is deleted only when found and writable. A
                                // missing file is skipped silently.
                                if (fileMigration != null && fileMigration.isWritable()) {
                                    fileMigration.delete();
                                }

                                fileMigration = BackupHelper.findBackupFile(getContext(), "backupInfo.dat", true);
                                if (fileMigration != null && fileMigration.isWritable()) {
                                    fileMigration.delete();
                                }
                                // Backward file migration support
                                fileMigration = BackupHelper.findBackupFile(getContext(), "settingsv2.bak", true);
                                if (fileMigration != null && fileMigration.isWritable()) {
                                    fileMigration.delete();
                                }
                                // The Drive copy is removed only when showIcons, the Drive backup
                                // flag, is set.
                                if (UserPreferences.getInstance(getApplicationContext()).isShowIcons()) {
                                    DriveBackup.getInstance().removeOldBackup(SettingsActivity.this);
                                }
                                // Finishing here skips saveSettings, so unsaved switch changes
                                // made on this screen are dropped.
                                finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        });

        // Setup widget theme chooser
        String[] menuItems2 = new String[4];
        // If reading the array throws, entries 0 to 2 stay null. Entry 3, the custom title, is
        // always set and matches the widgetTheme == 3 check in updateWidgetThemeCustomVisibility.
        try {
            menuItems2[0] = getResources().getStringArray(R.array.widget_themes_array)[0];
            menuItems2[1] = getResources().getStringArray(R.array.widget_themes_array)[1];
            menuItems2[2] = getResources().getStringArray(R.array.widget_themes_array)[2];
        } catch (Exception e) {
        }
        menuItems2[3] = getString(R.string.app_custom_title);
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeWidgetTheme), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return widgetTheme;
                    }
                }, menuItems2,
                findViewById(R.id.textViewWidgetThemeValue), new IntSetter() {
                    @Override
                    public void set(int value) {
                        // Any theme pick marks the widget as changed, so saveSettings sends the
                        // widget refresh.
                        widgetThemeChanged = true;
                        widgetTheme = value;
                        updateWidgetThemeCustomVisibility();
                    }
                });
        ViewDialogs.getInstance().setClickRunnable(findViewById(R.id.containerWidgetThemeCustomBackground), new Runnable() {
            @Override
            public void run() {
                ColorCallback picker = new ColorCallback() {
                    @Override
                    public void onColorSelected(int color) {
                        widgetBackgroundColor = color;
                        widgetThemeChanged = true;
                        updateWidgetThemeCustomVisibility();
                    }
                };
                // The background picker is opened with flag true and the text picker with false.
                // Both mark the widget as changed and update the swatches.
                ColorPickerDialog.showWithFlag(SettingsActivity.this, widgetBackgroundColor, picker, true);
            }
        });
        ViewDialogs.getInstance().setClickRunnable(findViewById(R.id.containerWidgetThemeCustomText), new Runnable() {
            @Override
            public void run() {
                ColorCallback picker = new ColorCallback() {
                    @Override
                    public void onColorSelected(int color) {
                        widgetTextColor = color;
                        widgetThemeChanged = true;
                        updateWidgetThemeCustomVisibility();
                    }
                };
                ColorPickerDialog.showWithFlag(SettingsActivity.this, widgetTextColor, picker, false);
            }
        });
        updateWidgetThemeCustomVisibility();

        // Setup language selector
        language = getSharedPreferences("settings", MODE_PRIVATE).getString("language", "");
        // The language from the "settings" preferences selects the matching adapter row.
        // setSelection with false skips the animation. LanguageSelectedListener receives this
        // activity and the adapter.
        CountryAdapter adapter = new CountryAdapter(this, getResources().getStringArray(R.array.languages));
        Spinner langSpinner = (Spinner) findViewById(R.id.spinnerLanguage);
        langSpinner.setAdapter(adapter);
        langSpinner.setSelection(adapter.indexOfItem(language), false);
        app.util.AppUtils.setSpinnerListener(langSpinner, new LanguageSelectedListener(this, adapter));

        // Show contributors page
        findViewById(R.id.buttonLanguageContributors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help center opens with the translateContributors flag set.
                Intent intent = new Intent(getApplicationContext(), HelpCenterActivity.class);
                intent.putExtra("translateContributors", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.buttonChooseHomeDir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the folder picker with request code 10131, whose result onActivityResult
                // stores before starting an auto backup.
                BackupHelper.requestFolderAccess(10131, SettingsActivity.this, null, null);
            }
        });

        // Any change refreshes the Drive status row. If the feature is unavailable, a notice is
        // shown and the switch is unchecked. Checking it starts sign-in with driveSignInPending
        // true.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeBackupGDrive), findViewById(R.id.switchBackupGDrive), prefs.isShowIcons(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Show/hide GDrive backup status
                updateGDriveBackupStatus();

                if (!DynamicFeatureHelper.isAvailable(SettingsActivity.this)) {
                    new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                            .setMessage(SettingsActivity.this.getString(R.string.google_play_services_needed)).setTitle(SettingsActivity.this.getString(R.string.notice_alert_title))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // Tries the store's market scheme first and falls back to
                                        // the https page when no activity can handle it.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + "play.google.com/store/apps/details?id=com.google.android.gms")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + "play.google.com/store/apps/details?id=com.google.android.gms")));
                                    }
                                }
                            }).show();
                    // Revert option
                    buttonView.setChecked(false);
                    return;
                }

                // Request sign in if enabled
                if (isChecked) {
                    driveSignInPending = true;
                    startActivityForResult(DriveBackup.createSignInIntent(SettingsActivity.this), 10049);
                }
            }
        });
        CompoundButton onlyWifiCheckBox = (CompoundButton) findViewById(R.id.checkBoxBackupGDriveOnlyWifi);
        // Loads from isAutoDeleteOld and is saved through setAutoDeleteOld in saveSettings.
        onlyWifiCheckBox.setChecked(prefs.isAutoDeleteOld());
        // Both status views are filled once here. After that, the switch listener and the receiver
        // keep them updated.
        updateAutoBackupDetails();
        // Initiate state
        updateGDriveBackupStatus();
        ((Button) findViewById(R.id.buttonDeleteBackupAuto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // On confirmation, the auto-backup file and the backup info file are deleted if
                // found, the provider is notified, and the details are refreshed.
                new AlertDialog.Builder(SettingsActivity.this, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.delete_confirm))
                        .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Erase the files where the auto backup writes them
                                StorageFile tmpFile = BackupHelper.findBackupFile(getApplicationContext(), "backupAuto.nak", true);
                                StorageFile backupInfoFile = BackupHelper.findBackupFile(getApplicationContext(), "backupInfo.dat", true);
                                if (tmpFile != null) {
                                    tmpFile.delete();
                                }
                                if (backupInfoFile != null) {
                                    backupInfoFile.delete();
                                }
                                // The provider call comes after the deletions, so the refresh
                                // below shows the state after them.
                                ContentProviderDB.callWithRetry(getApplicationContext(), "ae68f8c9-87a8-4c0a-95c1-52968e9becb9", null, null);
                                updateAutoBackupDetails();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        // Hide tagged views when the check matches
        if (new ValueTable().valueFor(this) == ValueTable.VALUES[96]) {
            // When ValueTable's value for this activity equals VALUES[96], every view under
            // settingsRoot whose tag equals AppConstants.hiddenViewTag() is set to GONE.
            Iterator<View> iterator = app.util2.AppUtils.findViewsByTagEquals((ViewGroup) findViewById(R.id.settingsRoot), AppConstants.hiddenViewTag()).iterator();
            while (iterator.hasNext()) {
                iterator.next().setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets the listeners required by some buttons defined in tab "Log and bluetooth prefs".
     */
    public final void setupLogAndBluetoothViews() {
        // Binds the log and Bluetooth rows. The switches load here and are saved by saveSettings.
        // The caller-name choice is written as soon as it is picked.
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeSaveNotifyLog), findViewById(R.id.switchSaveNotifyLog), prefs.isSplitScreen());

        // View Logs
        findViewById(R.id.buttonNotifyLogOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Attempt to open the file
                File logFile = BackupHelper.getLogFile(getApplicationContext());
                try {
                    // The log file is shared through GenericFileProvider with a read grant. Any
                    // exception, such as no viewer being installed, shows a toast with its
                    // message.
                    Uri fileUri = GenericFileProvider.getFileUri(SettingsActivity.this, logFile);
                    String mimeType = getContentResolver().getType(fileUri);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) ///  No application found which can open the file
                {
                    Toast.makeText(SettingsActivity.this, getString(R.string.failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Loads from isSmsMuted and isCallsMuted. saveSettings writes them back through
        // setSmsMuted and setCallsMuted.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.textViewAutoEnableBluetoothApp), findViewById(R.id.switchAutoEnableBluetoothApp), prefs.isSmsMuted());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.textViewAutoEnableBluetoothNotif), findViewById(R.id.switchAutoEnableBluetoothNotif), prefs.isCallsMuted());

        // Configure caller name in notifications
        ViewDialogs.getInstance().bindChoiceListDefaultTitle(this, findViewById(R.id.relativeCallerNameField),
                new IntValueSupplier() {
                    @Override
                    public int get() {
                        // Reads getVolumeLevel each time the list opens. The picked item's type is
                        // stored through setVolumeLevel right away.
                        return UserPreferences.getInstance(getApplicationContext()).getVolumeLevel();
                    }
                }, CallerNameField.getAll(getApplicationContext()), findViewById(R.id.textViewCallerNameFieldValue),
                new ChoiceConsumer() {
                    @Override
                    public void accept(ActionItem item) {
                        UserPreferences.getInstance(getApplicationContext()).setVolumeLevel(item.getType());
                    }
                });
    }

    /**
     * Update AutoBackup UI.
     */
    public final void updateAutoBackupDetails() {
        // Hides the details when the auto-backup switch is off. Otherwise it shows them with the
        // last backup date from the provider.
        CompoundButton isEnabled = (CompoundButton) findViewById(R.id.switchAutoBackup);
        if (!isEnabled.isChecked()) {
            findViewById(R.id.containerAutoBackupDetails).setVisibility(View.GONE);
        } else {
            findViewById(R.id.containerAutoBackupDetails).setVisibility(View.VISIBLE);
            // Show the date of the last auto backup
            TextView tvDate = (TextView) findViewById(R.id.textViewImportAutoLastDateTime);
            Bundle params = null;
            // A null provider response counts as 0 and shows the "none" text. A non-zero time is
            // formatted by AppUtils.formatDateTime.
            Bundle resp = ContentProviderDB.callWithRetry(getApplicationContext(), "2cba72d1-de54-4b6c-b89c-5e8b9296ed05", null, params);
            long timeInMillis;
            if (resp != null) {
                timeInMillis = resp.getLong("data");
            } else {
                timeInMillis = 0;
            }
            if (timeInMillis == 0) {
                tvDate.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + getString(R.string.setting_import_backup_auto_none));
            } else {
                tvDate.setText(getString(R.string.setting_import_backup_auto_last_data) + " " + AppUtils.formatDateTime(timeInMillis));
            }
        }
    }

    /**
     * Let advice the user to need activate another option.
     *
     * @param buttonView the button view
     */
    public final void showDisableAlsoHomeToast(CompoundButton buttonView) {
        // Shows the same short toast for both switches that call it. The buttonView argument is
        // not read.
        Toast.makeText(SettingsActivity.this, getString(R.string.settings_disable_also_home), Toast.LENGTH_SHORT).show();
    }

    /**
     * Gets the a context object.
     *
     * @return the a context reference (activity)
     */
    @Override
    public Context getContext() {
        // Implements ActivityHost by returning this activity, which the Prefs calls in this file
        // use as their context.
        return this;
    }
}
