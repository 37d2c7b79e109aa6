// Stand-in for the map SDK's MapController (com.autonavi.mapapi, not available to us): sets the MapView's
// zoom and centre and redraws it (no animation).
package com.autonavi.mapapi;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
