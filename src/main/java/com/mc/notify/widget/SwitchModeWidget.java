/*
 * Home-screen widget that shows the current mute mode as an icon and changes the mode on tap.
 * buildRemoteViews points the tap at a broadcast with the switchMode action. onReceive then
 * toggles and saves the mode, sends an action that WidgetReceiver also handles, and redraws every
 * instance. updateWidgetViews draws the image: it inflates a layout off-screen, colours it for the
 * theme, sets the mode icon, renders it into a bitmap and puts that bitmap into the RemoteViews.
 * Redraws run on a new thread, through refreshWidgets or UpdateWidgetTask, and hand the finished
 * views to the main looper for AppWidgetManager.
 */
package com.mc.notify.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import checks.ByteTables;
import androidx.core.content.ContextCompat;
import styling.WidgetStyler;
import app.reflect5.ThemePrefs;
import app.util2.AppUtils;

/**
 * Widget for selecting the operation mode.
 */

public class SwitchModeWidget extends AppWidgetProvider {

    public static RemoteViews buildRemoteViews(Context context) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_switch_mode);

        // Button
        Intent switchModeIntent = AppUtils.newPackageIntent(context, SwitchModeWidget.class);
        // This action must match the string onReceive checks; otherwise taps do nothing.
        switchModeIntent.setAction("com.mc.miband.switchMode");
        // A fixed request code of 100 with FLAG_UPDATE_CURRENT means each build reuses and updates
        // the same PendingIntent instead of creating another.
        PendingIntent switchModePendingIntent = PendingIntent.getBroadcast(context, 100, switchModeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.imageViewRoot, switchModePendingIntent);
        // Passing false means building views never shows a mode toast.
        updateWidgetViews(context, view, false);
        return view;
    }

    /**
     * Returns early, leaving the views without a bitmap, when preferences can't be restored or no
     * inflater is available. Any Throwable thrown while drawing is swallowed the same way,
     * including a ClassCastException if the root background is not a GradientDrawable.
     */
    public static void updateWidgetViews(Context context, RemoteViews view, boolean showToast) {
        try {
            UserPreferences userPreferences = UserPreferences.getInstance(context);
            if(userPreferences==null){
                try {
                    UserPreferences.restorePreferences(context);
                    userPreferences = UserPreferences.getInstance(context);
                }catch (Exception ex){}
            }
            if (userPreferences == null) {
                return;
            }
            // Theme 0 paints the background white, 1 black, 2 transparent, and 3 delegates to
            // WidgetStyler. Any other value keeps the background as inflated.
            int theme=ThemePrefs.getInstance().getTheme(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(layoutInflater==null){
                return;
            }
            // Inflated with no parent because the view is only drawn into a bitmap and never
            // attached.
            View viewX = layoutInflater.inflate(R.layout.widget_render_switch_mode, null);
            ImageView render = viewX.findViewById(R.id.imageViewSwitchMode);

            if(theme==0){
                ((GradientDrawable)viewX.getBackground()).setColor(ContextCompat.getColor(context, R.color.white));
            }
            else if(theme==1){
                ((GradientDrawable)viewX.getBackground()).setColor(ContextCompat.getColor(context, R.color.black));
            }
            else if(theme==2){
                ((GradientDrawable)viewX.getBackground()).setColor(Color.TRANSPARENT);
            }
            else if(theme==3){
                WidgetStyler.getInstance().applyBackground(context, ((GradientDrawable)viewX.getBackground()));
            }
            // Mute modes 0 to 3 each pick an icon and an optional toast. Any other value keeps the
            // layout's default image. The instance is fetched again here rather than taken from
            // the local variable.
            switch (UserPreferences.getInstance(context).getMuteMode()) {
                case 0:
                    render.setImageResource(R.drawable.normal_mode);
                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.mode_normal_toast), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    render.setImageResource(R.drawable.vibration_disabled);
                    
                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.mode_vibrationdisabled_toast), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    render.setImageResource(R.drawable.disableled_mode);

                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.mode_leddisabled_toast), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    render.setImageResource(R.drawable.silence_mode);

                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.mode_disabledall_toast), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }


            // The icon is tinted black on white or transparent backgrounds, white on black and on
            // any unknown theme, and by WidgetStyler for theme 3.
            if(theme==0 || theme==2){
                render.setColorFilter(ContextCompat.getColor(context, R.color.black));
            }
            else if(theme==1){
                render.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            else if(theme==3){
                WidgetStyler.getInstance().applyIconTint(context, render);
            }
            else{
                render.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            // The detached view needs an explicit measure and layout, or it stays at zero size and
            // draws nothing. ARGB_8888 takes 4 bytes per pixel, so if size comes out at 180 px the
            // bitmap holds 180*180*4 = 129,600 bytes.
            int size=AppUtils.dpToPx(context, 90.0F);
            viewX.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            viewX.layout(0, 0, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bitmap);
            viewX.draw(can);
            // The bitmap goes on imageViewRoot, the same view that carries the tap PendingIntent.
            view.setImageViewBitmap(R.id.imageViewRoot, bitmap);
            // The content description pairs the widget label with the current mode name for
            // accessibility.
            view.setContentDescription(R.id.imageViewRoot, context.getString(R.string.widget_switch_mode) + ": " + userPreferences.getModeName(context));
        }catch (Throwable ex){}
    }

    /**
     * Builds one RemoteViews on a new thread and applies it to every instance by ComponentName on
     * the main looper. It does nothing when no instance is placed, and swallows exceptions on both
     * threads.
     */
    public static void refreshWidgets(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] allWidgetIds = AppWidgetManager.getInstance(context)
                            .getAppWidgetIds(new ComponentName(context, SwitchModeWidget.class));
                    if (allWidgetIds == null || allWidgetIds.length == 0)
                        return;

                    final RemoteViews views = createRemoteViews(context);
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ComponentName componentName = new ComponentName(context, SwitchModeWidget.class);
                                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                                manager.updateAppWidget(componentName, views);
                            } catch (Exception ex) { }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    /**
     * Each call starts its own thread; the task renders views and posts them back to the main
     * looper.
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        new Thread(new UpdateWidgetTask(context, manager, appWidgetId)).start();
    }

    /**
     * Looks up every id for this provider class and routes them through onUpdate, so each id gets
     * its own worker thread.
     */
    public final void refreshAllWidgets(Context context) {
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = instance.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
        onUpdate(context, instance, allWidgetIds);
    }

    @Override
    public void onDisabled(Context versionMajor) { }

    @Override
    public void onEnabled(Context context) {
        // Pushes the bare layout to all instances, without the tap intent or the rendered image
        // that buildRemoteViews adds.
        try {
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_switch_mode);
            instance.updateAppWidget(new ComponentName(context.getPackageName(), SwitchModeWidget.class.getName()), remoteViews);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call comes first so the standard widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
        if ("com.mc.miband.switchMode".equals(intent.getAction())) {
            // When this id equals that table entry, a pro_only toast is shown and the method
            // returns, leaving the mode and the widgets unchanged.
            if(ByteTables.getInstance().getId(context)==ByteTables.TABLE[5]) {
                Toast.makeText(context, context.getString(R.string.pro_only), Toast.LENGTH_SHORT).show();
                return;
            }
            // If restoring fails and preferences are still missing, the mode is left alone, but
            // the widgets are still redrawn below.
            if(UserPreferences.getInstance(context) == null) {
                try {
                    UserPreferences.restorePreferences(context);
                }catch (Exception ex){}
            }
            if(UserPreferences.getInstance(context) != null) {
                UserPreferences.getInstance(context).toggleMuteMode();
                // The mode is saved before the action is sent. WidgetReceiver answers that same
                // action string with refreshWidgets.
                UserPreferences.getInstance(context).savePreferences(context);

                AppUtils.sendAction(context, "6ac89796-deec-4c45-8cce-0bdbc55e86fe");

            }
            refreshAllWidgets(context);
        } else if ("com.mc.miband.forceUpdateWidget".equals(intent.getAction())) {
            refreshAllWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is passed on, although UpdateWidgetTask builds identical views for every one of
        // them.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Same views as buildRemoteViews; the worker tasks call this name.
     */
    public static RemoteViews createRemoteViews(Context context) {
        return buildRemoteViews(context);
    }
}
