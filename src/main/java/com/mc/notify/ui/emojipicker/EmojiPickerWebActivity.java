/*
 * Shows a web page in a WebView where the user picks an emoji, and returns the choice to the
 * caller as an activity result. onCreate inflates the layout, reads the starting emoji from the
 * launching intent, sets up the toolbar and loads a page built from the app's base URL, with a
 * JavaScript bridge named "Android". The page reports a pick through onEmojiSelected. That method
 * moves to the main thread, passes the emoji to ActivityThemeHelper.store for the current theme,
 * and finishes with both the starting and the chosen emoji. The restore-default menu item finishes
 * with an empty chosen value instead.
 */
package com.mc.notify.ui.emojipicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.codec2.AppConstants;
import androidx.core.content.ContextCompat;
import app.emoji.EmojiCallback;
import app.emoji.EmojiJsBridge;
import actions.ActivityThemeHelper;
import app.util.AppUtils;

import com.mc.notify.R;

public class EmojiPickerWebActivity extends AppCompatActivity implements EmojiCallback {
    /**
     * Null until onCreate reaches the WebView lookup, and set back to null in finish, which is why
     * finish checks it first.
     */
    public WebView webView;
    /**
     * Read from the launching intent and echoed back under the same extra key in every result, so
     * the caller gets its starting value back. It is null if the extra was not passed.
     */
    public String initialEmoji;

    /**
     * Turns off JavaScript and clears the cache before dropping the reference, then empties the
     * window's decor view. Any exception from that removal is swallowed so super.finish still
     * runs. Also reached from onCreate's early exits, where webView is still null.
     */
    @Override
    public void finish() {
        if(webView!=null){
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setBuiltInZoomControls(false);
        }
        webView = null;
        try {
            ((ViewGroup) this.getWindow().getDecorView())
                    .removeAllViews();
        } catch (Exception ex) {

        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLanguage(this);

        // Inflating a layout that holds a WebView can throw when the system WebView is
        // unavailable; the user gets a toast and the activity closes instead of crashing.
        try {
            setContentView(R.layout.activity_webbrowser);
        } catch (Exception ex) {
            Toast.makeText(this , "Error; Webview not installed " + ex.getMessage(),Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if(getIntent() == null) {
            finish();
            return;
        }
        initialEmoji = getIntent().getStringExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67") ;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Non-null here because the toolbar was just installed as the support action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.choose));
        int toolbarColor = ContextCompat.getColor(this,R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(),toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);

        // The shared browser layout carries a download button that this picker has no use for.
        findViewById(R.id.buttonDownloadAutomatically).setVisibility(View.GONE);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is given this activity as its EmojiCallback, and the page reaches it through
        // the JavaScript name "Android".
        webView.addJavascriptInterface(new EmojiJsBridge(this), "Android");
        webView.getSettings().setBuiltInZoomControls(false);
        // The page path is kept Base64-encoded and decoded with default flags (0) before being
        // appended to the base URL.
        String url = AppConstants.getBaseUrl() + new String(Base64.decode("ZW1vamlwaWNrZXIucGhw",0));
        webView.loadUrl(url);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emojipickerweb, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:{
                finish();
                return true;
            }

            // Returns the initial emoji with an empty string as the chosen value, so the caller
            // can tell a reset from a real pick.
            case R.id.action_restore_default:{

                Intent intent = new Intent();
                intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67",initialEmoji);
                intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544","");

                // Activity finished ok, return the data
                setResult(RESULT_OK, intent);
                finish();

                return true;


            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * JavaScript interface methods are called on a WebView background thread, so storing, setting
     * the result and finish are posted to the main looper.
     */
    @Override
    public void onEmojiSelected(String emojiUnicode) {
        final String emoji = emojiUnicode;
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                ActivityThemeHelper.store(getApplicationContext() , ActivityThemeHelper.getCurrentTheme(), emoji);
                Intent intent = new Intent();
                intent.putExtra("4bcf0ea6-e0da-4998-bedb-dd248d108d67",EmojiPickerWebActivity.this.initialEmoji);
                intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", emoji);

                // Activity finished ok, return the data
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }
}
