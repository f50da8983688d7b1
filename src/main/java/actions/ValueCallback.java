package actions;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.mc.notify.NotificationService;
import com.mc.notify.model.CustomNotification;
import com.mc.notify.model.UserPreferences;

import app.util2.AppUtils;

/**
 * Handles a `#notify_xxx` tag found in a posted notification: a friend asks for attention, so the
 * friend notification of the settings goes to the band, unless it is disabled.
 */
public class ValueCallback {
    public static final ValueCallback INSTANCE = new ValueCallback();

    public static ValueCallback getInstance() {
        return INSTANCE;
    }

    public void handleTag(Context context, String token) {
        UserPreferences prefs = UserPreferences.getInstance(context);
        CustomNotification notification = prefs == null ? null : prefs.getFriendNotification(context);
        if (notification == null || notification.isDisabled()) {
            return;
        }
        Intent intent = AppUtils.newActionIntent(NotificationService.ACTION_POST_APP);
        intent.putExtra("app", (Parcelable) notification.copyViaParcel());
        AppUtils.sendAppBroadcast(context, intent);
    }
}
