// Stand-in for the map SDK's Projection (com.autonavi.mapapi, not available to us): converts between
// GeoPoints and MapView pixels from the view's centre and zoom, through GeoPoint's pixel coordinates.
package com.autonavi.mapapi;

import android.graphics.Point;

public class Projection {
	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		int zoom = mapView.zoom;
		out.x = in.getLonInZoom(zoom) - mapView.center.getLonInZoom(zoom) + mapView.getWidth() / 2;
		out.y = in.getLatInZoom(zoom) - mapView.center.getLatInZoom(zoom) + mapView.getHeight() / 2;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		int zoom = mapView.zoom;
		int lon = mapView.center.getLonInZoom(zoom) + x - mapView.getWidth() / 2;
		int lat = mapView.center.getLatInZoom(zoom) + y - mapView.getHeight() / 2;
		return new GeoPoint(lat << (18 - zoom), lon << (18 - zoom), true);
	}
}
