/*
 * Keeps messages in one SQLite table keyed by the unique msgIdString. insertMessageUpdate upserts
 * a NotificationPOJO, set changes one column of one row, and query maps rows back into
 * NotificationPOJO objects in _id order. Each static entry point opens its own helper and database
 * and closes it before returning, so no connection is shared between calls. Both listing queries
 * leave out rows whose status is "F".
 */
package com.zenvovan.omegaplus.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the messages in SQLite, one row per msgIdString. A deleted row keeps msgStatus "F" and
 * is never listed again, even when the same id is stored later.
 */
public class DatabaseUtil extends SQLiteOpenHelper {
    static final String TABLE = "messages";

    DatabaseUtil(Context context) {
        // Opens or creates omegaplus.db at schema version 1, through the application context of
        // whichever context is passed.
        super(context.getApplicationContext(), "omegaplus.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on msgIdString keeps at most one row per message id; type holds the read flag (0
        // unread) and status holds the "F" deleted mark.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msgIdString TEXT UNIQUE, msgId INTEGER, title TEXT, msg TEXT, insertTime TEXT,"
                + " date TEXT, contact TEXT, type INTEGER, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the message, or updates the text of the row with its id; read and deleted flags stay.
     */
    public static void insertMessageUpdate(Context context, NotificationPOJO n) {
        SQLiteDatabase db = new DatabaseUtil(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msgId", n.getMsgIdNP());
        values.put("title", n.getVancancyNP());
        values.put("msg", n.getMsgNP());
        values.put("insertTime", n.getLocationNP());
        values.put("date", n.getDateNP());
        values.put("contact", n.getMsgContactNP());
        // Update comes first: if a row with this id exists, its text columns are replaced and type
        // and status are left alone, so a read or deleted message keeps that state. Only when zero
        // rows matched are the id, type and status added and a new row inserted. For example,
        // storing id "1" twice leaves one row holding the second text.
        if (db.update(TABLE, values, "msgIdString = ?", new String[]{n.getMsgIDString()}) == 0) {
            values.put("msgIdString", n.getMsgIDString());
            values.put("type", n.getType());
            values.put("status", n.getMsgStatus());
            db.insert(TABLE, null, values);
        }
        db.close();
    }

    public static ArrayList<NotificationPOJO> getAllMessages(Context context) {
        // IS NOT, unlike !=, is also true for a NULL status, so a message stored with a null
        // status is still listed.
        return query(context, "status IS NOT ?", new String[]{"F"});
    }

    public static ArrayList<NotificationPOJO> getSearchResultVt(Context context, String search) {
        // The term becomes a LIKE pattern matched anywhere in the title or the message. SQLite
        // LIKE ignores ASCII case by default, so "alpha" finds "Alpha", and a % or _ inside the
        // term acts as a wildcard.
        String like = "%" + search + "%";
        return query(context, "status IS NOT ? AND (title LIKE ? OR msg LIKE ?)", new String[]{"F", like, like});
    }

    public static int setMessageRead(Context context, String msgIdString) {
        // Marks the message read by setting type to 1, and returns the number of rows changed,
        // which is 0 when no row has that id.
        return set(context, msgIdString, "type", "1");
    }

    public static int setMessageStatus(Context context, String msgIdString) {
        // Soft delete: the row stays, but status "F" hides it from both listing queries.
        // insertMessageUpdate never resets status, so storing the same id again keeps it hidden.
        return set(context, msgIdString, "status", "F");
    }

    static int set(Context context, String msgIdString, String column, String value) {
        SQLiteDatabase db = new DatabaseUtil(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        int rows = db.update(TABLE, values, "msgIdString = ?", new String[]{msgIdString});
        db.close();
        return rows;
    }

    static ArrayList<NotificationPOJO> query(Context context, String where, String[] args) {
        ArrayList<NotificationPOJO> list = new ArrayList<NotificationPOJO>();
        SQLiteDatabase db = new DatabaseUtil(context).getReadableDatabase();
        // Null columns select every column, and ordering by the AUTOINCREMENT _id returns rows
        // oldest stored first; WidgetService reverses this order.
        Cursor c = db.query(TABLE, null, where, args, null, null, "_id");
        while (c.moveToNext()) {
            NotificationPOJO n = new NotificationPOJO();
            // Columns are looked up by name, so the column order in the CREATE statement does not
            // matter here.
            n.setMsgIDString(c.getString(c.getColumnIndex("msgIdString")));
            n.setMsgIdNP(c.getInt(c.getColumnIndex("msgId")));
            n.setVancancyNP(c.getString(c.getColumnIndex("title")));
            n.setMsgNP(c.getString(c.getColumnIndex("msg")));
            n.setLocationNP(c.getString(c.getColumnIndex("insertTime")));
            n.setDateNP(c.getString(c.getColumnIndex("date")));
            n.setMsgContactNP(c.getString(c.getColumnIndex("contact")));
            n.setType(c.getInt(c.getColumnIndex("type")));
            n.setMsgStatus(c.getString(c.getColumnIndex("status")));
            list.add(n);
        }
        c.close();
        db.close();
        return list;
    }
}
