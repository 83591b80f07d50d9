/*
 * Supplies the rows of WidgetProvider's collection widget. The system asks onGetViewFactory for a
 * WidgetFactory, which loads the non-deleted messages from DatabaseUtil on onCreate and again on
 * each onDataSetChanged, reversing them to newest first. getViewAt builds each row from that
 * cached list, so the rows reflect the database only as of the last reload.
 */
package com.zenvovan.omegaplus.main;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fills WidgetProvider's list with the stored messages, newest first.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request gets a new factory with its own list.
        return new WidgetFactory(getApplicationContext());
    }

    class WidgetFactory implements RemoteViewsFactory {
        Context context;
        ArrayList<NotificationPOJO> notifications = new ArrayList<NotificationPOJO>();

        WidgetFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            // Loading at creation means getCount is right before any data-change call arrives.
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            notifications = DatabaseUtil.getAllMessages(context);
            // Stored ids 1, 2 and 3 come back from DatabaseUtil as 1, 2, 3 and are shown as 3, 2,
            // 1.
            Collections.reverse(notifications);
        }

        @Override
        public void onDestroy() {
            notifications.clear();
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_row_item);
            rv.setTextViewText(R.id.widgetTitle, notifications.get(position).getVancancyNP());
            rv.setTextViewText(R.id.widgetTime, notifications.get(position).getLocationNP());
            // Filled into WidgetProvider's ACTION_TOAST template.
            Intent fillInIntent = new Intent();
            // The click carries the row's position in this reversed list, not the message id.
            fillInIntent.putExtra(WidgetProvider.EXTRA_STRING, position);
            rv.setOnClickFillInIntent(R.id.widgetRow, fillInIntent);
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the widget use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
