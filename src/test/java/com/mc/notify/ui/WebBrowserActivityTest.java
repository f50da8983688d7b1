package com.mc.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.mc.notify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void opensTheGivenPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, "News");
        intent.putExtra(WebBrowserActivity.EXTRA_MODE, 2);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, "http://127.0.0.1:8080/news.php");
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();

        assertEquals("News", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8080/news.php", shadowOf(webView).getLastLoadedUrl());
    }

}
