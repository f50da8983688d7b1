package com.mc.notify.ui.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.mc.notify.R;
import com.mc.notify.model.ApplicationCallCustom;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCallRuleTest {

    @Test
    public void customContactCallRuleIsStoredUnderItsContact() {
        Context ctx = RuntimeEnvironment.getApplication();
        new UserPreferences(ctx, false).savePreferences(ctx);
        String contact = "content://com.android.contacts/contacts/lookup/abc/7";

        // as the home screen opens it after a contact was picked
        Intent intent = AppSettingsBaseActivity.createSettingsIntent(ctx);
        intent.putExtra("app", UserPreferences.getInstance(ctx).storeExtra(new ApplicationCallCustom(contact, "7", "Anna")));
        intent.putExtra("isNew", true);
        AppSettingsV2Activity settings = Robolectric.buildActivity(AppSettingsV2Activity.class, intent).setup().get();
        assertEquals("Anna", settings.getSupportActionBar().getTitle());
        settings.findViewById(R.id.relativeVoipCalls).performClick();
        shadowOf(settings).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        ApplicationCallCustom rule = UserPreferences.getInstance(ctx).getCallCustomMap().get(contact);
        assertEquals("Anna", rule.getLabel());
        assertTrue(rule.isSuppressHeadsUp());
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchVoipCalls)).isChecked());
    }
}
