package com.mc.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void storesTheConsentChoices() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        CompoundButton stats = activity.findViewById(R.id.checkBoxStats);
        CompoundButton ads = activity.findViewById(R.id.checkBoxAdsConsent);
        boolean adsBefore = ads.isChecked();

        stats.setChecked(!stats.isChecked());
        ads.performClick();

        UserPreferences prefs = UserPreferences.getInstance(context);
        assertEquals(!stats.isChecked(), prefs.isDndEnabled());
        assertEquals(!stats.isChecked(), Prefs.getInstance().getBoolean(context, "appStatsConsentDenied", stats.isChecked()));
        // No consent form is served, so the click toggles the stored ads choice and the box shows it.
        assertEquals(!adsBefore, ads.isChecked());
        assertEquals(adsBefore, prefs.isBluetoothOnly());
    }
}
