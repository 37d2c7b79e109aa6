// Stand-in for the map SDK's painter callback (com.autonavi.mapapi, not available to us).
package com.autonavi.mapapi;

import android.graphics.Canvas;

interface CanvasPainter {
	void paint(Canvas canvas);
}
