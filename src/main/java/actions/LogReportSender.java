package actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mc.notify.GenericFileProvider;
import com.mc.notify.R;

import java.io.File;
import java.util.ArrayList;

import app.codec2.AppConstants;
import app.storage.BackupHelper;

/**
 * Writes to support by e-mail with the app's log files attached: the log (and, when asked, the
 * crash log) shared through the file provider.
 */
public class LogReportSender {

    public static void sendLogReport(Activity activity, boolean withCrashLog, String subject) {
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.getSupportEmail()});
        email.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : activity.getString(R.string.app_name_short));
        ArrayList<Uri> files = new ArrayList<>();
        addFile(activity, files, BackupHelper.getLogFile(activity));
        if (withCrashLog) {
            addFile(activity, files, BackupHelper.getStacktraceLogFile(activity));
        }
        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(email, activity.getString(R.string.support_write_email)));
    }

    public static void sendCrashLog(Activity activity) {
        sendLogReport(activity, true, activity.getString(R.string.app_name_short) + " crash log");
    }

    private static void addFile(Activity activity, ArrayList<Uri> files, File file) {
        if (file != null && file.exists()) {
            files.add(GenericFileProvider.getFileUri(activity, file));
        }
    }
}
