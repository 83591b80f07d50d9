/*
 * Tests the home-screen widget: WidgetProvider's update, the list that WidgetService's factory
 * fills, and the launcher, row and boot broadcasts. addWidget() binds widget id 1 to
 * WidgetProvider, sends the update broadcast, reads the service intent from the list's adapter and
 * builds the factory from it. titles() then applies each factory row and reads its widgetTitle.
 * store() keeps a message with only an id and the title T followed by that id.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class WidgetTest extends AppTest {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager wm = AppWidgetManager.getInstance(app);

    void send(Intent i) {
        app.sendBroadcast(i);
        idle();
    }

    void store(String id) {
        NotificationPOJO n = new NotificationPOJO();
        n.setMsgIDString(id);
        n.setVancancyNP("T" + id);
        DatabaseUtil.insertMessageUpdate(app, n);
    }

    AbsListView list() {
        return shadowOf(wm).getViewFor(1).findViewById(R.id.listview);
    }

    RemoteViewsFactory addWidget() {
        shadowOf(wm).bindAppWidgetId(1, new ComponentName(app, WidgetProvider.class));
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        // The widget list's adapter is a RemoteViewsAdapter, which holds the service intent that
        // was set for the list.
        Intent i = ((RemoteViewsAdapter) list().getAdapter()).getRemoteViewsServiceIntent();
        assertEquals(WidgetService.class.getName(), i.getComponent().getClassName());
        RemoteViewsFactory f = Robolectric.buildService(WidgetService.class, i).create().get().onGetViewFactory(i);
        // Called by hand, as a host would, before the factory is read.
        f.onCreate();
        return f;
    }

    String titles(RemoteViewsFactory f) {
        String s = "";
        for (int i = 0; i < f.getCount(); i++) {
            s += ((TextView) f.getViewAt(i).apply(app, null).findViewById(R.id.widgetTitle)).getText();
        }
        return s;
    }

    @Test
    public void widgetListsStoredMessagesNewestFirst() {
        store("1");
        store("2");
        // Stored as 1 then 2, listed as 2 then 1.
        assertEquals("T2T1", titles(addWidget()));
    }

    @Test
    public void launcherTapReloadsList() {
        store("1");
        RemoteViewsFactory f = addWidget();
        // Makes each later update build new views, so a reload shows up as a different view
        // object.
        shadowOf(wm).setAlwaysRecreateViewsDuringUpdate(true);
        View before = shadowOf(wm).getViewFor(1);
        store("2");
        before.findViewById(R.id.widgetImgLauncher).performClick();
        idle();
        assertNotSame(before, shadowOf(wm).getViewFor(1));
        // The launcher click is expected to update the widget and to log under the tag
        // isRegistered.
        assertFalse(ShadowLog.getLogsForTag("isRegistered").isEmpty());
        // The factory is told by hand to reload, and then it lists both messages.
        f.onDataSetChanged();
        assertEquals("T2T1", titles(f));
    }

    @Test
    public void rowClickOpensHome() {
        store("1");
        RemoteViews row = addWidget().getViewAt(0);
        AbsListView lv = list();
        // Layout gives the list a child view to click.
        lv.layout(0, 0, 400, 400);
        View child = lv.getChildAt(0);
        // A real host's RemoteViewsService adds this flag; Robolectric's list adapter does not.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Applies the factory row's views and click setup onto the laid-out child.
        row.reapply(app, child);
        lv.performItemClick(child, 0, 0);
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B", next.getStringExtra("C"));
    }

    @Test
    public void bootLogsLive() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After the boot broadcast, the first log under the tag op is "live".
        assertEquals("live", ShadowLog.getLogsForTag("op").get(0).msg);
    }
}
