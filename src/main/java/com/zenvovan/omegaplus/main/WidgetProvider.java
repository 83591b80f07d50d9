/*
 * Drives a home screen widget whose list is filled by WidgetService and whose launcher image sends
 * a broadcast. onUpdate builds the RemoteViews for each widget id, attaching the remote list
 * adapter, the launcher click and a click template for list items. A broadcast that carries widget
 * ids forces that rebuild and also tells the list its data changed. List item clicks come back as
 * ACTION_TOAST and open HomeActivity. pushWidgetUpdate replaces the views of every instance of
 * this provider at once.
 */
package com.zenvovan.omegaplus.main;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

    public static final String ACTION_TOAST = "com.zenvovan.omegaplus.main.ACTION_TOAST";
    public static final String EXTRA_STRING = "com.zenvovan.omegaplus.main.EXTRA_STRING";
    public static final String WIDGET_IDS_KEY = "mywidgetproviderwidgetids";
    static final String WIDGET_UPDATE_ACTION = "com.zenvovan.omegaplus.main.intent.action.UPDATE_WIDGET";

    /**
     * Set by onReceive just before it calls onUpdate and cleared at the end of onUpdate, so only
     * that call asks the list to reload.
     */
    boolean dataChanged = false;


    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    public static final String ACTION_PUSH = "com.zenvovan.omegaplus.main.ACTION_PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("OnReceive", "WProvider");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A broadcast that carries WIDGET_IDS_KEY forces a refresh. dataChanged makes the next
        // onUpdate also report that the list data changed.
        if (intent.hasExtra(WIDGET_IDS_KEY)) {
            Log.e("OnReceive", "WProvider play");
            int[] appWidgetIds = intent.getExtras().getIntArray(WIDGET_IDS_KEY);
            dataChanged = true;
            this.onUpdate(context, appWidgetManager, appWidgetIds);
        }
        // List item clicks arrive here through the template set in onUpdate. The new-task flag is
        // needed to start an activity from a receiver's context, which is not an activity.
        if (intent.getAction().equals(ACTION_TOAST)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            int viewIndex = intent.getIntExtra(EXTRA_STRING, 0);
            Intent i = new Intent(context, HomeActivity.class);
            i.putExtra("C","B");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // The superclass dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks.
        super.onReceive(context, intent);

    }

    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {

            Log.e("Called", "onUpdate");
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            Intent intent = new Intent(context, WidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);


            // Putting the intent's own URI in its data makes the intents differ per widget id,
            // since extras alone do not tell intents apart; each widget then gets its own list
            // adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            rv.setRemoteAdapter(R.id.listview, intent);
            rv.setOnClickPendingIntent(R.id.widgetImgLauncher, buildButtonPendingIntent(context));

            final Intent toastIntent = new Intent(context, WidgetProvider.class);

            toastIntent.setAction(WidgetProvider.ACTION_TOAST);
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Request code 0 with FLAG_UPDATE_CURRENT gives all widgets one shared PendingIntent,
            // whose widget id extra is the one from the last pass of the loop.
            final PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0,
                    toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.listview, toastPendingIntent);


            // dataChanged is cleared after the loop, so every id in the array is notified.
            if (dataChanged) {
                Log.e("isRegistered", "True");
                widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listview);
            }

            widgetManager.updateAppWidget(appWidgetIds[i], rv);

        }
        dataChanged = false;

        super.onUpdate(context, widgetManager, appWidgetIds);

    }

    public static PendingIntent buildButtonPendingIntent(Context context) {

        // Raises MyWidgetIntentReceiver.clickCount by one each time the intent is built, which is
        // once per widget on each onUpdate, not once per click.
        ++MyWidgetIntentReceiver.clickCount;

        // The broadcast carries only WIDGET_UPDATE_ACTION and names no component.
        Intent intent = new Intent();
        intent.setAction(WIDGET_UPDATE_ACTION);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context,
                WidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // Applies the given views to every instance of this provider at once, by component name
        // rather than by widget id.
        manager.updateAppWidget(myWidget, remoteViews);
    }

}
