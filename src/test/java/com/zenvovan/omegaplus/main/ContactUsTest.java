/*
 * Drives ContactUsActivity's send button. One test fills a valid form and checks the row the stub
 * server stores; the other walks the validations in the order the activity applies them. Each
 * check clears toasts and then asserts on the latest one, so a step that shows no toast fails with
 * null.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactUsTest extends AppTest {
    /**
     * Built and taken through its lifecycle as each test instance is created, so every test gets a
     * fresh activity.
     */
    ContactUsActivity a = Robolectric.setupActivity(ContactUsActivity.class);

    void set(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Resetting first means the assertion can only pass on a toast produced by this click.
     */
    void send(String toast) {
        ShadowToast.reset();
        a.findViewById(R.id.btnSendContctUs).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validFormIsStoredOnServerAndCloses() throws Exception {
        // Email and ITSId come from the OmegaPlusPreference file, not from form fields, and both
        // end up in the stored row.
        a.getSharedPreferences("OmegaPlusPreference", Context.MODE_PRIVATE).edit()
                .putString("AccountEmail", "ali@example.com").putString("ITSId", "30401234").commit();
        set(R.id.editFullName, "Ali Shah");
        set(R.id.editContactNumber, "9876543210");
        set(R.id.editSubject, "Timing");
        set(R.id.editMessage, "Hello");
        a.findViewById(R.id.btnSendContctUs).performClick();
        // The activity finishes only after the server replies, so the test polls rather than
        // checking at once.
        waitFor(a::isFinishing);
        assertEquals("Your communication has been saved", ShadowToast.getTextOfLatestToast());
        String row = sql("SELECT concat_ws('|', name, phoneno, subject, email, itsid, message)"
                + " FROM contact_messages ORDER BY id DESC LIMIT 1");
        // The stored message is the typed text followed by a newline and an app version line, so
        // only its start is compared.
        assertTrue(row, row.startsWith("Ali Shah|9876543210|Timing|ali@example.com|30401234|Hello\n App version code"));
    }

    @Test
    public void refusesEachMissingFieldThenNoNetworkInOrder() {
        send("Please Enter Your Full Name");
        set(R.id.editFullName, "Ali Shah");
        send("Please Enter Your Contact Number");
        // Nine and eleven digits are both refused; ten digits, set next, passes.
        for (String number : new String[] {"987654321", "98765432101"}) {
            set(R.id.editContactNumber, number);
            send("Mobile Number Not Proper");
        }
        set(R.id.editContactNumber, "9876543210");
        send("Please Enter Subject");
        set(R.id.editSubject, "Timing");
        send("Please Enter Your Message");
        set(R.id.editMessage, "Hello");
        // With the form complete and no active network, the connectivity check is the last one
        // reached, and the activity stays open.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send("Omega Plus needs active Internet Connection");
        assertFalse(a.isFinishing());
    }
}
