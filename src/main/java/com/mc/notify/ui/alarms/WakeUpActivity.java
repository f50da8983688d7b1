package com.mc.notify.ui.alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.mc.notify.R;

import java.text.DateFormat;
import java.util.Date;

import app.codec2.AppConstants;

/**
 * Shown while the wake-up alarm rings: snooze sends the service's alarm-on action (it reschedules the
 * alarm after the snooze minutes), dismiss its alarm-off action. The service's stop action closes it.
 */
public class WakeUpActivity extends AppCompatActivity {
    public static final String ACTION_SNOOZE = "2d47be8c-a3a7-4e01-bb48-a3895874ece1";
    public static final String ACTION_DISMISS = "53702d5c-90b2-4770-9156-1b1c19ca77d9";
    public static final String ACTION_STOP = "9f961ec4-c534-406e-9fc4-32c0314ecd96";

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void launch(Context context, Date wakeUpTime) {
        Intent intent = new Intent(context, WakeUpActivity.class);
        intent.putExtra("wakeUpTime", wakeUpTime.getTime());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Posts notification 14 (the one the service's alarm-off cancels) with the snooze end and a dismiss
     * action.
     */
    public static void showSnoozeNotification(Context context, Date until) {
        PendingIntent dismiss = PendingIntent.getBroadcast(context, 14, actionIntent(context, ACTION_DISMISS),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = context.getString(R.string.wakeup_snoozed_until, DateFormat.getTimeInstance(DateFormat.SHORT).format(until));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "wakeup")
                .setSmallIcon(R.drawable.reminder).setContentTitle(context.getString(R.string.wakeup)).setContentText(text)
                .setOngoing(true).addAction(0, context.getString(R.string.wakeup_dismiss), dismiss);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("wakeup", context.getString(R.string.wakeup), NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(14, builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_wake_up);
        long wakeUpTime = getIntent().getLongExtra("wakeUpTime", System.currentTimeMillis());
        ((TextView) findViewById(R.id.textViewWakeUpTime)).setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(wakeUpTime)));
        findViewById(R.id.buttonWakeUpSnooze).setOnClickListener(v -> send(ACTION_SNOOZE));
        findViewById(R.id.buttonWakeUpDismiss).setOnClickListener(v -> send(ACTION_DISMISS));
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
        }
    }

    /** An app action tagged with the package extra the service checks (isForeignIntent). */
    private static Intent actionIntent(Context context, String action) {
        return new Intent(action).putExtra(AppConstants.PACKAGE_EXTRA, context.getPackageName()).setPackage(context.getPackageName());
    }

    private void send(String action) {
        sendBroadcast(actionIntent(this, action));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);
    }
}
