package purchase;

import android.content.Context;
import android.text.TextUtils;

/** A purchase billing returned counts when it is in the purchased state (0) and has a token. */
public class PurchaseValidator {

    public boolean isValid(Context context, String token, int state) {
        return state == 0 && !TextUtils.isEmpty(token);
    }
}
