package com.mc.notify.ui.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.AddAppActivity;
import com.mc.notify.ui.MainActivity;
import com.mc.notify.ui.ScreenCheck;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.codec2.AppConstants;
import app.storage.Prefs;
import app.util2.AppUtils;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class AppRuleFlowTest {

    @Test
    public void addedAppGetsARuleThatFiltersItsNotifications() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.example.mail";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.name = "Mail";
        pi.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        // the first start's welcome screen stores the preferences; the wizard was seen
        new UserPreferences(ctx, false).savePreferences(ctx);
        Prefs.getInstance().putBoolean(ctx, "3f6e97b2-d691-4326-b17d-5c517aa52ede", true);
        // a rule's text filters apply for a paid user (test code sets the paid state)
        new PurchaseStore().save(ctx, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");

        // the home screen's Apps card opens the Apps screen, whose add button opens the app list
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.cardViewApps).performClick();
        Intent appsIntent = shadowOf(home).getNextStartedActivity();
        while (appsIntent != null && !AppsActivity.class.getName().equals(appsIntent.getComponent().getClassName())) {
            appsIntent = shadowOf(home).getNextStartedActivity();
        }
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class, appsIntent).setup().get();
        apps.findViewById(R.id.fabMain).performClick();
        ShadowActivity.IntentForResult addRequest = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(AddAppActivity.class.getName(), addRequest.intent.getComponent().getClassName());

        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, addRequest.intent).setup().get();
        RecyclerView list = add.findViewById(R.id.recyclerView);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int row = -1;
        for (int i = 0; i < add.adapter.items.size(); i++) {
            if ("Mail".equals(add.adapter.items.get(i).getLabel())) row = i;
        }
        assertTrue(row >= 0);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.view).performClick();
        assertTrue(add.isFinishing());
        shadowOf(apps).receiveResult(addRequest.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        // the added app's settings screen: exclude notifications that contain "spam"
        ShadowActivity.IntentForResult settingsRequest = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(AppSettingsV2Activity.class.getName(), settingsRequest.intent.getComponent().getClassName());
        AppSettingsV2Activity settings = Robolectric.buildActivity(AppSettingsV2Activity.class, settingsRequest.intent).setup().get();
        for (android.view.View button : app.util2.AppUtils.findAllViews(settings.findViewById(android.R.id.content), new Class[]{android.widget.Button.class})) {
            assertFalse(button.toString(), ((android.widget.Button) button).getText().toString().trim().isEmpty());
        }
        ((android.widget.CompoundButton) settings.findViewById(R.id.switchFilterContentExclusive)).setChecked(true);
        EditText word = settings.findViewById(R.id.filterExclusiveContainer).findViewById(R.id.editTextFilterContentWord);
        word.setText("spam");
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        Application rule = UserPreferences.getInstance(ctx).getApplication("org.example.mail");
        assertNotNull(rule);
        assertTrue(rule.matches(ctx, "Anna", "Lunch at noon?", "", ""));
        assertFalse(rule.matches(ctx, "Shop", "Cheap spam offer", "", ""));
    }

    @Test
    public void contentPrivacyAndIgnoreRingModeKeepTheirOwnSettings() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        UserPreferences prefs = new UserPreferences(ctx, false);
        Application mail = new Application("org.example.mail", "Mail");
        mail.setIgnoreRepeating(true);
        prefs.addApplication(mail);
        prefs.savePreferences(ctx);
        Intent intent = AppSettingsBaseActivity.createSettingsIntent(ctx);
        prefs = UserPreferences.getInstance(ctx);
        intent.putExtra("app", prefs.storeExtra(prefs.getApplication("org.example.mail")));
        AppSettingsV2Activity settings = Robolectric.buildActivity(AppSettingsV2Activity.class, intent).setup().get();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchDisplayContentPrivacy)).isChecked());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Application rule = UserPreferences.getInstance(ctx).getApplication("org.example.mail");
        assertTrue(rule.isIgnoreRepeating());
        assertFalse(rule.isIgnoreRingMode());

        // the general settings' ignore-ring-mode switch is its own setting, apart from right-to-left alignment
        AppGeneralSettingsActivity general = Robolectric.buildActivity(AppGeneralSettingsActivity.class).setup().get();
        ((CompoundButton) general.findViewById(R.id.switchIgnoreRingMode)).setChecked(true);
        assertTrue(UserPreferences.getInstance(ctx).isVibrateLocked());
        assertFalse(UserPreferences.getInstance(ctx).isVibrateWhenLocked());
        general = Robolectric.buildActivity(AppGeneralSettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) general.findViewById(R.id.switchIgnoreRingMode)).isChecked());
    }

    @Test
    public void ruleNameIsKeptAndTheAddCustomContactEntryOpens() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        UserPreferences prefs = new UserPreferences(ctx, false);
        Application mail = new Application("org.example.mail", "Mail");
        mail.setSummaryText("Work mail");
        mail.setAppLabel("Boss");
        prefs.addApplication(mail);
        prefs.savePreferences(ctx);
        // the Apps list's "add custom contact" action opens a new custom rule of the app
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
        Intent add = AppUtils.newActionIntent("e6f9fcef-fd4f-4c3c-8956-5f93ea93dec9");
        add.putExtra("packageName", "org.example.mail");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(add);
        shadowOf(Looper.getMainLooper()).idle();
        Intent custom = shadowOf(apps).getNextStartedActivityForResult().intent;
        AppSettingsV2Activity customSettings = Robolectric.buildActivity(AppSettingsV2Activity.class, custom).setup().get();
        assertTrue(((TextView) customSettings.findViewById(R.id.textViewRuleNameValue)).getText().toString().startsWith("("));

        Intent intent = AppSettingsBaseActivity.createSettingsIntent(ctx);
        prefs = UserPreferences.getInstance(ctx);
        intent.putExtra("app", prefs.storeExtra(prefs.getApplication("org.example.mail")));
        AppSettingsV2Activity settings = Robolectric.buildActivity(AppSettingsV2Activity.class, intent).setup().get();
        assertEquals("Work mail", ((TextView) settings.findViewById(R.id.textViewRuleNameValue)).getText().toString().trim());
        // saved again unchanged, the name and the custom title stay
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals("Work mail", UserPreferences.getInstance(ctx).getApplication("org.example.mail").getRuleName());
        assertEquals("Boss", UserPreferences.getInstance(ctx).getApplication("org.example.mail").getAppLabel());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneEveryRowHoldsItsSwitchOrValueAndIsReachable() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        UserPreferences prefs = new UserPreferences(ctx, false);
        prefs.addApplication(new Application("org.example.mail", "Mail"));
        prefs.savePreferences(ctx);
        Intent intent = AppSettingsBaseActivity.createSettingsIntent(ctx);
        prefs = UserPreferences.getInstance(ctx);
        intent.putExtra("app", prefs.storeExtra(prefs.getApplication("org.example.mail")));
        AppSettingsV2Activity settings = Robolectric.buildActivity(AppSettingsV2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ScreenCheck.assertControlsReachable(settings, settings.findViewById(R.id.appSettingsActivity));
        ScreenCheck.assertReachable(settings, R.id.switchFilterMonday, R.id.textViewRemindModeValue, R.id.textViewIconRepeatValue, R.id.ll_week);
        android.widget.CompoundButton monday = settings.findViewById(R.id.switchFilterMonday);
        boolean on = monday.isChecked();
        settings.findViewById(R.id.relativeRemindMonday).performClick(); // a tap on the row flips its switch
        assertEquals(!on, monday.isChecked());
    }
}
