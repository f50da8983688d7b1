/*
 * Main-thread half of a single-widget update: posted by UpdateWidgetTask, it applies the prebuilt
 * views to that task's appWidgetId through the task's manager and ignores any exception.
 */
package com.mc.notify.widget;

import android.widget.RemoteViews;

public class UpdateViewsTask implements Runnable {
    public final UpdateWidgetTask widgetTask;
    public final RemoteViews views;

    public UpdateViewsTask(UpdateWidgetTask widgetTask, RemoteViews remoteViews) {
        this.widgetTask = widgetTask;
        this.views = remoteViews;
    }

    @Override
    public void run() {
        try {
            UpdateWidgetTask task = this.widgetTask;
            task.manager.updateAppWidget(task.appWidgetId, this.views);
        } catch (Exception ignored) {
        }
    }
}
