/*
 * Runs off the main thread to gather the state of the three backup sources into the dialog's
 * public fields, then posts RefreshUiTask to the main looper so the views are changed only there.
 * It keeps the dialog and its content view so the refresh can reach both.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mc.notify.helper.db.ContentProviderDB;

import java.io.File;
import java.util.Date;

import actions.DriveBackup;
import app.storage.BackupHelper;

class LoadStateTask implements Runnable
{
    final ImportBackupDialog dialog;
    final View view;

    LoadStateTask(ImportBackupDialog dialog, View view)
    {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run()
    {
        // An exception from any of these checks ends the thread before the post, so the dialog
        // keeps the sections it started with hidden.
        dialog.hasGDriveBackup = DriveBackup.getInstance().hasBackupFile(dialog.getContext());
        dialog.gDriveBackupTime = 0;

        if (dialog.hasGDriveBackup) {
            dialog.gDriveBackupTime = DriveBackup.getInstance().getLastBackupTime(dialog.getContext());

        }

        // Asks the content-provider call for the last auto-backup time under the "data" long; only
        // a positive value replaces autoBackupTime, and a null bundle keeps the value from the
        // constructor.
        Bundle b= ContentProviderDB.callWithRetry(dialog.getContext(), "2cba72d1-de54-4b6c-b89c-5e8b9296ed05", null, null);
        if( b!= null )
        {
            final long backupLastDateTime = b.getLong( "data");
            if( backupLastDateTime > 0 )
                dialog.autoBackupTime = backupLastDateTime;
        }

        // The default backup is backup.nak in the cache directory; when it is absent,
        // hasDefaultBackup keeps its false default.
        final File codigoFile = BackupHelper.childFile(dialog.getContext().getCacheDir(),"backup.nak");
        if (codigoFile.exists()) {
            dialog.hasDefaultBackup = true;
            Date fileDate = new Date(codigoFile.lastModified());
            dialog.defaultBackupTime = fileDate.getTime();
        }

        // atualiza as views na thread principal
        try
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new RefreshUiTask(this));
        }
        catch ( Exception ex)
        {

        }
    }
}
