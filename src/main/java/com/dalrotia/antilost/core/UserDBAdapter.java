/*
 * Wraps the SQLite database "userdb" and its single table userphone: each row holds a user id, a
 * user name, a phone and a real phone. Callers must call open() before any query, insert, update
 * or delete, and close() afterwards. Query methods return cursors that the caller must close.
 * DatabaseHelper creates the table on first use and rebuilds it on any version change.
 */
package com.dalrotia.antilost.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_USERID = "UserId";
    public static final String KEY_USERNAME = "UserName";
    public static final String KEY_PHONE = "Phone";
    public static final String KEY_REAL_PHONE = "realPhone";

    private static final String TAG = "UserDBAdapter";

    private static final String DATABASE_NAME = "userdb";
    private static final String DATABASE_TABLE = "userphone";
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column except _id is text not null, so a null value makes insert return -1.
     */
    private static final String DATABASE_CREATE =
            "create table userphone(_id integer primary key autoincrement,"
                    + "UserId  text not null,"
                    + "UserName text not null,"
                    + "Phone text not null,"
                    + "realPhone  text not null);";

    private final Context context;

    private DatabaseHelper DBHelper;
    /**
     * Set only by open(); calling a data method before open() throws a NullPointerException.
     */
    private SQLiteDatabase db;

    public UserDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(this.context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and all stored rows before recreating it empty.
            db.execSQL("DROP TABLE IF EXISTS userphone");
            onCreate(db);
        }
    }

    //---opens the database---
    public UserDBAdapter open() throws SQLException {
        // On first use this creates the database file, which calls DatabaseHelper.onCreate.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DBHelper.close();
    }

    //---inserts a user into the database---
    public long insertUser(String userId,
                           String userName,
                           String phone,
                           String realPhone) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USERID, userId);
        initialValues.put(KEY_USERNAME, userName);
        initialValues.put(KEY_PHONE, phone);
        initialValues.put(KEY_REAL_PHONE, realPhone);

        // Returns the new row's _id, or -1 when the insert fails.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---deletes a particular user---
    public boolean deleteUser(long rowId) {
        // The numeric rowId is placed straight into the where clause; returns true only if a row
        // was removed.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    //---deletes all users---
    public boolean deleteAllUsers() {
        // A null where clause deletes every row; returns false when the table was already empty.
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }

    //---retrieves all the users---
    public Cursor getAllUsers() {
        // Returns all five columns of every row, unfiltered and unsorted.
        return db.query(DATABASE_TABLE, new String[]{
                        KEY_ROWID,
                        KEY_USERID,
                        KEY_USERNAME,
                        KEY_PHONE,
                        KEY_REAL_PHONE
                }, null, null,
                null, null, null, null);
    }

    //---retrieves the users with a particular userid---
    public Cursor queryUserId(String userid) {
        // A null projection returns all columns, and the value is bound through "?" rather than
        // joined into the SQL.
        Cursor mCursor =
                db.query(DATABASE_TABLE, null,
                        KEY_USERID + "=?", new String[]{userid},
                        null, null, null);
        return mCursor;
    }

    //---retrieves a particular phone# ---
    public Cursor queryPhone(String phone) {
        // Matches the Phone column exactly, so "+8612345" and "12345" are different keys.
        Cursor mCursor =
                db.query(DATABASE_TABLE, null,
                        KEY_PHONE + "=?", new String[]{phone}, null, null, null);
        return mCursor;
    }

    //---updates a user---
    public boolean updateUserId(long keyid,
                                String userID,
                                String userName,
                                String phone,
                                String realPhone) {
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, userID);
        args.put(KEY_USERNAME, userName);
        args.put(KEY_PHONE, phone);
        args.put(KEY_REAL_PHONE, realPhone);
        // Rewrites all four fields of the row whose _id equals keyid; returns true when at least
        // one row changed.
        return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + keyid, null) > 0;
    }
}
