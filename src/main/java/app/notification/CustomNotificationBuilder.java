/*
 * Builds the ongoing service notification around a custom RemoteViews layout and returns it,
 * together with that layout, as a two-element array. buildNotification reads the user preferences
 * and the connection state to pick the title text, its color and the click targets. It then gets
 * the layout from buildRemoteViews, which pads a margin view and hands the rest of the setup to
 * the NotificationFactory singleton. The controller's tintBitmap is filled only when it is still
 * null, before it is used. If any step of the custom path throws, a plain text notification on the
 * same "Service" channel is built instead.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.tables8.BandConnection;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

public class CustomNotificationBuilder {
    /**
     * Factory whose tintBitmap becomes the layout background when the quiet delay setting is 1; it
     * is generated here only while still null.
     */
    public final NotificationFactory controller;

    public CustomNotificationBuilder(NotificationFactory controller) {
        this.controller = controller;
    }

    /**
     * Returns {notification, remoteViews}; the notification is null if even the fallback build
     * throws. A non-empty displayName overrides every other title choice.
     */
    public Object[] buildNotification(Context context, BandConnection connection, String displayName) {
        Object[] result = new Object[2];
        RemoteViews remoteViews = null;
        Notification notification = null;
        String displayLabel;
        // Generating the bitmap up front gives the background step further down an image to use.
        if( controller.tintBitmap == null ) {
            controller.updateTintBitmap( context );
        }
        // The language must be applied before any string resources below are resolved, or the
        // labels would come out in the previous locale.
        AppUtils.applyLanguage( context );
        UserPreferences userPreferences = UserPreferences.getInstance( context );

        boolean isWhite = false;
        boolean isBlack = false;
        // Priority 0 uses white text only on legacy ROM builds, 1 forces black and 2 forces white;
        // any other value leaves both flags false, so the title keeps the layout's own color.
        if(userPreferences.getNotificationPriority()==0)
        {
            isWhite = AppUtils.isLegacyRomBuild( context );
            isBlack=false;
        }
        else
        if(userPreferences.getNotificationPriority()==1)
        {
            isWhite = false;
            isBlack = true;
        }
        else
        if(userPreferences.getNotificationPriority()==2)
        {
            isWhite=true;
            isBlack=false;
        }

        final Class<?> launcherActivityClass = AppUtils.getLauncherActivityClass( context );
        // Créer l'intent pour ouvrir l'application
        android.content.Intent intent = app.util2.AppUtils.newPackageIntent(context, launcherActivityClass);
        // A MAIN action with the LAUNCHER category makes a tap bring up the app's entry activity.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 26, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        Intent intentSettings = app.util2.AppUtils.newPackageIntent(
                context,
                launcherActivityClass);
        intentSettings.setAction(Intent.ACTION_MAIN);
        intentSettings.addCategory(Intent.CATEGORY_LAUNCHER);
        // SINGLE_TOP together with CLEAR_TOP lets a running launcher activity receive the action
        // extra rather than a second instance being started.
        intentSettings.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentSettings.putExtra(
                "action",
                "f3463bef-cf86-4132-8957-ab8deff68793");
        // Request code 27 keeps this PendingIntent apart from the one above (26); extras do not
        // count when intents are matched, so a shared code would return that record and overwrite
        // its extras.
        PendingIntent intentSettingsPending = PendingIntent.getActivity(
                context,
                27,
                intentSettings,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // This is the default title; mute mode 3 replaces it with the fourth switch_mode entry,
        // and otherwise a present connection picks a status label.
        displayLabel = context.getString(R.string.app_name_short);

        if(userPreferences.getMuteMode()==3) {
            String[] strArray = context.getResources().getStringArray(R.array.switch_mode);
            // If the array has fewer than four entries, the app name stays as the title.
            if (strArray.length >= 4) {
                displayLabel = strArray[3];

            }
        }else
        if(connection!=null) {
            // With night vibrate on, the stored display label wins over the connection state;
            // states other than 0, 1 and 2 keep the app name.
            if(userPreferences.isNightVibrate())
            {
                displayLabel = userPreferences.getDisplayLabel();
            } else   if(connection.getState() == 1) {
                displayLabel = context.getString( R.string.notification_status_connected );
            }
            else
            if(connection.getState() == 2) {
                displayLabel = context.getString( R.string.notification_status_connecting );
            }
            else if(connection.getState() == 0) {
                displayLabel = context.getString( R.string.notification_status_disconnected );
            }
        }

        String body = "";
        // Set the details for the notification

        try {
            // Any exception from here down, including from the factory's layout setup, switches to
            // the text-only fallback in the catch block.
            Object[] ret=buildRemoteViews(context, connection,userPreferences,launcherActivityClass,isWhite, isBlack);
            remoteViews = (RemoteViews) ret[0];
            body = (String) ret[1];
            // This override runs after the status label is chosen, so a caller-supplied name
            // always wins.
            if(displayName!=null && !displayName.isEmpty()) {
                displayLabel = displayName;
            }
            // Connected (1) and connecting (2) show the active icon, and disconnected (0) shows
            // the disabled one; any other state leaves the layout's defaults.
            if(connection!=null)
            {
                int state=connection.getState();
                if(state== 1) {
                    remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iconDisabled, View.GONE);
                }
                else
                if(state== 2) {
                    remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.iconDisabled, View.GONE);
                }
                else    if(state== 0) {
                    remoteViews.setViewVisibility(R.id.icon, View.GONE);
                    remoteViews.setViewVisibility(R.id.iconDisabled, View.VISIBLE);
                }
            }
            remoteViews.setTextViewText(R.id.title, displayLabel);
            if(isWhite) {
                remoteViews.setTextColor( R.id.title, ContextCompat.getColor( context, R.color.white ) );
            }
            else if(isBlack)
            {
                remoteViews.setTextColor( R.id.title, ContextCompat.getColor( context, R.color.black ) );
            }
            remoteViews.setOnClickPendingIntent(R.id.icon, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.containerCenter, pendingIntent);
            // The customize button is hidden when any of these three settings is active; otherwise
            // a tap opens the launcher activity with the settings action extra.
            if(userPreferences.isVibrateDuringQuiet() || userPreferences.getNotificationPriority()>0 || userPreferences.getQuietDelay()>0) {
                // Masquer le bouton "Personnaliser"
                remoteViews.setViewVisibility(R.id.containerNotificationCustomizeColor, View.GONE);
            } else {
                // S'assurer que le comportement du bouton est bien défini si visible
                remoteViews.setOnClickPendingIntent(R.id.containerNotificationCustomizeColor, intentSettingsPending);
            }

            Bitmap tintBitmap;
            // The tint is drawn only when quiet delay is 1 and a bitmap exists; in every other
            // case null is passed so the view shows no bitmap.
            if(userPreferences.getQuietDelay()==1 && (tintBitmap=controller.tintBitmap) != null) {
                remoteViews.setImageViewBitmap(R.id.notificationContainer, tintBitmap);
            }
            else {
                remoteViews.setImageViewBitmap(R.id.notificationContainer, null);
            }


            // Notification channels must exist before a notification is posted on Android 8 and
            // later, so the channel is created before each build.
            NotificationFactory.getInstance().createServiceChannel(context, userPreferences);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "Service")
                    .setContent(remoteViews)
                    ;

            if(userPreferences.getRingDuration()==1) {
                builder.setSmallIcon(R.drawable.trasp);
            } else {
                builder.setSmallIcon(2131231428);
            }
            // This sets default priority and public lock-screen visibility (1 is
            // VISIBILITY_PUBLIC).
            builder.setPriority( 0 );
            builder.setVisibility(1);
            notification=builder.build();
        }
        catch(Exception e)
        {
            // In the fallback, a standard title and text notification keeps the tap-to-open intent
            // and uses the same channel.
            NotificationFactory.getInstance().createServiceChannel(context, userPreferences);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "Service")
                    .setContentTitle(displayLabel)
                    .setSmallIcon(R.drawable.running)
                    .setContentIntent( pendingIntent )
                    .setContentText( body );


            if(userPreferences.getRingDuration()==1) {
                builder.setSmallIcon(R.drawable.trasp);
            } else {
                builder.setSmallIcon(R.drawable.running);
            }


            builder.setPriority( 0 );
            builder.setVisibility(1);

            // A second failure is swallowed, so the result then holds a null notification.
            try {
                notification = builder.build();
            }
            catch( Exception ex)       {
            }
        }

        // remoteViews is null here only when the exception was thrown before buildRemoteViews
        // returned.
        result[0]=notification;
        result[1]=remoteViews;
        return result;

    }

    public final Object[] buildRemoteViews(Context context, BandConnection connection, UserPreferences userPreferences,Class<?> launcherActivityClass,boolean isWhite,boolean isBlack) {
        Object[] result = new Object[3];
        RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.notification_custom);
        StringBuilder noText = new StringBuilder();
        // One space per unit of getDeviceFamily() fills the margin view; for example, 3 gives
        // three spaces, and 0 or a negative value leaves it empty.
        for (int i = 0; i < userPreferences.getDeviceFamily(); i++) {
            noText.append(" ");
        }
        remoteViews.setTextViewText(R.id.initialMargin,  noText.toString());

        // The factory fills in the rest of the layout, using the color flags chosen by the caller.
        NotificationFactory.getInstance().setupRemoteViews(remoteViews,context,connection,userPreferences,launcherActivityClass,isWhite, isBlack);
        result[0] = remoteViews;


        return result;
    }
}
