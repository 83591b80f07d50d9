/*
 * Turns the widget's own WIDGET_UPDATE_ACTION broadcast into a standard ACTION_APPWIDGET_UPDATE
 * aimed at WidgetProvider. The update carries the ids of every placed WidgetProvider widget under
 * WIDGET_IDS_KEY, and any other action is ignored.
 */
package com.zenvovan.omegaplus.main;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * On the widget's WIDGET_UPDATE_ACTION, makes every WidgetProvider widget reload its list.
 */
public class MyWidgetIntentReceiver extends BroadcastReceiver {
    public static int clickCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so a null action simply fails the check.
        if (WidgetProvider.WIDGET_UPDATE_ACTION.equals(intent.getAction())) {
            int[] ids = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            Intent update = new Intent(context, WidgetProvider.class);
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.putExtra(WidgetProvider.WIDGET_IDS_KEY, ids);
            context.sendBroadcast(update);
        }
    }
}
