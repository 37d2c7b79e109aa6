/*
 * Keeps the tile overlay filled for the current viewport. onEnableChanged finds the covering tiles
 * and takes each from the memory caches, the persistent tile cache or a blank tile, queuing
 * downloads for the missing ones. Three normal-priority workers fetch batches through TileRequest.
 * deliverResult files the results in the caches and copies bitmaps into the matching overlay
 * tiles. Two TileIndex sets stop a coordinate being requested again while its download is pending.
 */
package com.autonavi.mapapi;

import android.content.Context;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;

final class TileLayer extends AsyncLoader implements EnableListener {

	private TimedCache<Tile.TileCoordinate, Tile> longCache;
	private boolean offlineMode;
	/**
	 * Coordinates requested but not yet delivered, kept separately for offline and online
	 * requests.
	 */
	private TileIndex pendingOfflineTiles;
	private TileIndex pendingTiles;
	private TimedCache<Tile.TileCoordinate, Tile> shortCache;

	private FlushThread flushThread = null;

	protected final int getPriority() {
		return Thread.NORM_PRIORITY;
	}

	protected final int getThreadCount() {
		return 3;
	}

	public TileLayer(Mediator mediator, Context context) {
		super(mediator, context);
		this.offlineMode = false;
		this.pendingTiles = new TileIndex();
		this.pendingOfflineTiles = new TileIndex();
		// Registers this layer as the viewport's EnableListener.
		mediator.viewport.addListener(this);
		this.longCache = new TimedCache<Tile.TileCoordinate, Tile>(1200L, true, (byte) 0);
		this.shortCache = new TimedCache<Tile.TileCoordinate, Tile>(300L, false, (byte) 0);
	}

	@Override
    protected final Object loadBatch(ArrayList list, Proxy proxy) {
		// The coordinates are marked pending before send runs, so they stay marked for the whole
		// download.
		TileRequest tileRequest = new TileRequest(list,
				proxy, mediator.services.getHost(), mediator.services.getProduct(),
				mediator.services.getToken(), offlineMode);
		// Coordinates go into the index for the current mode; deliverResult later clears them
		// using each tile's fromCache flag.
		if (list != null && list.size() > 0) {
			if (offlineMode) {
				pendingOfflineTiles.addCoordinates(list);
			} else {
				pendingTiles.addCoordinates(list);
			}
		}
		return tileRequest.send();
	}

    private void requestLoad(ArrayList<Tile.TileCoordinate> coordinateList) {
		// An empty list is ignored so queued work is kept. A non-empty list replaces everything
		// still waiting, so only the latest viewport is fetched.
		if (coordinateList.size() != 0) {
			queue.replaceAll(coordinateList);
		}
	}

	@Override
	protected final void deliverResult(Object result) {
		Tile tile;
		ArrayList loaded = (ArrayList) result;
		if (loaded != null && loaded.size() > 0) {
			// The first tile's fromCache flag decides which pending index is cleared for the whole
			// batch.
			if (((Tile) loaded.get(0)).fromCache) {
				pendingOfflineTiles.removeTiles(loaded);
			} else {
				pendingTiles.removeTiles(loaded);
			}
		}
		TileCollection<Tile> tiles = mediator.tileOverlay.getTiles();
		if (loaded != null) {
			Iterator it = loaded.iterator();
			while (it.hasNext()) {
				tile = (Tile) it.next();
				// Blank or placeholder results are neither cached nor shown, so the next rebuild
				// requests them again.
				if (!needsLoad(tile)) {
					Tile.TileCoordinate coordinate = tile.coordinate;
					if (tile.fromCache) {
						// Tiles marked fromCache go to the short cache and all others to the long
						// cache.
						this.shortCache.put(coordinate, tile);
					} else {
						this.longCache.put(coordinate, tile);
					}
					// The persistent cache keeps only tiles not from the cache, and at most 60
					// pending writes.
					mediator.services.getTileCache().putTile(tile);
					Iterator<Tile> shownIt = tiles.iterator();
					while (shownIt.hasNext()) {
						Tile shown = shownIt.next();
						// A result replaces a shown tile's bitmap in place only when its fromCache
						// flag matches the current mode. This way late online tiles do not
						// overwrite an offline view, and offline tiles do not overwrite an online
						// one.
						if (shown.coordinate.equals(tile.coordinate)
								&& tile.fromCache == this.offlineMode) {
							shown.bitmap = tile.bitmap;
							shown.fromCache = tile.fromCache;
						}
					}
				}
			}
		}
		// The overlay is invalidated after every batch, even an empty one.
		mediator.tileOverlay.invalidate();
	}

	public final void setOfflineMode(boolean isOfflineMode) {
		offlineMode = isOfflineMode;
		// Rebuilds the visible tiles for the new mode and requests any not already held or
		// pending.
		onEnableChanged(false);
	}

	public final boolean isOfflineMode() {
		return offlineMode;
	}

	@Override
	public final void start() {
		// Tells a running flush thread to leave its loop after the current sleep; refresh starts a
		// new one.
		if (flushThread != null) {
			flushThread.running = false;
			flushThread = null;
		}
		super.start();
	}

	@Override
	public final void pause() {
		// Drops both memory caches, the pending tile writes and the pending indexes; nothing is
		// written to storage first.
		mediator.services.getTileCache().clear();
		shortCache.clear();
		longCache.clear();
		pendingTiles.clear();
		pendingOfflineTiles.clear();
	}

	@Override
	public final void refresh() {
		long currentTime;
		long cachedTime;
		ArrayList<Tile.TileCoordinate> coordinatesToRequest;
		// The flush thread is started here on first refresh; start stops it again.
		if (flushThread == null) {
			flushThread = new FlushThread();
			flushThread.start();
		}
		// in offline mode, tiles older than 300 are requested again
		if (offlineMode && mediator.viewport.getZoomLevel() > 9) {
			currentTime = CoordinateConverter.currentTime();
			coordinatesToRequest = new ArrayList<Tile.TileCoordinate>();
			for (Tile tile : mediator.tileOverlay.getTiles()) {
				cachedTime = this.shortCache.getTime(tile.coordinate);
				// For example, a tile cached at time 1000 is requested again from 1301 on, but not
				// at 1300.
				if (currentTime - cachedTime > 300L) {
					coordinatesToRequest.add(tile.coordinate);
				}
				// Any short-cache entry found is removed, so the tile must come back from a new
				// download.
				if (cachedTime > 0) {
					shortCache.remove(tile.coordinate);
				}
			}
			requestLoad(coordinatesToRequest);
		}
		// Expired entries are dropped and the pending indexes cleared before the rebuild, so tiles
		// whose requests never returned are asked for again.
		longCache.evictExpired();
		shortCache.evictExpired();
		pendingTiles.clear();
		pendingOfflineTiles.clear();
		onEnableChanged(false);
	}

	@Override
	public final void onEnableChanged(boolean cachedOnly) {
		Tile.TileCoordinate coordinate;
		Tile tile;
		Tile.TileCoordinate[] coords = Tile.getTilesCovering(mediator.viewport.getCenter(), mediator
				.viewport.getZoomLevel(), mediator.viewport.getWidth(), mediator.viewport.getHeight());
		TileCollection<Tile> tileCurrent = mediator.tileOverlay.getTiles();
		int i;
		int tileCount;
		// cachedOnly fills the overlay only from memory. It adds blank tiles for gaps without
		// clearing the overlay first and sends no requests.
		if (cachedOnly) {
			i = 0;
			tileCount = coords.length;
			while (i < tileCount) {
				coordinate = coords[i];
				tile = null;
				if (this.offlineMode) {
					// Offline mode looks in the short cache first and falls back to the long
					// cache.
					tile = shortCache.get(coordinate);
				}
				if (tile == null) {
					tile = longCache.get(coordinate);
				}
				if (tile == null || tile.bitmap == null) {
					tile = new Tile(coordinate);
				}
				tileCurrent.add(tile);
				i++;
			}
		} else {
			// For a full rebuild the overlay is emptied and every covering tile is resolved again.
			tileCurrent.clear();
			ArrayList<Tile.TileCoordinate> coordinatesToRequest = new ArrayList<Tile.TileCoordinate>();
			tileCount = coords.length;
			for (i = 0; i < tileCount; i++) {
				coordinate = coords[i];
				if (this.offlineMode) {
					tile = this.shortCache.get(coordinate);
					// In offline mode, a tile missing from the short cache is requested even when
					// the long cache has an image, which is shown meanwhile.
					if (tile == null) {
						tile = this.longCache.get(coordinate);
						if (needsLoad(tile)) {
							tile = new Tile(coordinate);
						}
						if (!this.pendingOfflineTiles.contains(coordinate)) {
							coordinatesToRequest.add(coordinate);
						}
					}
				} else {
					tile = this.longCache.get(coordinate);
					if (needsLoad(tile)) {
						// Online, the order is the long cache, then persistent storage (promoted
						// into the long cache), then a blank tile plus a download unless one is
						// pending.
						tile = mediator.services.getTileCache().getTile(coordinate);
						if (needsLoad(tile)) {
							tile = new Tile(coordinate);
							if (!this.pendingTiles.contains(coordinate)) {
								coordinatesToRequest.add(coordinate);
							}
						} else {
							this.longCache.put(coordinate, tile);
						}
					}
				}
				tileCurrent.add(tile);
			}
			requestLoad(coordinatesToRequest);
		}
		mediator.tileOverlay.redraw();
	}

	private static boolean needsLoad(Tile tile) {
		// A tile needs loading when it is absent, has no bitmap, or is a placeholder.
		return tile == null || tile.bitmap == null || tile.isPlaceholder();
	}

	final class FlushThread extends Thread {
		private TileLayer outer;
		boolean running;

		public FlushThread() {
			super("flush");
			this.running = true;
			outer = TileLayer.this;
			setPriority(Thread.MIN_PRIORITY);
		}

		public final void run() {
			// Every 60 seconds the persistent cache is opened if needed and one pending tile is
			// written. Exceptions, including interruption, are ignored, and the loop continues
			// until running is cleared.
			while (this.running) {
				try {
					Thread.sleep(60000L);
					yield();
					outer.mediator.services.getTileCache().open();
					outer.mediator.services.getTileCache().trim();
				} catch (Exception ignored) {
				}
			}
		}
	}

}
