/*
 * Shows a text-entry dialog over the main activity and runs the typed debug command when OK is
 * pressed. The field starts with the command stored under "uitest2", and OK stores the new command
 * there again. "qqq" releases persisted URI permissions and clears stored settings. "www1" stores
 * a fixed number. Any other text is broadcast to the app. Callers share one instance.
 */
package app.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.MainActivity;

import java.util.List;

import app.codec2.AppConstants;

import app.storage.Prefs;

import app.util2.AppUtils;

public class DebugDialog
{
    public static final String tag = "a";

    /**
     * Created when the class loads; getInstance returns this same object.
     */
    public static DebugDialog instance = new DebugDialog();

    public void showDebugDialog(final MainActivity activity)
    {
        // Null when nothing has been stored yet, and then the field starts empty.
        final String commands = Prefs.getInstance().getString(activity, "uitest2");

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Title");
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        if (commands != null)
            input.setText(commands);
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Trimmed, so surrounding spaces don't defeat the exact matches below or the
                // prefix checks above; blank input becomes the empty string.
                final String com = input.getText().toString().trim();

                final UserPreferences userPreferences = UserPreferences.getInstance(activity);
                // Characteristic dumps are not remembered as the last command
                if (com.startsWith("4[") || com.startsWith("5[") || com.startsWith("Characteristic[00000004-0000-3512-2118-0009af100700]") || com.startsWith("Characteristic[00000005-0000-3512-2118-0009af100700]"))
                {
                    // An empty string is stored rather than the key being removed, so the next
                    // dialog opens with an empty field.
                    Prefs.getInstance().putString(activity, "uitest2", "");
                }
                else
                {
                    Prefs.getInstance().putString(activity, "uitest2", com);
                }

                if (com.equals("qqq"))
                {
                    final List<UriPermission> uriPermissions = activity.getContentResolver().getPersistedUriPermissions();
                    // Each persisted grant loses both read and write access; with no grants the
                    // loop does nothing.
                    for (UriPermission uriPermission : uriPermissions)
                    {
                        activity.getContentResolver().releasePersistableUriPermission(uriPermission.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    SharedPreferences myPrefs = activity.getSharedPreferences("b3234cbd-d8e1-4b8d-aae6-8566b1257a1d", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = myPrefs.edit();
                    editor.remove("35cb511f-ab35-4a3a-8d68-3214df916a13");
                    // apply() makes the removal visible in memory at once and writes it to disk in
                    // the background.
                    editor.apply();

                    Bundle extras = new Bundle();
                    extras.putString("key", "fd77667d-ebf2-445e-bb29-1ad8759ffbd2");
                    extras.putBoolean("value", true);
                    // Sends the key with a true value through the provider helper, which retries
                    // the call.
                    ContentProviderDB.callWithRetry(activity, "064ede83-1a50-471b-8c3c-ce8585d105e9", null, extras);
                    AppUtils.getObjectStringOrEmpty(userPreferences, AppConstants.getFieldName());
                }
                else if (com.equals("www1"))
                {
                    Prefs.getInstance().putLong(activity, "9432e147-e57b-4f16-ad38-2e5152f8d6ab", 870L);
                }
                else
                {
                    // Unmatched text, including an empty command, goes out as the "commands" extra
                    // of a broadcast with this fixed action; for example "  abc " is sent as
                    // "abc".
                    Intent intent = new Intent("17346cb6-3627-4b28-8a14-0ffbfa1a01e1");
                    intent.putExtra("commands", com);
                    AppUtils.sendAppBroadcast(activity, intent);
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the dialog without running the OK handler, so the stored command stays as
                // it was.
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    public static String getTag()
    {
        return tag;
    }

    public static DebugDialog getInstance()
    {
        return instance;
    }
}
