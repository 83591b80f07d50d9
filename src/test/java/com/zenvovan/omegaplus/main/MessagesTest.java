/*
 * Robolectric tests of the message list in HomeActivity and of the NotificationsSlider pager it
 * opens. Each test starts from the state that start() builds: three stored messages with ids 1 to
 * 3, the second one marked read, four preference flags set true, permissions granted, no active
 * network, and HomeActivity set up with the extra C = B. The helpers read that screen back.
 * titles() joins the adapter's items in order, row() and text() read one visible row, type() looks
 * up a stored message's type, tap() clicks a row, and slider() with page() builds the pager from a
 * captured intent and finds one page. The tests cover ordering and read icons, click counting and
 * read marking, row recycling, the sponsor timer, swipe-to-delete, search, sharing and the refresh
 * checks.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;

public class MessagesTest extends AppTest {
    Context app = RuntimeEnvironment.getApplication();
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    /**
     * Stores one message whose string id, numeric id and date all come from id, so id 3 gets the
     * date 2020-01-03. Only ids 1 to 9 give a ten-character date this way. Every message gets
     * status T.
     */
    static void put(Context c, int id, String title, String text) {
        NotificationPOJO n = new NotificationPOJO();
        n.setMsgIDString("" + id);
        n.setMsgIdNP(id);
        n.setVancancyNP(title);
        n.setMsgNP(text);
        n.setLocationNP("2020-01-0" + id);
        n.setMsgStatus("T");
        DatabaseUtil.insertMessageUpdate(c, n);
    }

    // Messages 1..3, 2 read; offline so no server is called; then the list screen.
    @Before
    public void start() {
        put(app, 1, "Alpha job", "first text");
        put(app, 2, "Beta post", "second text");
        put(app, 3, "Gamma", "third");
        DatabaseUtil.setMessageRead(app, "2");
        // These flags are committed before the activity is built below, so they are already true
        // when it starts.
        prefs().edit().putBoolean("DB_STATUS", true).putBoolean("WHAT_NEW_STATUS", true)
                .putBoolean("FIRST_ADS_STATUS", true).putBoolean("ObjectId_NotFound_STATUS", true).commit();
        grantPermissions();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list has child rows for row() to read.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("C", "B")).setup();
        home = controller.get();
        idle();
    }

    /**
     * The index is a child index, not an adapter position. The two match only while the first
     * visible position is 0.
     */
    ViewGroup row(int i) {
        return (ViewGroup) home.listView.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the adapter rather than from views, so rows off screen count too. Each title is
     * followed by a semicolon, giving Gamma;Beta post;Alpha job; for the three messages.
     */
    String titles() {
        String s = "";
        for (int i = 0; i < home.listView.getCount(); i++) s += ((NotificationPOJO) home.listView.getItemAtPosition(i)).getVancancyNP() + ";";
        return s;
    }

    /**
     * Scans every stored message for the string id and returns its type. It returns -1 when no
     * message has that id, which is how a deleted message shows.
     */
    static int type(String id) {
        for (NotificationPOJO n : DatabaseUtil.getAllMessages(RuntimeEnvironment.getApplication()))
            if (n.getMsgIDString().equals(id)) return n.getType();
        return -1;
    }

    void tap(int i) {
        // i is passed as both the position and the id of the click.
        home.listView.performItemClick(row(i), i, i);
        idle();
    }

    /**
     * Returns null when the slider's fragment manager holds no page fragment with that page
     * number.
     */
    static View page(NotificationsSlider s, int n) {
        for (Fragment f : s.getSupportFragmentManager().getFragments())
            if (f instanceof ScreenSlidePageFragment && ((ScreenSlidePageFragment) f).getPageNumber() == n) return f.getView();
        return null;
    }

    NotificationsSlider slider(Intent i) {
        NotificationsSlider s = Robolectric.buildActivity(NotificationsSlider.class, i).setup().get();
        idle();
        return s;
    }

    /**
     * Each call consumes one started intent, so calls must follow the share clicks in the same
     * order. The text comes from the share intent wrapped inside the chooser.
     */
    String shared() {
        Intent c = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        return ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Depth-first search that returns the first SearchView in the tree, or null. The loop
     * condition keeps a view that is not a ViewGroup from being cast.
     */
    SearchView search(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView s = search(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void listsNewestFirstWithReadIcons() {
        // The messages were inserted as ids 1, 2, 3 and are listed as 3, 2, 1.
        assertEquals("Gamma;Beta post;Alpha job;", titles());
        assertEquals("Gamma", text(row(0), R.id.notifications_Vacancy));
        // getCreatedFromResId gives the drawable resource the icon was built from. Row 0 is
        // message 3, which is unread; row 1 is message 2, which start() marked read.
        assertEquals(R.drawable.unread_icon, shadowOf(((ImageView) row(0).findViewById(R.id.imageForRead)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.read_icon, shadowOf(((ImageView) row(1).findViewById(R.id.imageForRead)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyTapOpensSliderAndPagingMarksRead() {
        // With CLICK_COUNT at 1, the first tap resets it to 0 and the second raises it to 1, and
        // both taps start the slider.
        prefs().edit().putInt("CLICK_COUNT", 1).commit();
        tap(0);
        assertEquals(NotificationsSlider.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("CLICK_COUNT", -1));
        tap(0);
        assertEquals(1, prefs().getInt("CLICK_COUNT", -1));
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationsSlider.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("position", -1));
        assertEquals(3, i.getIntExtra("size", -1));
        // The tapped message, id 3, already has type 1 before the slider is built.
        assertEquals(1, type("3"));
        NotificationsSlider s = slider(i);
        assertEquals("Gamma", text(page(s, 0), R.id.vacancy));
        assertEquals("third", text(page(s, 0), R.id.message));
        ((ViewPager) s.findViewById(R.id.pager)).setCurrentItem(2);
        // Item 2 in newest-first order is message 1, so paging there is expected to give it type 1
        // too.
        idle();
        assertEquals(1, type("1"));
    }

    @Test
    public void recycledRowClearsFieldsTheMessageLacks() {
        // The second item is an empty NotificationPOJO. Binding it into the view that showed the
        // first item shows whether old texts are cleared, and assertSame checks that the view is
        // reused.
        ArrayList<NotificationPOJO> list = new ArrayList<>(Arrays.asList(
                (NotificationPOJO) home.listView.getItemAtPosition(0), new NotificationPOJO()));
        NotificationsAdapter adapter = new NotificationsAdapter(home, list);
        View v = adapter.getView(0, null, home.listView);
        assertSame(v, adapter.getView(1, v, home.listView));
        // Joining the three fields means any leftover text fails the single empty-string check.
        assertEquals("", text(v, R.id.notifications_Vacancy) + text(v, R.id.notifications_Location) + text(v, R.id.notifications_Msg));
    }

    @Test
    public void destroyStopsSponsorRotation() {
        controller.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this passes
        // only if destroy cancelled home.timer.
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void swipeLeftDeletesRow() {
        View r = row(1);
        // The gesture starts at the centre of row 1 and moves 150 pixels left with no vertical
        // change, so it counts as a sideways swipe rather than a click.
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        home.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.listView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        home.listView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 150, y, 0));
        idle();
        // Child 1 of each row is the menu strip that the swipe list adds beside the app's own row
        // view.
        ViewGroup strip = (ViewGroup) row(1).getChildAt(1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.getChildAt(0).performClick();
        idle();
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // Message 2, Beta post, is gone from both the list and the database.
        assertEquals("Gamma;Alpha job;", titles());
        assertEquals(-1, type("2"));
    }

    @Test
    public void searchListsMatchesAndSliderPagesThem() {
        SearchView sv = search(home.getWindow().getDecorView());
        sv.setQuery("zzz", true);
        idle();
        // A query with no match shows this toast and leaves the full list in place.
        assertEquals("Whoops! We didn't find anything for \"zzz\"", ShadowToast.getTextOfLatestToast());
        assertEquals("Gamma;Beta post;Alpha job;", titles());
        // "text" matches the bodies "first text" and "second text" but not "third", so Beta post
        // and Alpha job remain.
        sv.setQuery("text", true);
        idle();
        assertEquals("Beta post;Alpha job;", titles());
        assertTrue(prefs().getBoolean("SEARCH_STATUS", false));
        tap(1);
        Intent i = shadowOf(home).getNextStartedActivity();
        // The slider gets size 2, so it pages over the search results rather than all three
        // messages.
        assertEquals(2, i.getIntExtra("size", -1));
        NotificationsSlider s = slider(i);
        assertEquals("Alpha job", text(page(s, 1), R.id.vacancy));
        assertEquals("second text", text(page(s, 0), R.id.message));
    }

    @Test
    public void shareIconsAndButtonOpenChooser() {
        row(0).findViewById(R.id.imageShare).performClick();
        // The date in the shared text is the one put() derived from id 3.
        assertTrue(shared().contains("Title: Gamma\nDated: 2020-01-03\nMessage: third"));
        // Built directly at position 1 of 3, so page 1 is Beta post.
        NotificationsSlider s = slider(new Intent(app, NotificationsSlider.class).putExtra("position", 1).putExtra("size", 3));
        page(s, 1).findViewById(R.id.imageShare).performClick();
        assertTrue(shared().contains("Title: Beta post\nDated: 2020-01-02\nMessage: second text"));
        home.findViewById(R.id.share).performClick();
        assertTrue(shared().contains("http://link.example/app from"));
    }

    @Test
    public void refreshNeedsNetworkThenPermissions() {
        home.onRefresh();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The network is still off, so this toast shows that a missing READ_PHONE_STATE permission
        // is reported before the network is checked.
        home.onRefresh();
        assertEquals("Please Provide Permissions to Omega Plus", ShadowToast.getTextOfLatestToast());
    }
}
