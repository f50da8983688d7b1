package billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.billing.PurchaseInfo;

/**
 * Buys AI credits through the app's billing: state is -1 until billing is ready, request buys a
 * credit pack, and the listener hears of the purchases billing reports and of errors.
 */
public class AiService implements BillingManager.BillingCallback {

    public interface AiServiceListener {
        void onFinished();

        void onResponsesUpdated(List responses);

        void onStatusChanged(String tokens, int messagesCount);

        void onError(int code);
    }

    private final BillingManager billing;
    private AiServiceListener callback;
    private final List<AiResponse> responses = new ArrayList<>();
    private int state = -1;
    private int creditsValue;
    private String prompt;

    public AiService(Activity activity, AiServiceListener callback) {
        this.callback = callback;
        billing = new BillingManager(activity, this);
    }

    public void setCallback(AiServiceListener callback) {
        this.callback = callback;
    }

    public void setCreditsValue(int creditsValue) {
        this.creditsValue = creditsValue;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getState() {
        return state;
    }

    public void addResponse(AiResponse response) {
        responses.add(response);
    }

    public void request(String sku) {
        prompt = sku;
        billing.purchaseInApp(sku);
    }

    public void handleActivityResult(Intent data) {
        billing.onIntent(data);
    }

    public void release() {
        billing.disconnect();
    }

    @Override
    public void onReady() {
        state = 0;
    }

    @Override
    public void onPurchasesLoaded(List<PurchaseInfo> purchaseInfos) {
        List<AiResponse> list = new ArrayList<>();
        for (PurchaseInfo info : purchaseInfos) {
            list.add(new AiResponse(info));
        }
        if (callback != null) {
            callback.onResponsesUpdated(list);
        }
    }

    @Override
    public void onConsumed(String purchaseToken, int resultResponse) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onError(int resultResponse) {
        if (callback != null) {
            callback.onError(resultResponse);
        }
    }
}
