/*
 * Runs HomeActivity and NotificationsSlider against the local Parse stub and its PostgreSQL
 * tables. Enclosed splits them into an Online group and an Offline group, which points the server
 * property at a port with no server. Shared helpers seed the preferences HomeActivity reads,
 * launch it with the extra that StartActivity sends, and find shown custom dialogs by the text of
 * their titleAlert view. Online tests insert rows with AppTest.sql and use waitFor for list,
 * dialog and preference changes that arrive from background callbacks.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HomeActivity and NotificationsSlider against the local servers. */
@RunWith(Enclosed.class)
public class HomeServerTest {
    /**
     * The email that read receipts are saved under and counted by.
     */
    static final String EMAIL = "home-server-test@example.com";

    /**
     * Grants both permissions and sets the area to Andheri. WHAT_NEW_STATUS and FIRST_ADS_STATUS
     * start true; tests that need the What's New dialog or the first-start sponsor load set them
     * back to false. objIdChecked becomes ObjectId_NotFound_STATUS.
     */
    static void ready(boolean objIdChecked) {
        AppTest.grantPermissions();
        AppTest.prefs().edit().putString("Area", "Andheri").putBoolean("WHAT_NEW_STATUS", true)
                .putBoolean("ObjectId_NotFound_STATUS", objIdChecked).putBoolean("FIRST_ADS_STATUS", true).commit();
    }

    static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same extra as StartActivity's logged-in path; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("C", "B")).setup().get();
    }

    static List<Dialog> alerts(String title) {
        List<Dialog> found = new ArrayList<>();
        // ShadowDialog keeps every dialog shown during the test, so counts include dialogs from
        // earlier launches in the same test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.titleAlert);
            // Dialogs without a titleAlert view are skipped, and contentEquals compares the title
            // against the view's CharSequence.
            if (t != null && title.contentEquals(t.getText())) found.add(d);
        }
        return found;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static class Online extends AppTest {
        @Before
        public void setUp() {
            // Marks the installation-id check as done, so no Imp Alert appears unless a test
            // clears the flag.
            ready(true);
        }

        @After
        public void dropAdded() throws Exception {
            // Deletes only the rows add() created, whose titles all start with "New ", so the
            // seeded messages remain for the other tests.
            sql("DELETE FROM messages WHERE title LIKE ?", "New %");
        }

        static List<String> titles(HomeActivity a) {
            ListAdapter list = ((ListView) a.findViewById(R.id.list_item)).getAdapter();
            List<String> t = new ArrayList<>();
            // A null adapter counts as an empty list, so waitFor can poll before the list is set.
            for (int i = 0; list != null && i < list.getCount(); i++) {
                t.add(((NotificationPOJO) list.getItem(i)).getVancancyNP());
            }
            return t;
        }

        static HomeActivity loaded() throws Exception {
            HomeActivity a = home();
            // Four is the seeded count: the welcome message plus three area messages.
            waitFor(() -> titles(a).size() == 4);
            return a;
        }

        static void add(String title, String app, String ads, String imp) throws Exception {
            // Each message's text is its title plus " text"; app, ads and imp fill appupdate,
            // newads and impmsg with "T" or "F".
            sql("INSERT INTO messages (area, title, message, appupdate, newads, impmsg) VALUES (?, ?, ?, ?, ?, ?)",
                    "Andheri", title, title + " text", app, ads, imp);
        }

        static int pager(HomeActivity a) {
            ViewPager p = (ViewPager) a.findViewById(R.id.premiumAdsPager);
            return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
        }

        static List<String> images() throws Exception {
            List<String> n = new ArrayList<>();
            // Reads the static HomeActivity.premuimList, so it reflects whichever HomeActivity
            // filled it last.
            for (PremuimPojo p : HomeActivity.premuimList) n.add(p.getImageFile().getName());
            return n;
        }

        static String image(String name) throws Exception {
            return sql("SELECT \"Images\" FROM \"PremiumAdvertisements\" WHERE \"Name\" = ?", name);
        }

        static int receipts(int msgId) throws ParseException {
            // Counts the server's readMsg rows for one message id under this test's email; count()
            // blocks until the reply.
            return ParseQuery.getQuery("readMsg").whereEqualTo("MsgId", msgId).whereEqualTo("email", EMAIL).count();
        }

        @Test
        public void savedInstallationHasObjectIdSoNoImpAlert() throws Exception {
            // Waits for the background installation save started by OmegaPlusApplication to
            // produce an object id.
            waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
            prefs().edit().putBoolean("ObjectId_NotFound_STATUS", false).commit();
            home();
            // With an object id present, no alert is shown, yet the check still records that it
            // ran.
            assertTrue(alerts("Imp Alert").isEmpty());
            assertTrue(prefs().getBoolean("ObjectId_NotFound_STATUS", false));
        }

        @Test
        public void firstLoadStoresWelcomeThenAreaMessagesNewestFirst() throws Exception {
            HomeActivity a = loaded();
            // Newest first: the three area messages in reverse order, then the welcome message,
            // which was stored first.
            assertEquals(Arrays.asList("Health camp", "Community meeting", "Water supply", "Welcome to Omega Plus"), titles(a));
            ListAdapter list = ((ListView) a.findViewById(R.id.list_item)).getAdapter();
            assertEquals(sql("SELECT msg FROM welcome"), ((NotificationPOJO) list.getItem(3)).getMsgNP());
            // Every message starts unread, with type 0.
            for (int i = 0; i < 4; i++) assertEquals(0, ((NotificationPOJO) list.getItem(i)).getType());
            // Three after the three seeded area messages have been fetched.
            assertEquals(3, prefs().getInt("LAST_MSG_ID", 0));
            assertTrue(prefs().getBoolean("DB_STATUS", false));
        }

        @Test
        public void newMessagesComeByPullStartAndBroadcastAndSetFlags() throws Exception {
            HomeActivity a = loaded();
            // Each added message arrives by a different path, first pull-to-refresh, then a new
            // HomeActivity start, then the unique_name_o broadcast, and its T flags set the
            // matching preferences.
            add("New pull", "F", "F", "F");
            a.onRefresh();
            waitFor(() -> titles(a).get(0).equals("New pull"));
            add("New start", "T", "F", "F");
            HomeActivity b = home();
            waitFor(() -> titles(b).get(0).equals("New start"));
            add("New broadcast", "F", "T", "T");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("unique_name_o"));
            waitFor(() -> titles(b).get(0).equals("New broadcast"));
            // Four seeded messages plus three added ones.
            assertEquals(7, titles(b).size());
            assertTrue(prefs().getBoolean("APP_STATUS", false));
            assertTrue(prefs().getBoolean("ADS_STATUS", false));
            assertTrue(prefs().getBoolean("IMP_MSG_STATUS", false));
        }

        @Test
        public void updateDialogOnlyWhenServerVersionIsHigher() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // APP_STATUS true makes HomeActivity check the server's version, and the check sets it
            // back to false.
            prefs().edit().putBoolean("APP_STATUS", true).commit();
            home();
            waitFor(() -> alerts("Update Available").size() == 1);
            Dialog d = alerts("Update Available").get(0);
            assertEquals(sql("SELECT updatemsg FROM appupdate"), text(d, R.id.msgAlert));
            assertFalse(prefs().getBoolean("APP_STATUS", true));
            d.findViewById(R.id.okAlert).performClick();
            // OK opens this package's Play store page through a market: URI.
            Intent market = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.zenvovan.omegaplus.main", market.getDataString());
            // checkActivities(true) makes startActivity fail when no activity resolves the intent,
            // so the second click takes the no-store path.
            shadowOf(app).checkActivities(true);
            d.findViewById(R.id.okAlert).performClick();
            assertEquals("There are no Play store installed", ShadowToast.getTextOfLatestToast());

            // With the installed version code raised to 2, the check still runs and clears
            // APP_STATUS, but it shows no new dialog; the count of one is the dialog from before.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
            prefs().edit().putBoolean("APP_STATUS", true).commit();
            home();
            waitFor(() -> !prefs().getBoolean("APP_STATUS", true));
            assertEquals(1, alerts("Update Available").size());
        }

        @Test
        public void impMessageShowsAndWhatsNewOnlyOnce() throws Exception {
            // IMP_MSG_STATUS true asks for the important message, and WHAT_NEW_STATUS false for
            // the What's New dialog.
            prefs().edit().putBoolean("IMP_MSG_STATUS", true).putBoolean("WHAT_NEW_STATUS", false).commit();
            home();
            // The What's New dialog is already shown when setup returns, while the important
            // message has to be awaited.
            assertEquals(1, alerts("What's New?").size());
            assertTrue(prefs().getBoolean("WHAT_NEW_STATUS", false));
            String title = sql("SELECT title FROM impmsg");
            waitFor(() -> alerts(title).size() == 1);
            assertEquals(sql("SELECT msg FROM impmsg"), text(alerts(title).get(0), R.id.msgAlert));
            assertFalse(prefs().getBoolean("IMP_MSG_STATUS", true));
            // A second start adds no What's New dialog because the flag is now true; the count of
            // one is the first dialog.
            home();
            assertEquals(1, alerts("What's New?").size());
        }

        // On a first start getAds() and getAdvertisements() both add to premuimList, so the
        // default image may stand there twice, depending on which callback runs first.
        @Test
        public void sponsorImagesArePinnedAndReadBackOnLaterStart() throws Exception {
            // Forces a first-start sponsor load: the images are fetched from the server and pinned
            // into the local datastore.
            prefs().edit().putBoolean("FIRST_ADS_STATUS", false).commit();
            HomeActivity a = home();
            waitFor(() -> prefs().getBoolean("FIRST_ADS_STATUS", false));
            List<String> shown = images();
            // The default image comes first, and the two server images come last, Sponsor B before
            // Sponsor A.
            assertEquals("omegaplus.png", shown.get(0));
            assertEquals(Arrays.asList(image("Sponsor B"), image("Sponsor A")), shown.subList(shown.size() - 2, shown.size()));
            // The pager's count matches the list size, including a doubled default image.
            assertEquals(shown.size(), pager(a));
            ParseQuery<ParseObject> pinned = ParseQuery.getQuery("PremiumAdvertisements").fromLocalDatastore();
            // Pinning finishes in the background, so the local datastore is polled.
            waitFor(() -> pinned.find().size() == 2);
            // On the next start the two pinned sponsors come back before the default image, three
            // pages in all.
            prefs().edit().putBoolean("DB_STATUS", true).commit();
            HomeActivity b = home();
            waitFor(() -> pager(b) == 3);
            assertEquals(Arrays.asList(image("Sponsor B"), image("Sponsor A"), "omegaplus.png"), images());
        }

        @Test
        public void reachedPageSavesOneReadReceipt() throws Exception {
            // Loads first so the four messages are stored for the slider to show.
            loaded();
            // No ITSId is stored: the receipt is saved all the same.
            prefs().edit().putString("EMAIL_ID", EMAIL).putString("DEVICE_ID", "d1").putString("USER_NAME", "Reader")
                    .putString("PhoneNo", "9876543210").putString("Addres", "1 Road").commit();
            Application app = RuntimeEnvironment.getApplication();
            // Opens the slider on page 0 of 4.
            NotificationsSlider s = Robolectric.buildActivity(NotificationsSlider.class, new Intent(app,
                    NotificationsSlider.class).putExtra("position", 0).putExtra("size", 4)).setup().get();
            ViewPager p = s.findViewById(R.id.pager);
            // Reaching page 1 saves one receipt for message 2.
            p.setCurrentItem(1);
            waitFor(() -> receipts(2) == 1);
            // Revisiting page 1 must not add a second receipt for message 2; pages 0 and 2 give
            // messages 3 and 1, following the newest-first positions.
            p.setCurrentItem(0);
            p.setCurrentItem(1);
            p.setCurrentItem(2);
            waitFor(() -> receipts(3) == 1 && receipts(1) == 1);
            assertEquals(1, receipts(2));
        }
    }

    public static class Offline extends AppTest {
        static String server;

        @BeforeClass
        public static void parseDown() {
            // Points NetworkUtils.url at port 9 on this machine, where no server is expected;
            // setProperty returns the earlier value, which is kept for restoring afterwards.
            server = System.setProperty("omegaplus.server", "http://127.0.0.1:9");
        }

        @AfterClass
        public static void parseUp() {
            if (server != null) System.setProperty("omegaplus.server", server);
        }

        @Test
        public void impAlertWhenInstallationHasNoObjectId() {
            // With the check not yet done and no reachable server, the installation has no object
            // id, so one Imp Alert is shown and the check is marked done.
            ready(false);
            home();
            assertEquals(1, alerts("Imp Alert").size());
            assertTrue(prefs().getBoolean("ObjectId_NotFound_STATUS", false));
        }
    }
}
