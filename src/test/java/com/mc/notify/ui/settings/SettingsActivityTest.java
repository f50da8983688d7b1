package com.mc.notify.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.ScreenCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void installed() { // the welcome screen creates the preferences on a fresh install
        new UserPreferences(RuntimeEnvironment.getApplication(), false).savePreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changedSettingSurvivesARestart() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton saveLog = activity.findViewById(R.id.switchSaveNotifyLog);
        boolean before = saveLog.isChecked();
        saveLog.performClick();
        activity.exitSettings();
        assertTrue(activity.isFinishing());
        UserPreferences.getInstance(activity).executor.submit(() -> { }).get(); // the save runs on the preferences' own thread

        UserPreferences.setCurrent(null); // the app's process restarts: preferences are read back
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!before, ((CompoundButton) reopened.findViewById(R.id.switchSaveNotifyLog)).isChecked());
    }

    @Test
    public void resetClearsTheData() throws Exception {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setSplitScreen(true);
        Robolectric.buildService(BaseService.class).create(); // serves the clean-up command
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.buttonButtonResetAppDataAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        UserPreferences.getInstance(activity).executor.submit(() -> { }).get();
        UserPreferences.setCurrent(null);
        assertFalse(UserPreferences.getInstance(activity).isSplitScreen());
    }

    @Test
    public void everySwitchAndButtonShowsAWord() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (View button : AppUtils.findAllViews(activity.findViewById(android.R.id.content), new Class[]{Button.class})) {
            assertFalse(button.toString(), ((Button) button).getText().toString().trim().isEmpty());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneEachTabsControlsAndValuesAreLaidOutAndReachable() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.container);
        int[] tabs = {R.id.scrollViewBasics, R.id.scrollViewUI, R.id.scrollViewNotification, R.id.scrollViewAdvanced};
        for (int page = 0; page < tabs.length; page++) {
            pager.setCurrentItem(page, false);
            ScreenCheck.assertControlsReachable(activity, activity.findViewById(tabs[page]));
        }
        pager.setCurrentItem(1, false);
        ScreenCheck.assertReachable(activity, R.id.textViewAppColorThemeValue, R.id.textViewWidgetThemeValue);
        pager.setCurrentItem(2, false);
        ScreenCheck.assertReachable(activity, R.id.textViewNotificationIconStyleValue, R.id.textViewCallerNameFieldValue);
    }

    @Test
    public void choosingALanguageStoresItsCodeAndChangesTheLocale() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the spinner's listener is set on a post
        Spinner languages = activity.findViewById(R.id.spinnerLanguage);
        int italiano = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItemAtPosition(i).toString().startsWith("Italiano")) italiano = i;
        }
        languages.setSelection(italiano); // the user's pick; the spinner then tells its listener
        languages.getOnItemSelectedListener().onItemSelected(languages, null, italiano, italiano);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.exitSettings();

        assertEquals("it", activity.getSharedPreferences("settings", 0).getString("language", ""));
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("it", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
