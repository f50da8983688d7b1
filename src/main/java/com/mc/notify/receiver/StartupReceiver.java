package com.mc.notify.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mc.notify.ApplicationMC;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

/**
 * Starts BaseService two seconds after the broadcast, unless the application is already
 * initialized.
 */
public class StartupReceiver extends BroadcastReceiver
{
    public static final String TAG = StartupReceiver.class.getSimpleName();

	@Override
    public void onReceive(final Context context, Intent intent)
    {
        if (ApplicationMC.initialized)
            return;

        // Preferences are loaded now, and the delayed task looks them up again before starting the
        // service.
        UserPreferences.getInstance(context);

        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent serviceIntent = new Intent(context, BaseService.class);
                        UserPreferences userPreferences = UserPreferences.getInstance(context);
                        // From API 26 a foreground start is used when preferences are absent or
                        // enabled. Disabled preferences get a plain startService.
                        if (Build.VERSION.SDK_INT >= 26 && (userPreferences == null || userPreferences.isEnabled())) {
                            context.startForegroundService(serviceIntent);
                        } else {
                            context.startService(serviceIntent);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
