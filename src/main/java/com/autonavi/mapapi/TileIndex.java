/*
 * Thread-safe set of tile coordinates that TileLayer uses to track requests in flight. Coordinates
 * are added in batches when requested and removed by the tiles that arrive.
 */
package com.autonavi.mapapi;

import java.util.Iterator;
import java.util.List;

final class TileIndex extends TileCollection<Tile.TileCoordinate> {
	TileIndex() {
	}

	public final synchronized void removeTiles(List<Tile> list) {
		for (Tile tile : list) {
			remove(tile.coordinate);
		}
	}

	public final synchronized void addCoordinates(List<Tile.TileCoordinate> list) {
		Iterator<Tile.TileCoordinate> it = list.iterator();
		while (it.hasNext()) {
			insert(it.next());
		}
	}
}
