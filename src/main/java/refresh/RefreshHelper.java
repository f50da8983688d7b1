package refresh;

import android.content.Context;
import android.content.Intent;

import com.mc.notify.widget.SwitchModeWidget;

import app.codec2.AppConstants;
import app.util2.AppUtils;

/**
 * Refreshes what shows the service's state after a command: the mode widget.
 */
public class RefreshHelper {
    public static void refresh(Context context) {
        Intent intent = AppUtils.newPackageIntent(context, SwitchModeWidget.class);
        intent.setAction(AppConstants.getWidgetUpdateAction());
        AppUtils.sendAppBroadcast(context, intent);
    }
}
