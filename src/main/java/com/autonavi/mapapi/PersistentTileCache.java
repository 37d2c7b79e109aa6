/*
 * Write-behind tile cache over a persistent store. putTile collects up to 60 newly downloaded
 * tiles in memory, getTile checks that set before calling loadTile, and trim writes one pending
 * tile per call through storeTile. getTile, putTile, trim and clear do nothing, or return null,
 * until a subclass's open sets enabled.
 */
package com.autonavi.mapapi;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

abstract class PersistentTileCache {
	protected Context context;
	protected boolean enabled;
	protected String packageName;
	private HashSet<Tile> tiles;

	protected PersistentTileCache(Context context) {
		this.tiles = new HashSet<Tile>();
		this.enabled = false;
		this.context = context;
		// Needs a non-null context; the package name is read once here.
		this.packageName = this.context.getPackageName();
	}

	public abstract boolean open();

	public final synchronized Tile getTile(Tile.TileCoordinate tileCoordinate) {
		Tile tile;
		if (enabled) {
			// This is a linear scan comparing coordinates with equals, over a set that never holds
			// more than 60 tiles.
			for (Tile cached : this.tiles) {
				if (cached.coordinate.equals(tileCoordinate)) {
					return cached;
				}
			}
			tile = loadTile(tileCoordinate);
		} else {
			tile = null;
		}
		return tile;
	}

	public final synchronized void putTile(Tile tile) {
		// Tiles that came from the cache are skipped so they are not written back. Once 60 are
		// pending, further tiles are dropped rather than queued.
		if (enabled && !tile.fromCache && this.tiles.size() < 60) {
			this.tiles.add(tile);
		}
	}

	// Writes the first pending tile to storage and keeps the rest for later calls.
	public final synchronized void trim() {
		if (enabled) {
			HashSet<Tile> remaining = new HashSet<Tile>();
			if (tiles.size() > 0) {
				int i = 0;
				Iterator<Tile> it = tiles.iterator();
				while (it.hasNext()) {
					i++;
					// i starts counting at 1, so only the first tile in the set's iteration order
					// is stored. With 5 pending, 1 is written and 4 carry over.
					if (i <= 1) {
						storeTile(it.next());
					} else {
						remaining.add(it.next());
					}
				}
				tiles.clear();
				tiles = remaining;
			}
		}
	}

	public abstract void close();

	protected abstract Tile loadTile(Tile.TileCoordinate tileCoordinate);

	protected abstract void storeTile(Tile tile);

	/**
	 * Pending tiles are dropped without being written.
	 */
	public final synchronized void clear() {
		if (enabled) {
			tiles.clear();
		}
	}
}
