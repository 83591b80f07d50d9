/*
 * Checks StartActivity's routing. With no LOGIN_STATUS it starts ProfileActivity. Once
 * LOGIN_STATUS is committed true, a freshly built StartActivity starts HomeActivity with the extra
 * C = B.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensProfileForNewUserAndHomeOnceSaved() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        prefs().edit().putBoolean("LOGIN_STATUS", true).commit();
        start = Robolectric.setupActivity(StartActivity.class);
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B", next.getStringExtra("C"));
    }
}
