package app.shop;

import android.content.Context;
import android.content.Intent;

import com.mc.notify.R;
import com.mc.notify.ui.WebBrowserActivity;

import app.codec2.AppConstants;
import app.util2.AppUtils;

/**
 * Opens the shop page of the app's web server in the in-app browser.
 */
public class ShopLauncher {

    public static void open(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, context.getString(R.string.shop));
        intent.putExtra(WebBrowserActivity.EXTRA_MODE, 2);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, AppConstants.getBaseUrl() + "shop/?lang=" + AppUtils.getSystemLanguage());
        intent.putExtra("openBlankExternal", true);
        context.startActivity(intent);
    }
}
