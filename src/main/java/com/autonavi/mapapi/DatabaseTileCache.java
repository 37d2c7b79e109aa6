/*
 * Stores tiles in a TileDatabase as PNG bytes keyed by X, Y and zoom, and decodes loaded bytes
 * back into a Tile. open tries the external database first and falls back to the internal one, and
 * it enables the cache only when one of them opens.
 */
package com.autonavi.mapapi;

import android.content.Context;

final class DatabaseTileCache extends PersistentTileCache {
	private TileDatabase database;

	protected final void storeTile(Tile tile) {
		if (this.database != null) {
			this.database.putTileBytes(tile.coordinate.X, tile.coordinate.Y,
					tile.coordinate.Zoom, tile.toPngBytes());
		}
	}

	public final void close() {
		// enabled is true only after open got a non-null database, so this close call never sees
		// null.
		if (this.enabled) {
			this.database.close();
			this.database = null;
			this.enabled = false;
		}
	}

	public DatabaseTileCache(Context context) {
		super(context);
		this.database = null;
	}

	public final boolean open() {
		if (!this.enabled) {
			this.database = TileDatabase.open(this.context, false, this.packageName);
			if (this.database == null) {
				// In TileDatabase.open, false selects the external database and true the internal
				// one. A null result means neither could be opened, for example with 10 MB or less
				// free.
				this.database = TileDatabase.open(this.context, true, this.packageName);
			}
			this.enabled = this.database != null;
		}
		return this.enabled;
	}

	protected final Tile loadTile(Tile.TileCoordinate tileCoordinate) {
		Tile tile = null;
		if (this.database != null) {
			byte[] tileBytes = this.database.getTileBytes(tileCoordinate.X, tileCoordinate.Y, tileCoordinate.Zoom);
			// When no bytes are stored the result stays null, and TileLayer then treats the tile
			// as needing a load.
			if (tileBytes != null) {
				tile = new Tile(tileCoordinate);
				tile.decodeBitmap(tileBytes, tileBytes.length);
			}
		}
		return tile;
	}

}
