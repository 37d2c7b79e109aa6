/*
 * Tile database kept in an "autonaviDB" folder on external storage, located by a path prefix that
 * is joined directly to each database name. The prefix is worked out once, when the object is
 * built, and then reused by the existence check and by open-or-create.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * 存放在外部存储上的数据库.
 */
final class ExternalTileDatabase extends TileDatabase {

	private String basePath;

	protected ExternalTileDatabase(Context context, int version) {
		super(context, version);
		// Cached once, so a later mount or unmount is not seen; an empty prefix makes names
		// resolve as bare relative paths.
		basePath = getPath();
	}

	@Override
	protected final boolean isExisting(String dbName) {
		return new File(basePath + dbName).exists();
	}

	@Override
	protected final SQLiteDatabase createDatabase(String dbName) {
		return SQLiteDatabase.openOrCreateDatabase(basePath + dbName, null);
	}

	@Override
	protected final String getPath() {
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			StringBuilder builder = new StringBuilder();
			builder.append(Environment.getExternalStorageDirectory());
			builder.append(File.separator);
			builder.append("autonaviDB");

			File saveDirectory = new File(builder.toString());
			// The folder is created before use; its result is ignored, so an existing folder is
			// fine.
			saveDirectory.mkdirs();

			builder.delete(0, builder.length());
			builder.append(saveDirectory.getAbsolutePath());
			builder.append(File.separator);
			// The trailing separator lets callers append a name directly, e.g. ".../autonaviDB/"
			// plus "tiles.db".
			path = builder.toString();
		}

		return path;
	}

}
