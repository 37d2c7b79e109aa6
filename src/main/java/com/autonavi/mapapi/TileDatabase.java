/*
 * SQLite tile storage with internal and external subclasses. open builds the chosen subclass,
 * checks free space at its path and opens the database. A new database gets fresh schema and tile
 * tables. An existing one has its schema record read, old tiles purged when cleanup is due, and
 * its tile entries loaded. getTileBytes and putTileBytes then pass straight through to the
 * TileCache with the open database.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.StatFs;

abstract class TileDatabase {
	private static int defaultVersion = 1;

	protected Context context;
	private int version;
	private SQLiteDatabase database;
	private TableSchema schema;
	private TileCache tileStore;

	protected abstract boolean isExisting(String packageName);

	// Opens the database only if more than 10 MB are free; tiles older than 15 days are purged.
	public static synchronized TileDatabase open(Context context,
			boolean isDataDir, String packageName) {
		boolean result;
		StatFs statFs;
		try {
			// true picks the internal database and false the external one.
			TileDatabase db = isDataDir ? new InternalTileDatabase(context, defaultVersion)
					: new ExternalTileDatabase(context, defaultVersion);
			// Existence is checked before the database is opened, so a new database gets its
			// tables created instead of read.
			boolean existing = db.isExisting(packageName);
			String path = db.getPath();
			if (!CoordinateConverter.isEmpty(path)) {
				statFs = new StatFs(path);
				// The long cast keeps block size times available blocks from overflowing int on
				// large volumes.
				result = (long) statFs.getBlockSize() * statFs.getAvailableBlocks() > 10485760L;
			} else {
				result = false;
			}
			db.database = result ? db.createDatabase(packageName) : null;
			if (db.database == null) {
				result = false;
			} else {
				if (existing) {
					db.database.getVersion();
					db.schema.read(db.database);
					if (db.schema.needsCleanup()) {
						// Tile times are whole days, so at day 20000 every row stamped below 19985
						// is deleted.
						db.database.execSQL(String.format(
								"delete FROM %s WHERE %s < %d;", "tile",
								"time", currentDay() - 15));
						db.schema.markCleaned(db.database);
					}
					db.tileStore.loadEntries(db.database);
				} else {
					db.schema.create(db.database);
					db.tileStore.createTable(db.database);
				}
				// The version is written on both the new and the existing path.
				db.database.setVersion(db.version);
				result = true;
			}
			if (result) {
				return db;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	protected abstract SQLiteDatabase createDatabase(String packageName);

	protected abstract String getPath();

	public final byte[] getTileBytes(int x, int y, int zoom) {
		return tileStore.getImage(database, x, y, zoom);
	}

	public final void putTileBytes(int x, int y, int zoom, byte[] data) {
		tileStore.putImage(database, x, y, zoom, data);
	}

	public static int currentDay() {
		// Whole days since the epoch in UTC: 1,728,000,000,000 ms / 1000 / 86400 gives day 20000.
		return (int) (System.currentTimeMillis() / 1000L / 86400L);
	}

	protected TileDatabase(Context context, int dbVersion) {
		this.database = null;
		this.context = context;
		this.version = dbVersion;
		schema = new TableSchema();
		tileStore = new TileCache();
	}

	public final void close() {
		// Only instances returned by open have a database, so close needs one from there.
		database.close();
	}
}
