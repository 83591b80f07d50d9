/*
 * Robolectric tests of ProfileActivity's form, which holds name, address, city, email, phone, ITS
 * number and area, and of what a save leaves in the preferences, in the users table read through
 * sql(), and in the Parse installation. FIELDS, USER and KEYS are parallel arrays: index i gives a
 * form view, the value typed into it and the preference key it is kept under. fill() types the
 * first n values in that order, which is also the order in which the form's validation messages
 * are expected. The tests cover a full save, a saved device's form loaded from the server,
 * validation messages in order, a refused save and an offline start.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileTest extends AppTest {
    static final int[] FIELDS = {R.id.editFullNameProfile, R.id.editAddressProfile, R.id.editCityProfile,
            R.id.editEmailProfile, R.id.editPhoneNumberProfile, R.id.editItsNumberProfile, R.id.btnAreaProfile};
    static final String[] USER = {"Ali Shah", "1 Hill Road", "Mumbai", "ali@example.com", "9876543210", "30401234", "Borivali"};
    static final String[] KEYS = {"FullName", "Address", "City", "AccountEmail", "Phone", "ITSId", "Area"};

    static TextView view(ProfileActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * n = 0 types nothing. n = 7 also sets the area button's text.
     */
    static void fill(ProfileActivity a, int n) {
        for (int i = 0; i < n; i++) {
            view(a, FIELDS[i]).setText(USER[i]);
        }
    }

    static ProfileActivity openOnline() throws Exception {
        ProfileActivity a = Robolectric.setupActivity(ProfileActivity.class);
        // Returns only once the activity has set AREALIST_STATUS, so the area dialog has its
        // choices.
        waitFor(() -> prefs().getBoolean("AREALIST_STATUS", false));
        return a;
    }

    @Test
    public void savesProfileOnServerPrefsAndParseThenOpensHome() throws Exception {
        grantPermissions();
        ProfileActivity a = openOnline();
        view(a, R.id.btnAreaProfile).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Your Area", shadowOf(d).getTitle());
        // The area dialog lists three areas, and item 1 is Borivali, matching USER[6]. fill(a, 6)
        // then leaves the chosen area as it is.
        assertEquals(3, d.getListView().getCount());
        shadowOf(d).clickOnItem(1);
        assertEquals("Borivali", view(a, R.id.btnAreaProfile).getText().toString());
        fill(a, 6);
        view(a, R.id.btnSaveProfile).performClick();
        // The save finishes later, so the test waits for the activity to finish before it checks
        // the toast and the next intent.
        waitFor(a::isFinishing);
        assertEquals("Profile Saved", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("B", home.getStringExtra("C"));
        assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
        assertEquals("Borivali", prefs().getString("Area", null));
        // concat_ws joins the seven columns with |, matching String.join over USER in the same
        // column order.
        assertEquals(String.join("|", USER), sql("SELECT concat_ws('|', fullname, address, city, email, phoneno, itsid, area)"
                + " FROM users WHERE deviceid = ?", prefs().getString("DEVICE_ID", "")));
        ParseInstallation ins = ParseInstallation.getCurrentInstallation();
        assertEquals(Arrays.asList("All", "Borivali"), ins.getList("channels"));
        // The server's _Installation row is polled until its channels hold All and the chosen
        // area.
        waitFor(() -> "[\"All\", \"Borivali\"]".equals(sql("SELECT channels::text FROM \"_Installation\""
                + " WHERE \"objectId\" = ?", String.valueOf(ins.getObjectId()))));
    }

    @Test
    public void savedDeviceGetsItsFormFromServer() throws Exception {
        // ON CONFLICT DO NOTHING keeps a rerun from failing when a unique key already holds an
        // old123 row.
        sql("INSERT INTO users (deviceid, fullname, address, city, email, phoneno, itsid, area)"
                + " VALUES ('old123', ?, ?, ?, ?, ?, ?, ?) ON CONFLICT DO NOTHING", (Object[]) USER);
        prefs().edit().putBoolean("NEW_DEVICE_STATUS", true).putString("DEVICE_ID", "old123").commit();
        ProfileActivity a = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(() -> view(a, FIELDS[0]).length() > 0);
        for (int i = 0; i < 7; i++) {
            assertEquals(USER[i], view(a, FIELDS[i]).getText().toString());
        }
    }

    @Test
    public void refusesMissingFieldsThenMissingPermissionsInOrder() throws Exception {
        ProfileActivity a = openOnline();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        String[] toasts = {"Please Enter Full Name", "Please Enter Address", "Please Enter City", "Please Enter Email Address",
                "Please Enter Phone Number", "Please Enter ITS Number", "Please Select Your Area",
                "Please Provide Permissions to Omega Plus"};
        // Step i fills the first i fields and expects the message for field i. Step 7 fills every
        // field, so only the permissions message is left, because this test never grants them.
        // ShadowToast.reset() keeps an earlier toast from passing the check.
        for (int i = 0; i < 8; i++) {
            fill(a, i);
            ShadowToast.reset();
            view(a, R.id.btnSaveProfile).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // With five fields filled, an 11-digit phone number gets its own message. The next
            // fill() writes the valid number back.
            if (i == 4) {
                view(a, FIELDS[4]).setText("98765432101");
                view(a, R.id.btnSaveProfile).performClick();
                assertEquals("Mobile Number Not Valid", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void serverRefusalWithoutDeviceIdAsksToTryAgain() throws Exception {
        grantPermissions();
        prefs().edit().putBoolean("NEW_DEVICE_STATUS", true).commit();
        ProfileActivity a = openOnline();
        fill(a, 7);
        view(a, R.id.btnSaveProfile).performClick();
        waitFor(() -> "please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // NEW_DEVICE_STATUS is set but DEVICE_ID is not. The save is expected to fail, keep the
        // screen open, and leave no user row with an empty device id.
        assertEquals("0", sql("SELECT count(*) FROM users WHERE deviceid = ?", ""));
    }

    // A device that saved before starts offline, with the area list of an earlier session.
    @Test
    public void offlineFillsFormFromPreferencesThenSavesOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before saving.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 7; i++) {
            prefs().edit().putString(KEYS[i], USER[i]).commit();
        }
        prefs().edit().putBoolean("NEW_DEVICE_STATUS", true).putString("DEVICE_ID", "off123")
                .putBoolean("AREALIST_STATUS", true).commit();
        ProfileActivity a = Robolectric.setupActivity(ProfileActivity.class);
        // Even offline, the values stored under KEYS fill every field.
        assertEquals("Omega Plus needs active Internet Connection", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) {
            assertEquals(USER[i], view(a, FIELDS[i]).getText().toString());
        }
        grantPermissions();
        shadowOf(cm).setActiveNetworkInfo(online);
        view(a, R.id.btnAreaProfile).performClick();
        waitFor(() -> prefs().getBoolean("AREALIST_STATUS", false));
        view(a, R.id.btnAreaProfile).performClick();
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        view(a, R.id.btnSaveProfile).performClick();
        waitFor(a::isFinishing);
        // The save keeps the device id from preferences and stores the user under it.
        assertEquals("off123", prefs().getString("DEVICE_ID", null));
        assertEquals(USER[0], sql("SELECT fullname FROM users WHERE deviceid = ?", "off123"));
    }
}
