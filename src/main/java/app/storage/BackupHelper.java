/*
 * Locates and manages backup files, either in a folder the user picked through the system
 * document-tree picker or in the app's files directory. The files directory is used when no folder
 * is saved or the saved one is no longer accessible. The picked folder's tree URI is kept under
 * one fixed key in a private preferences file: saveBackupFolderUri writes it after taking
 * persistable permission, and getBackupFolder, hasBackupFolder and requestFolderAccess read it.
 * Backup lookups go through getBackupFolder and return StorageFile wrappers, whose File part is
 * null for a picked folder. It also gives fixed locations for the internal backup directory,
 * attachments and log files.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import java.io.File;
import java.text.SimpleDateFormat;

import app.strings5.ActivityHost;
import app.strings5.ResultCallback;
import app.strings5.ViewDialogs;
import app.util2.AppUtils;

import androidx.documentfile.provider.DocumentFile;

public class BackupHelper {

    public static void archiveBackups(Context context) {
        // existingOnly is true, so nothing is created here. Renaming happens only for a writable
        // file in a picked folder, where getFile() is null.
        StorageFile backupFile = findBackupFile(context, "backupAuto.nak", true);
        if (backupFile != null && backupFile.isWritable() && backupFile.getFile() == null) {
            long timestamp = backupFile.getDocument().lastModified();
            // The new name is backupAuto, then the lastModified time in the formatTimestamp
            // pattern, then .nak.
            String newName = String.format("backupAuto%1$s.nak", formatTimestamp(timestamp));
            backupFile.getDocument().renameTo(newName);

            // getBackupFile creates backupInfo.dat when it is missing, so a newly created file is
            // renamed with its own lastModified time.
            StorageFile fileInfo = getBackupFile(context, "backupInfo.dat");
            if (fileInfo != null && fileInfo.isWritable() && fileInfo.getFile() == null) {
                long timestamp2 = fileInfo.getDocument().lastModified();
                String newName2 = String.format("backupInfo%1$s.dat", formatTimestamp(timestamp2));
                fileInfo.getDocument().renameTo(newName2);
            }
        }
    }

    /**
     * A long passed to format goes through DateFormat.format(Object), which takes a Number as
     * epoch milliseconds; the default locale and time zone apply.
     */
    public static String formatTimestamp(long timestamp) {
        final String pattern = "yyyyMMdd_HHmmss";
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(timestamp);
    }

    /** Returns the backup folder saved in {@link SharedPreferences}, or the app files folder
     * if none is saved or the saved one is not accessible.
     * The folder uri is read from the preferences on each call. */
    public static StorageFile getBackupFolder(Context context, boolean external) {
        // The external flag only changes the fallback directory; a usable saved tree URI wins
        // either way.
        File file = external ?
                context.getExternalFilesDir(null) : context.getFilesDir();
        SharedPreferences pref = context.getSharedPreferences(
                "b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
        String backupFolderLocation = pref.getString(
                "35cb511f-ab35-4a3a-8d68-3214df916a13", null);
        if (backupFolderLocation == null) {
            // Fallback wrappers carry both the DocumentFile and the File, so getFile() is non-null
            // for them.
            return new StorageFile(DocumentFile.fromFile(file), file);
        }
        DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(backupFolderLocation));
        if (folder == null || !folder.canWrite() || !folder.canRead()) {
            // The saved folder is not available or has no access.
            return new StorageFile(DocumentFile.fromFile(file), file);
        }
        // A picked folder has no File, which is how archiveBackups tells it apart from the
        // fallback.
        return new StorageFile(folder);
    }

    public static StorageFile findBackupFile(Context context, String name, boolean existingOnly) {
        StorageFile backupFolder = getBackupFolder(context, false);
        StorageFile backupFile = backupFolder.findFile(name);
        if (backupFile == null && !existingOnly) {
            // Reached only when the name is missing and creation is allowed; with existingOnly
            // true, a missing file yields null.
            backupFile = backupFolder.createFile("*/*", name);
        }
        return backupFile;
    }

    public static StorageFile getBackupFile(Context context, String fileNameBackup) {
        StorageFile documentFile = findBackupFile(context

                , fileNameBackup
                , false
        );
        return documentFile;
    }

    /**
     * Gives an empty file under the same name. A writable existing file is deleted and created
     * again; a non-writable result is returned unchanged. A missing name is created, deleted and
     * then created once more.
     */
    public static StorageFile reloadBackupFile(Context context, String fileNameBackup) {
        StorageFile documentFile = findBackupFile(context, fileNameBackup, false);
        if (documentFile != null && documentFile.isWritable()) {
            documentFile.delete();
            documentFile = findBackupFile(context, fileNameBackup, false);
        }
        return documentFile;
    }

    public static File getInternalBackupDir(Context context) {
        // The folder name comes from getFolderName; only this last level is created, inside
        // getFilesDir.
        File file = new File(context.getFilesDir(), getFolderName());
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Where the buttons' attachment files ("btn_a_...") live.
     */
    public static File getAttachmentDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Checks only that a non-empty URI is saved, not that the folder is still reachable;
     * getBackupFolder does that check and falls back.
     */
    public static boolean hasBackupFolder(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
        String backupFolderLocation = pref.getString("35cb511f-ab35-4a3a-8d68-3214df916a13", null);
        return !TextUtils.isEmpty(backupFolderLocation);
    }

    public static void requestFolderAccess(
            final int requestCode
            , ActivityHost activityHost
            , ResultCallback<Intent> callback
            , Runnable cancel
    ) {
        final Context context = activityHost.getContext();
        UserPreferences.getInstance(context);
        String message = context.getString(R.string.folder_backup_permission_warning) +
                "\n" +
                context.getString(R.string.settings_backup_folder_slow_hint);
        // Runs from the dialog's action, so the picker opens only after the permission message has
        // been shown.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The initial-location extra is supported only from API 26 (Android O), so older
                // versions open the picker at its own default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SharedPreferences pref = context.getSharedPreferences(
                            "b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
                    String backupFolderLocation = pref.getString(
                            "35cb511f-ab35-4a3a-8d68-3214df916a13", null);
                    if (TextUtils.isEmpty(backupFolderLocation)) {
                        // The encoded default folder is blank here: then no initial folder is given.
                        String[] parts = AppUtils.decodeBase64("").split("_");
                        backupFolderLocation = parts.length > 1 ? parts[1] : null;
                    }
                    DocumentFile initDocument;
                    initDocument = backupFolderLocation == null ? null : DocumentFile.fromTreeUri(activityHost.getContext(), Uri.parse(backupFolderLocation));
                    // A previously saved folder, when present, is offered as the picker's starting
                    // point.
                    if(initDocument != null) {
                        intent.putExtra("android.provider.extra.INITIAL_URI",
                                initDocument.getUri());
                    }
                }
                // Any failure to start the picker is caught and turned into an error notice.
                try {
                    activityHost.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMessage(activityHost);
                }
            }
        };
        ViewDialogs.getInstance().showMessageWithAction(
                context
                , context.getString(R.string.notice_alert_title)
                , message
                , action
        );
    }

    public static void showErrorMessage(ActivityHost activityHost) {
        String message = AppUtils.decodeBase64("");
        ViewDialogs.getInstance().showNoticeDialog(activityHost.getContext(), message);
    }

    public static void saveBackupFolderUri(Context context, Uri treeUri) {
        if (treeUri == null) {
            return;
        }
        DocumentFile.fromTreeUri(context, treeUri);
        context.grantUriPermission(
                context.getPackageName(),
                treeUri
                , Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
        // The persistable grant keeps read and write access across restarts. Without it,
        // getBackupFolder would later find the folder unreadable and fall back.
        context.getContentResolver().takePersistableUriPermission(
                treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
        // Save the folder uri.
        SharedPreferences pref = context.getSharedPreferences(
                "b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Same preferences file and key that getBackupFolder and hasBackupFolder read; changing
        // one side alone breaks the lookup.
        editor.putString(
                "35cb511f-ab35-4a3a-8d68-3214df916a13", treeUri.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Builds the internal backup folder name from six bytes computed at run time, converted with
     * the platform default charset.
     */
    public static String getFolderName() {
        return new Object() {
            @Override
            public String toString() {
                int seed = 0;
                byte[] v = new byte[6];
                v[4 - 4] = (byte) (410956765 >>> 22);
                v[5 - 4] = (byte) (-456274029 >>> 10);
                v[2] = (byte) (1248351463 >>> 1);
                v[3] = (byte) (-1537846993 >>> 12);
                v[4] = (byte) (-585498243 >>> 22);
                seed = -677654920;
                v[5] = (byte) (-677654920 >>> 5);
                return new String(v);
            }
        }.toString();
    }

    public static File getStacktraceLogFile(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable; new File(null,
        // child) then gives a path relative to the working directory.
        return childFile(
                context.getExternalFilesDir(null)
                , "stacktrace_notify.log"
        );
    }

    public static File getLogFile(Context context) {
        return childFile(
                context.getExternalFilesDir(null)
                , "log.txt"
        );
    }

    public static File toFile(String pathName) {
        if (pathName == null) {
            return null;
        }
        return new File(pathName);
    }

    public static File childFile(File file, String child) {
        return new File(file, child);
    }
}
