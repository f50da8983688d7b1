/*
 * Builds the ongoing service notification in the system-decorated custom view style and returns it
 * with its RemoteViews as a two-element array. buildNotification takes the title text and color
 * from the user preferences and the connection. It gets the layout from buildRemoteViews, which
 * leaves its filling entirely to the NotificationFactory singleton. It then sets icon visibility,
 * click targets and optional colorization. If anything in that path throws, it falls back to a
 * plain text notification on the same "Service" channel at minimum priority.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.tables8.BandConnection;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

public class DefaultNotificationBuilder {
    public final NotificationFactory controller;

    public DefaultNotificationBuilder(NotificationFactory controller) {
        this.controller = controller;
    }

    /**
     * Returns {notification, remoteViews}; the notification is null if even the fallback build
     * throws, and remoteViews is null if the layout was never returned.
     */
    public Object[] buildNotification(Context context, BandConnection connection, String displayName) {
        Object[] result = new Object[2];
        RemoteViews remoteViews = null;
        Notification notification = null;
        String displayLabel;

        AppUtils.applyLanguage( context );
        UserPreferences userPreferences = UserPreferences.getInstance( context );


        boolean isWhite=false;
        boolean isBlack=false;
        // Priority 0 never consults the ROM check here: 0 and any other value leave the title
        // color untouched, 1 gives black and 2 gives white.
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
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 26 and the same launcher intent as the custom builder make both resolve to
        // one PendingIntent record, which FLAG_UPDATE_CURRENT refreshes in place.
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 26, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        displayLabel = context.getString(R.string.app_name_short);

        if(userPreferences.getMuteMode()==3) {
            String[] strArray = context.getResources().getStringArray(R.array.switch_mode);
            if (strArray.length >= 4) {
                displayLabel = strArray[3];

            }
        }
        else if(connection!=null) {
            // With a connection, the title is the stored display label in night vibrate mode and
            // the band name otherwise; mute mode 3 is checked first and takes precedence over
            // both.
            displayLabel = userPreferences.isNightVibrate() ? userPreferences.getDisplayLabel() : userPreferences.getBandName();
        }

        String body="";
        // title starts as the computed label, so the fallback still has a title if the try block
        // fails before displayName is applied.
        String title=displayLabel;
        // Set the details for the notification
        try {
            Object[] ret=buildRemoteViews(context, connection,userPreferences,launcherActivityClass,isWhite, isBlack);
            remoteViews = (RemoteViews) ret[0];
            body = (String) ret[1];

            // Connected (1) and connecting (2) show the active icon, and disconnected (0) shows
            // the disabled one.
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
            // A non-empty caller name replaces the computed title in both the layout and the
            // notification header.
            if(displayName!=null && !displayName.isEmpty()) {
                title = displayName;
            }
            remoteViews.setTextViewText(R.id.title, title);
            if(isWhite) {
                remoteViews.setTextColor( R.id.title, ContextCompat.getColor( context, R.color.white ) );
            }
            else if(isBlack)
            {
                remoteViews.setTextColor( R.id.title, ContextCompat.getColor( context, R.color.black ) );
            }
            remoteViews.setOnClickPendingIntent(R.id.icon, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.containerCenter, pendingIntent);

            NotificationFactory.getInstance().createServiceChannel(context, userPreferences);
            // DecoratedCustomViewStyle lets the system draw the header and small icon around the
            // custom content view.
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "Service")
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    ;

            // When quiet delay is 1, the value from getCooldownSeconds() is passed to setColor as
            // the notification's accent color, and colorization is switched on.
            if (userPreferences.getQuietDelay() == 1) {
                builder.setColor(userPreferences.getCooldownSeconds());
                builder.setColorized(true);
            }

            if(userPreferences.getRingDuration()==1) {
                builder.setSmallIcon(R.drawable.trasp);
            } else {
                builder.setSmallIcon(2131231428);
            }
            builder.setPriority( 0 );
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            notification=builder.build();
        }
        catch(Exception e)
        {
            NotificationFactory.getInstance().createServiceChannel(context, userPreferences);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "Service")
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.running)
                    .setContentIntent( pendingIntent )
                    .setContentText( body );
            if(userPreferences.getRingDuration()==1) {
                builder.setSmallIcon(R.drawable.trasp);
            } else {
                builder.setSmallIcon(R.drawable.running);
            }
            // The fallback uses PRIORITY_MIN and keeps the tap-to-open intent.
            builder.setPriority( Notification.PRIORITY_MIN );
            // A failure here is ignored, which leaves a null notification in the result.
            try {
                notification = builder.build();
            }
            catch( Exception ex)       {
            }
        }
        result[0]=notification;
        result[1]=remoteViews;
        return result;


    }


    public final Object[] buildRemoteViews(Context context, BandConnection connection, UserPreferences userPreferences,Class<?> launcherActivityClass,boolean isWhite,boolean isBlack) {
        Object[] result = new Object[3];
        // No margin padding is done here; the factory fills the whole layout with the caller's
        // color flags.
        RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.hiad_window_image_layout);
        NotificationFactory.getInstance().setupRemoteViews(remoteViews,context,connection,userPreferences,launcherActivityClass,isWhite, isBlack);
        result[0] = remoteViews;
        return result;
    }
}
