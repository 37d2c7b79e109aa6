/*
 * Stores map tile images in a SQLite table and keeps an in-memory list of each row's id, line,
 * column and zoom so lookups need not query the database. loadEntries fills that list from
 * existing rows. getImage finds a matching entry and then reads only its image blob by id.
 * putImage inserts a row only when no entry matches.
 */
package com.autonavi.mapapi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

final class TileCache extends SchemaUpgrader implements BaseColumns {
	private ArrayList<TileEntry> entries;
	
	public TileCache() {
		entries = new ArrayList<TileEntry>();
	}
	
	@Override
	public final void createTable(SQLiteDatabase db) {
		// Produces: create TABLE tile ( _id INTEGER PRIMARY KEY AUTOINCREMENT, line INTEGER,
		// colomn INTEGER, zoom INTEGER, time INTEGER, image BLOB); every query here spells the
		// column colomn.
		StringBuilder sql = new StringBuilder();
		sql.append(String.format(
				"create TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, ",
				"tile", _ID));
		sql.append(String.format("%s INTEGER, %s INTEGER, %s INTEGER, ", 
				"line", "colomn", "zoom"));
		sql.append(String.format("%s INTEGER, %s BLOB);", "time", "image"));

		db.execSQL(sql.toString());
	}
	
	@Override
	public final void loadEntries(SQLiteDatabase db) {
		// Reads only the key columns, not the blobs; rows are appended to entries without
		// clearing, so a second call lists each row twice.
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(String.format("%s, %s, %s, %s FROM %s;", 
				_ID, "line", "colomn", "zoom", "tile"));
		Cursor c = db.rawQuery(sql.toString(), null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			TileEntry entry = new TileEntry();
			entry.id = c.getInt(0);
			entry.line = c.getInt(1);
			entry.column = c.getInt(2);
			entry.zoom = c.getInt(3);
			
			entries.add(entry);
			c.moveToNext();
		}

		c.close();
	}
	
	public final byte[] getImage(SQLiteDatabase db, int line, int column, int zoom) {
		// Linear scan where the first match wins; returns null when nothing matches.
		for (TileEntry entry : entries) {
			if (entry.matches(line, column, zoom)) {
				StringBuilder sql = new StringBuilder("SELECT ");
				sql.append(String.format("%s FROM %s ", 
						"image", "tile"));
				sql.append(String.format("WHERE %s = %d;", _ID, entry.id));
				Cursor c = db.rawQuery(sql.toString(), null);

				c.moveToFirst();
				byte[] image = c.getBlob(0);
				c.close();
				return image;
			}
		}
		
		return null;
	}
	
	public final void putImage(SQLiteDatabase db, int line, int column, int zoom, byte[] image) {
		for (TileEntry entry : entries) {
			if (entry.matches(line, column, zoom)) {
				return;
			}
		}
		
		ContentValues cv = new ContentValues();
		cv.put("line", line);
		cv.put("colomn", column);
		cv.put("zoom", zoom);
		cv.put("image", image);
		// time is the day of writing, for the 15-day purge; the new row is listed in entries, so
		// getImage finds it and a repeat call writes nothing.
		cv.put("time", TileDatabase.currentDay());
		TileEntry entry = new TileEntry();
		entry.id = (int) db.insert("tile", null, cv);
		// insert returns -1 on failure, in which case the tile is not indexed and a later putImage
		// tries again.
		if (entry.id != -1) {
			entry.line = line;
			entry.column = column;
			entry.zoom = zoom;
			entries.add(entry);
		}
	}
}
