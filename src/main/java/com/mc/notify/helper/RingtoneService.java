package com.mc.notify.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Plays the wake-up ringtone ("ringtone" extra, a sound uri; the default alarm sound when empty)
 * until the service is stopped. With "showNotification" it runs in the foreground under
 * "notificationTitle".
 */
public class RingtoneService extends Service {
    public Ringtone ringtone;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra("showNotification", false)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && manager != null) {
                manager.createNotificationChannel(new NotificationChannel("Ringtone", "Ringtone", NotificationManager.IMPORTANCE_LOW));
            }
            Notification notification = new NotificationCompat.Builder(this, "Ringtone")
                    .setContentTitle(intent.getStringExtra("notificationTitle"))
                    .setSmallIcon(2131231428)
                    .build();
            startForeground(17, notification);
        }
        String sound = intent.getStringExtra("ringtone");
        Uri uri = TextUtils.isEmpty(sound) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(sound);
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            }
            ringtone.play();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
