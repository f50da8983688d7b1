/*
 * Background half of a single-widget update, started on a new thread by
 * SwitchModeWidget.updateWidget. It renders the views off the main thread and posts an
 * UpdateViewsTask to the main looper, which applies them to appWidgetId through manager. Any
 * exception here is ignored.
 */
package com.mc.notify.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

public class UpdateWidgetTask implements Runnable {
    public final int appWidgetId;
    public final Context context;
    public final AppWidgetManager manager;

    public UpdateWidgetTask(Context context, AppWidgetManager appWidgetManager, int i) {
        this.context = context;
        this.manager = appWidgetManager;
        this.appWidgetId = i;
    }

    @Override
    public void run() {
        try {
            int[] allWidgetIds = AppWidgetManager.getInstance(this.context)
                    .getAppWidgetIds(new ComponentName(this.context, SwitchModeWidget.class));
            // A null or empty id list means no SwitchModeWidget is placed, so no bitmap is
            // rendered and nothing is posted.
            if (allWidgetIds != null) {
                if (allWidgetIds.length != 0) {
                    RemoteViews views = SwitchModeWidget.createRemoteViews(this.context);
                    new Handler(this.context.getMainLooper()).post(new UpdateViewsTask(this, views));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
