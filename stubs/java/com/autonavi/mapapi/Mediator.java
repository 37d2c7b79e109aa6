// Stand-in for the map SDK's Mediator (com.autonavi.mapapi, not available to us): ties the SDK's modules to a
// MapView: its viewport, the shown tiles and the services (server, tile cache, modules). It draws no tiles.
package com.autonavi.mapapi;

import java.util.ArrayList;

final class Mediator {
	final MapView mapView;
	final Viewport viewport = new Viewport();
	final TileOverlay tileOverlay = new TileOverlay();
	final Services services;

	Mediator(MapView mapView, String host, String product, String token) {
		this.mapView = mapView;
		this.services = new Services(host, product, token);
	}

	final class Viewport {
		private ArrayList<EnableListener> listeners = new ArrayList<EnableListener>();

		void addListener(EnableListener listener) {
			listeners.add(listener);
		}

		int getZoomLevel() {
			return mapView.zoom;
		}

		GeoPoint getCenter() {
			return mapView.center;
		}

		int getWidth() {
			return mapView.getWidth();
		}

		int getHeight() {
			return mapView.getHeight();
		}
	}

	final class TileOverlay {
		boolean dirty;
		private TileCollection<Tile> tiles = new TileCollection<Tile>();

		TileCollection<Tile> getTiles() {
			return tiles;
		}

		// Marks the tiles for the next redraw.
		void invalidate() {
			dirty = true;
		}

		void redraw() {
			dirty = false;
			mapView.postInvalidate();
		}
	}

	final class Services {
		final ArrayList<MapModule> modules = new ArrayList<MapModule>();
		private String host;
		private String product;
		private String token;
		private PersistentTileCache tileCache;

		Services(String host, String product, String token) {
			this.host = host;
			this.product = product;
			this.token = token;
			this.tileCache = new DatabaseTileCache(mapView.getContext());
		}

		String getHost() {
			return host;
		}

		String getProduct() {
			return product;
		}

		String getToken() {
			return token;
		}

		PersistentTileCache getTileCache() {
			return tileCache;
		}
	}
}
