/*
 * Base class for the Robolectric tests. It resets Parse's static state after each test, and offers
 * helpers to grant permissions, reach the default preferences, drain the main looper, poll for a
 * condition, and run SQL on the local PostgreSQL database behind the stub server. Tests that
 * depend on background work should use waitFor, because idle only runs tasks already posted to the
 * main looper.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

/** What the tests share: permissions, preferences, waiting for background work, the stub database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The port comes from OMEGAPLUS_PG_PORT, and is 54329 when that variable is unset; the
     * database is named omegaplus.
     */
    static final String DB = "jdbc:postgresql://127.0.0.1:"
            + System.getenv().getOrDefault("OMEGAPLUS_PG_PORT", "54329") + "/omegaplus";

    @After
    public void resetParse() {
        // Runs after every test, so the next test's application can initialize Parse again.
        ParseTestReset.reset();
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs only the tasks already queued on the paused main looper; work on other threads is
        // not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting background threads finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds. It polls every 50 ms and runs the main looper each time, so
        // callbacks that background threads post back get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so the loop ends here.
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Runs one SQL statement on the stub server's database; a query gives its first column. */
    static String sql(String statement, Object... args) throws Exception {
        try (Connection c = DriverManager.getConnection(DB, "postgres", "");
             PreparedStatement ps = c.prepareStatement(statement)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are 1-based, so args[0] fills the first ?.
                ps.setObject(i + 1, args[i]);
            }
            // execute returns false for statements with no result set, such as INSERT or DELETE,
            // and those give null.
            if (!ps.execute()) {
                return null;
            }
            ResultSet rs = ps.getResultSet();
            // Only the first column of the first row is read, and an empty result gives null.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
