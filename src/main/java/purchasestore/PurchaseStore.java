package purchasestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The purchases billing returned and PurchaseValidator accepted: purchase token by product. */
public class PurchaseStore {

    static Context appContext;

    static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    public void save(Context context, String product, int state, String token, String orderId, String sku) {
        prefs(context).edit().putString(product, token).putString(product + ".order", orderId).apply();
    }

    /** A null context reads through the context the store was last read with (none yet: no purchase). */
    public static boolean has(Context context, String product) {
        if (context == null) context = appContext;
        return context != null && !TextUtils.isEmpty(prefs(context).getString(product, null));
    }

    /** Drops a product's purchase (the store was read before, so its context is known). */
    public static void remove(String product) {
        if (appContext == null) return;
        prefs(appContext).edit().remove(product).remove(product + ".order").apply();
    }
}
