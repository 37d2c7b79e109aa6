package com.autonavi.mapapi;

import android.database.sqlite.SQLiteDatabase;

abstract class SchemaUpgrader {
	public final void createOrUpgrade(SQLiteDatabase db) {
		try {
			loadEntries(db);
		} catch (Exception ex) {
			// Any failure creates the table and loads once more; a second failure propagates.
			createTable(db);
			loadEntries(db);
		}
	}
	
	public abstract void loadEntries(SQLiteDatabase db);
	public abstract void createTable(SQLiteDatabase db);
}
