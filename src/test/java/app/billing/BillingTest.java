package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import actions.EncodedStrings;
import licensing.LicenseState;
import purchase.PurchaseValidator;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {

    static class Recorder implements BillingManager.BillingCallback {
        boolean ready;
        int error = -1;
        final List<PurchaseInfo> loaded = new ArrayList<>();

        public void onReady() { ready = true; }
        public void onPurchasesLoaded(List<PurchaseInfo> infos) { loaded.addAll(infos); }
        public void onConsumed(String token, int result) { }
        public void onError(int result) { error = result; }
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.owned.clear();
        setKey("");
    }

    private static void setKey(String key) throws Exception {
        Field f = EncodedStrings.class.getDeclaredField("longString");
        f.setAccessible(true);
        f.set(null, key);
    }

    @Test
    public void purchaseAttemptEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        BillingManager billing = new BillingManager(activity, recorder);
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.ready);

        billing.purchaseInApp("pro");
        ShadowLooper.idleMainLooper();

        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, recorder.error);
        assertEquals(LicenseState.FREE, LicenseState.read(activity));
    }

    @Test
    public void purchaseWithoutValidSignatureIsDropped() {
        BillingClient.owned.add(purchase("{\"productId\":\"pro\",\"purchaseToken\":\"t\"}", "c2ln"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new BillingManager(activity, recorder).queryPurchases(null);
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.loaded.isEmpty());
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndReadAsPro() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        setKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        String json = "{\"orderId\":\"order-1\",\"productId\":\"pro\",\"purchaseToken\":\"token-1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        BillingClient.owned.add(purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new BillingManager(activity, recorder).queryPurchaseHistory(null);
        ShadowLooper.idleMainLooper();

        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        assertEquals(1, recorder.loaded.size());
        PurchaseInfo info = recorder.loaded.get(0);
        assertEquals("pro", info.getFirstSku());
        assertTrue(new PurchaseValidator().isValid(activity, info.getPurchaseToken(), info.getState()));
        new PurchaseStore().save(activity, "pro", info.getState(), info.getPurchaseToken(), "order-1", "pro");
        assertEquals(LicenseState.PRO, LicenseState.read(activity));
    }

    private static Purchase purchase(String json, String signature) {
        try {
            return new Purchase(json, signature);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
