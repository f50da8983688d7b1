package billing;

import app.billing.PurchaseInfo;

/**
 * A purchase of AI credits as billing reports it.
 */
public class AiResponse {
    private final PurchaseInfo info;

    public AiResponse(PurchaseInfo info) {
        this.info = info;
    }

    public String getProductId() {
        return info.getFirstSku();
    }

    public int getStatus() {
        return info.getState();
    }

    public String getPurchaseToken() {
        return info.getPurchaseToken();
    }

    public String getOrderId() {
        return info.getPurchase().getOrderId();
    }
}
