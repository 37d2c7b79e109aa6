// Stand-in for the maker's mp library (com.dalrotia.mp), not available to us: written from the app's calls.
package com.dalrotia.mp.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Counts the app's use (screens by code, app opens) in a local table. */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "mp_usage.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE usage (kind TEXT NOT NULL, code INTEGER NOT NULL, count INTEGER NOT NULL, PRIMARY KEY (kind, code))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertUserAppPopularityBycatagory(Context context, int catagory) {
		count("catagory", catagory);
	}

	public void insertUserAppPopularityByAppOpenTime(Context context, int openTime) {
		count("open", openTime);
	}

	private void count(String kind, int code) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO usage (kind, code, count) VALUES (?, ?, 0)", new Object[] { kind, code });
		db.execSQL("UPDATE usage SET count = count + 1 WHERE kind = ? AND code = ?", new Object[] { kind, code });
	}
}
