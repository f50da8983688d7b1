package com.mc.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;

/**
 * Shows one web page (help, news, games...) in a WebView under a toolbar. Extras: title, mode,
 * URL, toolbar colour ("#RRGGBB") and whether pages asking for a new window open in the external
 * browser.
 */
public class WebBrowserActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef";
    public static final String EXTRA_MODE = "09315f07-cb59-401d-a8be-da8e482d1a1b";
    public static final String EXTRA_URL = "ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a";

    public WebView webView;
    public String url;

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.help));
        intent.putExtra(EXTRA_MODE, 2);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null)
            getSupportActionBar().setTitle(title);
        String color = intent.getStringExtra("color");
        if (!TextUtils.isEmpty(color)) {
            try {
                toolbar.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
            }
        }

        final boolean openBlankExternal = intent.getBooleanExtra("openBlankExternal", false);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(openBlankExternal);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.HitTestResult result = view.getHitTestResult();
                if (result != null && result.getExtra() != null)
                    openExternal(result.getExtra());
                return false;
            }
        });
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    public void openExternal(String address) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_external_browser) {
            openExternal(webView.getUrl() != null ? webView.getUrl() : url);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
