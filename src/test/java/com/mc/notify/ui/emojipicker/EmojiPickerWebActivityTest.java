package com.mc.notify.ui.emojipicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mc.notify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.codec2.AppConstants;
import app.emoji.EmojiJsBridge;

@RunWith(RobolectricTestRunner.class)
public class EmojiPickerWebActivityTest {

    @Test
    public void thePickerPageReturnsTheChosenEmoji() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiPickerWebActivity.class);
        intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67", "profile1");
        EmojiPickerWebActivity activity = Robolectric.buildActivity(EmojiPickerWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(AppConstants.getBaseUrl()));

        // The page calls the bridge registered as "Android".
        EmojiJsBridge bridge = (EmojiJsBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.onEmojiSelected("\uD83D\uDE00");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("profile1", shadow.getResultIntent().getStringExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67"));
        assertEquals("\uD83D\uDE00", shadow.getResultIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544"));
    }
}
