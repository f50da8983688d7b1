package com.mc.notify.ui.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mc.notify.R;
import com.mc.notify.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.TimeUnit;

import actions.EncodedStrings;
import licensing.LicenseState;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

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

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private LSActivity openLicenceScreen(MainActivity main) {
        main.findViewById(R.id.navigationLicenseStatus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LSActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LSActivity.class, intent).setup().get();
    }

    @Test
    public void licenceScreenFromDrawerShowsFreeState() {
        LSActivity ls = openLicenceScreen(main());
        String text = ((TextView) ls.findViewById(R.id.textViewLicensePro)).getText().toString();
        assertTrue(text.endsWith(ls.getString(R.string.not_activated).toUpperCase()));
        assertEquals(View.VISIBLE, ls.findViewById(R.id.imageViewPROLicenseStatusNo).getVisibility());
        assertEquals(View.VISIBLE, ls.findViewById(R.id.buttonBuyPRO).getVisibility());
    }

    @Test
    public void licenceRecheckIsRefused() {
        LSActivity ls = openLicenceScreen(main());
        ls.findViewById(R.id.buttonCheckNavigation).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the connection probe's own toast may come before or after it
        assertTrue(ShadowToast.showedToast(ls.getString(R.string.licence_version_free)));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertEquals(LicenseState.FREE, LicenseState.read(ls));
    }

    @Test
    public void purchaseAttemptEndsUnpaid() {
        MainActivity main = main();
        main.P0();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LicenseState.FREE, LicenseState.read(main));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void loginIsRefused() {
        LLoginActivity login = Robolectric.buildActivity(LLoginActivity.class).setup().get();
        login.findViewById(R.id.buttonLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, login.findViewById(R.id.buttonLogout).getVisibility());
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
        BillingClient.owned.add(new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));

        MainActivity main = main();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        assertEquals(LicenseState.PRO, LicenseState.read(main));
    }
}
