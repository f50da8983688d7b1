/*
 * Keeps the app's backup file in the signed-in Google account's Drive. It builds a sign-in intent
 * limited to the file-level Drive scope, then lazily creates one DriveHelper from the last
 * signed-in account. Through that helper it finds, downloads, uploads or deletes the backup by
 * matching file names against backupFileName. Every Drive operation first needs a signed-in
 * account; without one, methods return null or 0, or do nothing. The cached driveService field is
 * only assigned while it is null, so the first account that builds it stays in use for this
 * instance. Most errors are printed and turned into null or 0 results, and toasts are posted to
 * the main thread for the user.
 */
package actions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;
import com.mc.notify.R;

import app.reflect5.MiBandPrefs;
import app.storage.BackupHelper;
import app.storage.StorageFile;
import app.util2.AppUtils;

import java.util.Collections;

public class DriveBackup {
    /**
     * Listings are matched against this name with case-sensitive equals, so changing it would
     * leave backups uploaded under the old name unfound by every lookup below.
     */
    public static final String backupFileName = "notify" + EncodedStrings.getShortString().toUpperCase() + "_backup.nak";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one driveService cache.
     */
    public static final DriveBackup instance = new DriveBackup();

    public static DriveBackup getInstance() {
        return instance;
    }

    /**
     * Null until getOrCreateDriveService succeeds with a signed-in account; syncBackup and
     * getDriveService read it directly, so they depend on an earlier lookup having filled it.
     */
    public DriveHelper driveService;

    /**
     * The null check comes first because getLastSignedInAccount needs a context; a non-null
     * account only means sign-in happened, not that Drive calls will succeed.
     */
    public boolean isSignedIn(Context context) {
        return context != null && GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Runs a full Drive listing on every call through findBackupFileId, so a listing error also
     * reports false.
     */
    public boolean hasBackupFile(Context context) {
        return findBackupFileId(context) != null;
    }

    /**
     * DRIVE_FILE limits access to files this app creates or opens. The caller must launch this
     * intent for a result and hand the returned data to handleSignInResult.
     */
    public static Intent createSignInIntent(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
               .requestScopes(new com.google.android.gms.common.api.Scope(com.google.api.services.drive.DriveScopes.DRIVE_FILE))
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        return mGoogleSignInClient.getSignInIntent();
    }

    /**
     * On success, SignInSuccessListener takes over; on failure, the exception message is appended
     * to the failure text and shown as a long toast through uiHandler.
     */
    public static void handleSignInResult(final Context context, Intent resultData, final boolean createBackupAfter, final Handler uiHandler) {
        GoogleSignIn.getSignedInAccountFromIntent(resultData)
                .addOnSuccessListener(new SignInSuccessListener(context, uiHandler, createBackupAfter))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })

        ;
    }

    /**
     * The file id is resolved on the calling thread, and only the delete runs on a new thread.
     * Exceptions raised by the lookup are printed, while anything the delete throws is left to
     * that thread.
     */
    public void removeOldBackup(Context context) {
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            return;
        }
        try {
            DriveHelper driveService = this.getOrCreateDriveService(context);
            if (driveService == null) {
                return;
            }
            final String fileId = this.findBackupFileId(context);
            if (fileId == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the cached field at run time rather than the local variable; it was
                    // set by getOrCreateDriveService above.
                    getDriveService(DriveBackup.this).deleteFile(fileId);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the Drive backup into the app cache as backup.nak for a restore. It returns null
     * when there is no account, no service or no matching file, or when any step throws.
     */
    public java.io.File prepareBackupFile(Context context) {
        try {
            if (GoogleSignIn.getLastSignedInAccount(context) == null) {
                return null;
            }
            DriveHelper driveService = this.getOrCreateDriveService(context);
            if (driveService == null) {
                return null;
            }
            String fileId = this.findBackupFileId(context);
            if (fileId == null) {
                return null;
            }

            java.io.File backupFile = BackupHelper.childFile(context.getCacheDir(), "backup.nak");
            driveService.downloadFile(fileId, backupFile);
            return backupFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an OAuth2 credential for the account with the same DRIVE_FILE scope that sign-in
     * requested, then a Drive client using Android HTTP transport and Gson parsing. The result is
     * cached, so later calls skip all of this even if a different account signs in afterwards.
     */
    public final DriveHelper getOrCreateDriveService(Context context) {
        if (this.driveService == null) {
            // Use the authenticated account to sign in to the Drive service.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            if (account == null) {
                // Not signed in.
                return null;
            }
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            context, Collections.singleton(com.google.api.services.drive.DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(account.getAccount());
            Drive googleDriveService =
                    new Drive.Builder(
                            com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(
                                    ),
                            new com.google.api.client.json.gson.GsonFactory(),
                            credential)
                            .setApplicationName(context.getString(R.string.app_name_short))
                            .build();

            this.driveService = new DriveHelper(googleDriveService);
        }
        return this.driveService;
    }

    /**
     * The loop does not break, so when several files share the name, the last one in listing order
     * wins; for a listing of name(id1), other, name(id2), it returns id2. Exceptions are
     * swallowed, so null means either that no backup exists or that the lookup failed.
     */
    public final String findBackupFileId(Context context) {
        String backupFileId = null;
        try {
            DriveHelper driveService = this.getOrCreateDriveService(context);
            if (driveService == null) {
                return null;
            }
            com.google.api.services.drive.model.FileList fileList = driveService.listFiles();
            if (fileList != null) {
                for (com.google.api.services.drive.model.File f : fileList.getFiles()) {
                    if (f.getName().equals(this.backupFileName)) {
                        backupFileId = f.getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backupFileId;
    }

    /**
     * Takes the newest of the created and modified times across all matching files, as epoch
     * milliseconds. For example, created 1000 and modified 5000 give 5000. A result of 0 means no
     * match, no service or an error.
     */
    public long getLastBackupTime(Context context) {
        long timestamp = 0L;
        try {
            DriveHelper driveService = this.getOrCreateDriveService(context);
            if (driveService == null) {
                return 0L;
            }
            com.google.api.services.drive.model.FileList fileList = driveService.listFiles();
            if (fileList != null) {
                for (com.google.api.services.drive.model.File f : fileList.getFiles()) {
                    if (f.getName().equals(this.backupFileName)) {
                        if (f.getCreatedTime() != null) {
                            timestamp = Math.max(timestamp, f.getCreatedTime().getValue());
                        }
                        if (f.getModifiedTime() != null) {
                            timestamp = Math.max(timestamp, f.getModifiedTime().getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * The saving toast is posted before any check, so it appears even when the sync then stops
     * early. The method uploads the local auto-backup, creating the Drive entry first if no file
     * with the backup name exists.
     */
    public void syncBackup(final Context context, final boolean showToast) {
        if (showToast) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.sync_savingdata), Toast.LENGTH_LONG).show();
                }
            });
        }
        try {
            if (GoogleSignIn.getLastSignedInAccount(context) == null) {
                return;
            }
            // The upload needs a local auto-backup that exists and is writable; otherwise it stops
            // without contacting Drive.
            StorageFile backupFile = BackupHelper.findBackupFile(context, "backupAuto.nak", true);
            if (backupFile == null || !backupFile.isWritable()) {
                AppUtils.decodeBase64("");
                return;
            }
            // This lookup must come before the uses of this.driveService below, because it is what
            // creates the cached helper.
            String fileId = this.findBackupFileId(context);
            if (fileId == null) {
                fileId = this.driveService.createFolder(this.backupFileName);
            }
            if (fileId != null) {
                java.io.InputStream is = context.getContentResolver().openInputStream(backupFile.getDocument().getUri());

                // Sends the document's content stream along with its length as an int. The
                // last-backup time is only recorded after Drive reports success.
                this.driveService.updateFileAsync(fileId, new StreamContent(is, (int) backupFile.getDocument().length()))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(final Void aVoid) {
                                // Saves the current wall-clock time in milliseconds as the last
                                // Drive backup, then sends a fixed action string so other
                                // components can react.
                                MiBandPrefs.setLastGDriveBackup(context, System.currentTimeMillis());
                                AppUtils.sendAction(context, "bdaab7e0-0b2b-401c-a798-606f93e5ebf6");
                            }
                        });
            }
        } catch (final Exception e) {
            // Only exceptions thrown before the upload task is returned reach this block; no
            // failure listener is attached to the asynchronous upload.
            if (showToast) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.gdrive_backup_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Static accessor used by the background thread in removeOldBackup to reach the instance's
     * cached helper.
     */
    public static DriveHelper getDriveService(DriveBackup that) {
        return that.driveService;
    }

    /**
     * Carries the context, UI handler and createBackupAfter flag from handleSignInResult into the
     * success callback. On success, it builds a credential for the returned account and posts
     * SavingToastTask to the handler.
     */
    private static class SignInSuccessListener implements OnSuccessListener<GoogleSignInAccount> {
        private final Context context;
        private final Handler uiHandler;
        private final boolean createBackupAfter;

        public SignInSuccessListener(Context context, Handler uiHandler, boolean createBackupAfter) {
            this.context = context;
            this.uiHandler = uiHandler;
            this.createBackupAfter = createBackupAfter;
        }

        @Override
        public void onSuccess(GoogleSignInAccount googleAccount) {
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            context, Collections.singleton(com.google.api.services.drive.DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(googleAccount.getAccount());
            this.uiHandler.post(new SavingToastTask(this));
        }

        /**
         * Runs on the handler's thread. It shows the saving toast and, only when createBackupAfter
         * was requested, sends a fixed action string so a backup follows the sign-in.
         */
        private static class SavingToastTask implements Runnable {
            private final SignInSuccessListener listener;

            public SavingToastTask(SignInSuccessListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                Toast.makeText(this.listener.context, this.listener.context.getString(R.string.sync_savingdata), Toast.LENGTH_LONG).show();
                if (this.listener.createBackupAfter) {
                    AppUtils.sendAction(this.listener.context, "c7861a51-819e-4c92-8d1b-ca2d96575f2a");
                }
            }
        }
    }
}
