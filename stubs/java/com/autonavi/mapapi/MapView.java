// Stand-in for the map SDK's MapView (com.autonavi.mapapi, not available to us): a plain View holding the
// centre, zoom and overlays; it draws a plain background and then each overlay, no map tiles.
package com.autonavi.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	int zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);
	private boolean traffic;
	private boolean satellite;
	private boolean streetView;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * These four setters only store their flags, which nothing here reads, whereas the SDK's
	 * MapView switches its traffic, satellite and street layers and shows its zoom buttons.
	 */
	public void setTraffic(boolean on) {
		traffic = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void refreshArea(int left, int top, int right, int bottom) {
		postInvalidate(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
		for (Overlay overlay : overlays) {
			if (overlay.draw(canvas, this, false, getDrawingTime())) {
				postInvalidate();
			}
		}
	}

	static final class Refresher {
		long lastUpdateTime;
		Handler handler = new Handler();
		Runnable task = new RefreshRunnable(this);
		private boolean running;

		void setRunning(boolean running) {
			if (running && !this.running) {
				handler.post(task);
			}
			this.running = running;
		}
	}
}
