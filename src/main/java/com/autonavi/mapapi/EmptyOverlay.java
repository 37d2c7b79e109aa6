/*
 * Overlay that draws nothing and always reports that no redraw is needed.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;

/**
 * Overlay的空实现
 */
final class EmptyOverlay extends BasicOverlay {

	public EmptyOverlay() {
	}

	@Override
	public final boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return false;
	}

}
