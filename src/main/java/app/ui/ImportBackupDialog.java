/*
 * Builds the import-backup dialog for the settings screen, where the user picks one backup source
 * and the choice goes to a callback. The constructor hides every source section, checks folder
 * access and the auto-backup file, then starts LoadStateTask on a new thread. That task fills the
 * has/time fields and posts RefreshUiTask to the main thread, which calls the three update methods
 * to reveal only the sections that have data. The OK button reads the radio buttons and passes a
 * four-element array whose first element is one of the SOURCE constants.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.settings.SettingsActivity;

import app.codec2.AppConstants;
import app.storage.BackupHelper;
import app.storage.StorageFile;
import app.strings5.ActivityHost;
import app.strings5.ResultCallback;
import app.util2.AppUtils;
import actions.DriveBackup;

import java.util.Date;

public class ImportBackupDialog extends AlertDialog.Builder {
    /**
     * Written by LoadStateTask from the Drive backup check and read by updateGDriveSection once
     * the refresh has been posted.
     */
    public boolean hasGDriveBackup;
    public long gDriveBackupTime = 0;

    /**
     * Set only in the constructor from the backupAuto.nak lookup; LoadStateTask may replace
     * autoBackupTime but never this flag, so the auto section stays hidden whenever the folder
     * lookup found nothing.
     */
    public boolean hasAutoBackup ;
    public long autoBackupTime = 0;

    /**
     * Set by LoadStateTask when backup.nak exists in the app cache directory; defaultBackupTime
     * then holds its last-modified time in milliseconds.
     */
    public boolean hasDefaultBackup = false;
    public long defaultBackupTime = 0;



    public final SettingsActivity activity;

    /**
     * Values placed in result[0] of the callback array; SOURCE_NONE means no radio button was
     * checked.
     */
    public static int  SOURCE_NONE =0;
    public static int  SOURCE_DEFAULT =1;
    public static int  SOURCE_LAST_AUTO =2;
    public static int  SOURCE_GDRIVE =3;

    /**
     * Receives the four-element array built by the OK button; cancel does not call it.
     */
    public final ResultCallback<Integer[]> callback;
    public ImportBackupDialog(SettingsActivity activity, int theme, final ResultCallback<Integer[]> callback) {
        super(activity , theme);

        this.activity= activity;
        this.callback= callback;

        setTitle(getContext().getString(R.string.setting_import_backup));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_import_backup, null);


        // Every source section starts hidden so nothing shows until a check confirms it; the
        // update methods make sections visible later.
        view.findViewById(R.id.containerButtonGoogleDrive).setVisibility(View.GONE);
        view.findViewById(R.id.textViewImportGDriveLastDateTime).setVisibility(View.GONE);
        view.findViewById(R.id.lineImportGDriveLast).setVisibility(View.GONE);
        view.findViewById(R.id.imageViewGDriveHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Opens the in-app browser on the Drive backup help page, passing the title, an
                // int and a URL made of the app base URL plus a query with the system language,
                // each under its own fixed extra key.
                Intent intent = new Intent(getContext(), WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef",getContext().getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b",2);
                String url = AppConstants.getBaseUrl() +"help/gdrive_backup.php?lang=" + AppUtils.getSystemLanguage();
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                getContext().startActivity(intent);
            }
        });

        view.findViewById(R.id.radioButtonLastAutoBackup).setVisibility(View.GONE)  ;
        view.findViewById(R.id.textViewImportAutoLastDateTime).setVisibility(View.GONE);
        view.findViewById(R.id.radioButtonDefaultBackup).setVisibility(View.GONE);

        view.findViewById(R.id.textViewImportDefaultLastDateTime).setVisibility(View.GONE);
        view.findViewById(R.id.lineDefaultBackup).setVisibility(View.GONE);

        // Without a granted backup folder the dialog offers a button to request one and leaves
        // hasAutoBackup false; with a folder it counts backupAuto.nak only if the file is found
        // and writable, taking its last-modified time, which the Date wrap returns unchanged.
        if( !BackupHelper.hasBackupFolder(getContext()))
        {
            view.findViewById(R.id.buttonCheckAutoBackup).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.buttonCheckAutoBackup).setVisibility(View.GONE);
            final StorageFile file = BackupHelper.findBackupFile(getContext(), "backupAuto.nak", true);
            if (file != null && file.isWritable()) {
                hasAutoBackup = true;
                autoBackupTime = new Date(file.getDocument().lastModified()).getTime();
            } else {
                hasAutoBackup = false;
                autoBackupTime = 0;
            }
        }


        view.findViewById(R.id.buttonCheckAutoBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host sends startActivityForResult through the settings activity with request
                // code 10146, so the folder picker's result is delivered to that activity.
                BackupHelper.requestFolderAccess(10146, new ActivityHost() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void startActivityForResult(Intent intent, int requestCode) {
                        activity.startActivityForResult(intent, requestCode);
                    }

                }, new ResultCallback<Intent>() {
                    @Override
                    public void onResult(Intent value) {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });


        // Started before setView and the buttons are set, but the views are touched only later by
        // RefreshUiTask on the main looper; the task holds this builder and view and writes the
        // fields whether or not the dialog is still showing.
        new Thread(new LoadStateTask(this, view)).start();

        setView(view);
        setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only index 0 carries data; indexes 1 to 3 are always 0. Radio buttons are tested
                // in the order Google Drive, last auto, default, so the first checked one wins,
                // and with none checked result[0] stays SOURCE_NONE (0).
                Integer[] result = new Integer[4];

                int checked = SOURCE_NONE;

                if (((RadioButton) view.findViewById(R.id.radioButtonGoogleDrive)).isChecked())
                    checked = SOURCE_GDRIVE;
                else if (((RadioButton) view.findViewById(R.id.radioButtonLastAutoBackup)).isChecked())
                    checked = SOURCE_LAST_AUTO;
                else if (((RadioButton) view.findViewById(R.id.radioButtonDefaultBackup)).isChecked())
                    checked = SOURCE_DEFAULT;

                result[0] = checked;
                result[1] = 0;
                result[2] = 0;
                result[3] = 0;

               callback.onResult(result);
            }
        });


        // Cancel only closes the dialog; the callback is not called.
        setNegativeButton(getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
    }


    /**
     * Runs on the main thread after LoadStateTask. With a Drive backup it shows the section and
     * its time, or the "none" text when the time is 0. Without one, and only when not signed in,
     * it reuses the date text view as a red sign-in prompt; a signed-in user with no Drive backup
     * sees no Drive section at all.
     */
    public final void updateGDriveSection(View view) {
        if (hasGDriveBackup) {
            view.findViewById(R.id.containerButtonGoogleDrive).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textViewImportGDriveLastDateTime).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lineImportGDriveLast).setVisibility(View.VISIBLE);

            final TextView textViewLastDateTime = (TextView) view.findViewById(R.id.textViewImportGDriveLastDateTime);

            if (gDriveBackupTime == 0) {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + getContext().getString(R.string.setting_import_backup_auto_none));
            } else {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + AppUtils.formatDateTime(gDriveBackupTime));
            }
        }
        else
        {
            if(!  DriveBackup.getInstance().isSignedIn(getContext()) )
            {
                view.findViewById(R.id.containerButtonGoogleDrive).setVisibility(View.VISIBLE);
                final TextView textViewLinkGDrive = (TextView) view.findViewById(R.id.textViewImportGDriveLastDateTime);
                textViewLinkGDrive.setVisibility(View.VISIBLE);
                textViewLinkGDrive.setText(getContext().getString(R.string.externalsync_login_account));
                textViewLinkGDrive.setTextColor(ContextCompat.getColor(getContext(),R.color.red));

                view.findViewById(R.id.lineImportGDriveLast).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Shows the auto-backup radio button and its date only when hasAutoBackup is set; a time of 0
     * prints the "none" text after the label, otherwise the formatted date.
     */
    public final void updateAutoSection(View view) {
        if (hasAutoBackup) {
            view.findViewById(R.id.radioButtonLastAutoBackup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textViewImportAutoLastDateTime).setVisibility(View.VISIBLE);

            final TextView textViewLastDateTime = (TextView) view.findViewById(R.id.textViewImportAutoLastDateTime);

            if (autoBackupTime == 0) {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + getContext().getString(R.string.setting_import_backup_auto_none));
            } else {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + AppUtils.formatDateTime(autoBackupTime));
            }
        }
    }

    /**
     * Same pattern as the auto section plus the divider line, driven by the cache-file check in
     * LoadStateTask.
     */
    public final void updateDefaultSection(View view) {
        if (hasDefaultBackup) {
            view.findViewById(R.id.radioButtonDefaultBackup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textViewImportDefaultLastDateTime).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lineDefaultBackup).setVisibility(View.VISIBLE);

            final TextView textViewLastDateTime = (TextView) view.findViewById(R.id.textViewImportDefaultLastDateTime);

            if (defaultBackupTime == 0) {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + getContext().getString(R.string.setting_import_backup_auto_none));
            } else {
                textViewLastDateTime.setText(getContext().getString(R.string.setting_import_backup_auto_last_data) + " " + AppUtils.formatDateTime(defaultBackupTime));
            }
        }

    }
}
