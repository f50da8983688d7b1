/*
 * Help screen with four buttons, each opening WebBrowserActivity on a server page built from
 * AppConstants.getBaseUrl(), a page path and the system language. A fifth button sets the
 * alarm-muted preference, saves it and closes the screen. The toolbar's Up arrow also just closes
 * it.
 */
package com.mc.notify.ui.help;

import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;


import app.codec2.AppConstants;


public class MIUIHelpActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_miui_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The next lines dereference getSupportActionBar() without a null check, relying on this
        // toolbar having just been installed as the action bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.help));

        // One color is read once and used for both the status bar and the toolbar, so the two
        // match.
        int toolbarTab = ContextCompat.getColor(MIUIHelpActivity.this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), toolbarTab);
        toolbar.setBackgroundColor(toolbarTab);

        findViewById(R.id.buttonMIUIHelpStartup).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each help button sends the same three extras under the keys as they stand: the
                // help title, the int 2, and the page URL. For this button the URL is the base
                // URL, then "help/notify_miui_startup.php?lang=", then the system language.
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MIUIHelpActivity.this.getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "help/notify_miui_startup.php?lang=" + app.util2.AppUtils.getSystemLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpBattery).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same extras as the startup button; only the page path, notify_miui_battery.php,
                // differs.
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MIUIHelpActivity.this.getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "help/notify_miui_battery.php?lang=" + app.util2.AppUtils.getSystemLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpPermissions).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same extras again; only the page path, notify_miui_permission.php, differs.
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MIUIHelpActivity.this.getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "help/notify_miui_permission.php?lang=" + app.util2.AppUtils.getSystemLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpTaskManager).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same extras again; only the page path, notify_miui_taskmanager.php, differs.
                Intent intent = new Intent(MIUIHelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", MIUIHelpActivity.this.getString(R.string.help));
                intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", AppConstants.getBaseUrl() + "help/notify_miui_taskmanager.php?lang=" + app.util2.AppUtils.getSystemLanguage());
                startActivity(intent);
            }
        });

        findViewById(R.id.buttonMIUIHelpOK).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
                // When getInstance yields null, nothing is stored, but the screen still closes
                // below.
                if(prefs != null)
                {
                    prefs.setAlarmMuted(true);
                    // Saved right after the flag is changed, using the same application context
                    // that obtained the instance.
                    prefs.savePreferences(getApplicationContext());
                }

                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // This is the Up arrow enabled in onCreate; it finishes the activity directly, and every
        // other item falls through to the superclass.
        if (itemId == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
