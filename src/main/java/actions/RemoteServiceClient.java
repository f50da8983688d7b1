package actions;

import android.app.Activity;
import android.content.Intent;

import com.mc.notify.R;
import com.mc.notify.ui.WebBrowserActivity;

import app.codec2.AppConstants;

/**
 * Opens the notify-friend help page of the app's web server in the in-app browser.
 */
public class RemoteServiceClient {
    public static void openNotifyFriendHelp(Activity activity) {
        Intent browser = new Intent(activity, WebBrowserActivity.class);
        browser.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", activity.getString(R.string.help));
        browser.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        browser.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "notify_friend.php");
        activity.startActivity(browser);
    }
}
