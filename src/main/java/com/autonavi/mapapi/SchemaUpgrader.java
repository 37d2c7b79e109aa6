package com.autonavi.mapapi;

import android.database.sqlite.SQLiteDatabase;

abstract class SchemaUpgrader {
	public final void createOrUpgrade(SQLiteDatabase db) {
		try {
			createTables(db);
		} catch (Exception ex) {
			// Any failure drops and recreates once; a second failure propagates.
			dropTables(db);
			createTables(db);
		}
	}
	
	public abstract void createTables(SQLiteDatabase db);
	public abstract void dropTables(SQLiteDatabase db);
}
