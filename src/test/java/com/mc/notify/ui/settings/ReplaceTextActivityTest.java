package com.mc.notify.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mc.notify.R;
import com.mc.notify.model.ReplaceText;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReplaceTextActivityTest {

    @Test
    public void rulesAreExportedAndImported() {
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), false);
        ReplaceText rule = new ReplaceText();
        rule.setFind("brb");
        rule.setReplace("be right back");
        prefs.getReplaceTexts().put("brb", rule);

        ReplaceTextActivity exporting = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();
        shadowOf(exporting).clickMenuItem(R.id.action_export);
        File exported = new File(exporting.getCacheDir(), "replace.json");
        assertTrue(exported.exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(exporting).getNextStartedActivity().getAction());

        prefs.getReplaceTexts().clear(); // the rules are gone before the import
        ReplaceTextActivity importing = Robolectric.buildActivity(ReplaceTextActivity.class).setup().get();
        shadowOf(importing).clickMenuItem(R.id.action_import);
        Intent picker = shadowOf(importing).getNextStartedActivity();
        shadowOf(importing).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(exported)));
        importing.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));

        assertTrue(importing.isFinishing());
        assertEquals("be right back", UserPreferences.getInstance(importing).getReplaceTexts().get("brb").getReplace());
    }
}
