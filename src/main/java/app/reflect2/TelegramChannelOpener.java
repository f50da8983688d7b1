package app.reflect2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.codec2.AppConstants;

/**
 * Opens the app's news channel: in a Telegram client when one is installed, else in the browser.
 */
public class TelegramChannelOpener {
    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.getBaseUrl() + "channel"));
        for (String pkg : new String[]{AppConstants.SOCIAL_MAIN.get(), AppConstants.SOCIAL_EXTRA.get(), AppConstants.SOCIAL_OTHER.get()}) {
            if (activity.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
                intent.setPackage(pkg);
                break;
            }
        }
        activity.startActivity(intent);
    }
}
