/*
 * Stores tile databases in the application's internal storage by supplying three TileDatabase
 * hooks. Existence is checked case-insensitively against the context's database list. The reported
 * path is the device data directory. Databases are opened or created in private mode through the
 * context.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

final class InternalTileDatabase extends TileDatabase {

    protected InternalTileDatabase(Context context, int version) {
        super(context, version);
    }

    @Override
    protected final boolean isExisting(String name) {
        boolean exists = false;
        String names[] = context.databaseList();
        for (String existing : names) {
            // A case-insensitive match counts, so a stored name differing only in letter case is
            // treated as existing.
            if (existing.compareToIgnoreCase(name) == 0) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    protected final String getPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    @Override
    protected final SQLiteDatabase createDatabase(String path) {
        // The database is private to this application.
        return context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
    }

}
