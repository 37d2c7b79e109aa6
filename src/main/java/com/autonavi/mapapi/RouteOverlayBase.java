/*
 * Base for route drawing helpers tied to one RouteOverlay, with no-op draw, attach, detach and
 * touch hooks for subclasses to override. The static helpers convert between map and screen
 * positions using the MapView's current projection.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

class RouteOverlayBase {
	protected RouteOverlay overlay;

	public RouteOverlayBase(RouteOverlay routeOverlay) {
		overlay = routeOverlay;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public void onAttach(MapView mapView) {
	}

	public void onDetach(MapView mapView) {
	}

	public boolean onTouch(MotionEvent event, MapView mapView) {
		return false;
	}
	
	protected static Point toPixel(MapView mapView, GeoPoint geoPoint) {
		Projection projection = mapView.getProjection();
		// Passing null for the output point leaves it to the projection to provide one.
		return projection.toPixels(geoPoint, null);
	}
	
	protected static GeoPoint fromPixel(MapView mapView, Point pt) {
		Projection projection = mapView.getProjection();
		return projection.fromPixels(pt.x, pt.y);
	}
}
