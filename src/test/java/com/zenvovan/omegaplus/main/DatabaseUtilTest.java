/*
 * Checks DatabaseUtil's one-row-per-id upsert and its soft delete, storing rows through
 * MessagesTest.put. ids encodes each listed row as id:message:type; so a whole result compares as
 * one string in _id order.
 */
package com.zenvovan.omegaplus.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DatabaseUtilTest extends AppTest {
    Context app = RuntimeEnvironment.getApplication();

    static String ids(List<NotificationPOJO> list) {
        String s = "";
        for (NotificationPOJO n : list) s += n.getMsgIDString() + ":" + n.getMsgNP() + ":" + n.getType() + ";";
        return s;
    }

    @Test
    public void oneRowPerIdKeepingReadFlag() {
        MessagesTest.put(app, 1, "Alpha", "old");
        assertEquals(1, DatabaseUtil.setMessageRead(app, "1"));
        // An unknown id changes no row and returns 0.
        assertEquals(0, DatabaseUtil.setMessageRead(app, "9"));
        MessagesTest.put(app, 1, "Alpha", "new");
        // The second put replaced the text but kept the type 1 set by setMessageRead.
        assertEquals("1:new:1;", ids(DatabaseUtil.getAllMessages(app)));
    }

    @Test
    public void deletedRowsNeverListNorMatch() {
        MessagesTest.put(app, 1, "Alpha", "x");
        MessagesTest.put(app, 2, "Beta", "has alpha");
        MessagesTest.put(app, 3, "Gamma", "y");
        // Matching ignores case and searches both columns: row 1 matches by its title, row 2 by
        // its message, and row 3 does not match.
        assertEquals("1:x:0;2:has alpha:0;", ids(DatabaseUtil.getSearchResultVt(app, "alpha")));
        assertEquals(1, DatabaseUtil.setMessageStatus(app, "1"));
        assertEquals(0, DatabaseUtil.setMessageStatus(app, "9"));
        // Storing a deleted id again only updates the hidden row, so it stays out of both lists.
        MessagesTest.put(app, 1, "Alpha", "again");
        assertEquals("2:has alpha:0;3:y:0;", ids(DatabaseUtil.getAllMessages(app)));
        assertEquals("2:has alpha:0;", ids(DatabaseUtil.getSearchResultVt(app, "alpha")));
    }
}
