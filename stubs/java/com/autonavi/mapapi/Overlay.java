// Stand-in for the map SDK's Overlay (com.autonavi.mapapi, not available to us): the base of what a
// MapView draws over the map; MapView calls draw(canvas, mapView, shadow, when) for each overlay.
package com.autonavi.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// Returns true when the overlay wants to be drawn again.
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
