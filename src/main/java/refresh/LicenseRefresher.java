package refresh;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

/** Called when billing reports the pro purchase pending, refunded or cancelled: the pro state ends. */
public class LicenseRefresher {

    public void refresh() {
        PurchaseStore.remove(AppConstants.getBandTypeKey());
    }
}
