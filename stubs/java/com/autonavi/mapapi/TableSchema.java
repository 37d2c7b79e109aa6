// Stand-in for the map SDK's tile database bookkeeping (com.autonavi.mapapi, not available to us): keeps the
// day the old tiles were last deleted, in table "cleanup", so that happens at most once a day.
package com.autonavi.mapapi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class TableSchema {
	private int cleanedDay;

	void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cleanup (day INTEGER)");
		markCleaned(db);
	}

	void read(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT day FROM cleanup", null);
		cleanedDay = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
	}

	boolean needsCleanup() {
		return TileDatabase.currentDay() > cleanedDay;
	}

	void markCleaned(SQLiteDatabase db) {
		cleanedDay = TileDatabase.currentDay();
		ContentValues values = new ContentValues();
		values.put("day", cleanedDay);
		db.delete("cleanup", null, null);
		db.insert("cleanup", null, values);
	}
}
