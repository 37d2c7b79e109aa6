/*
 * Draws one marker drawable centred on a fixed map point. On every draw the point is projected to
 * screen pixels and the drawable's bounds are recomputed; the shadow flag is not consulted.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.autonavi.mapapi.GeoPoint;
import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.Overlay;

public class PhoneLocationOverlay extends Overlay {
	private GeoPoint point;
	private Drawable marker;

	public PhoneLocationOverlay(GeoPoint point, Context context, int drawableId) {
		this.point = point;
		this.marker = context.getResources().getDrawable(drawableId);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = mapView.getProjection().toPixels(point, null);
		int halfWidth = marker.getIntrinsicWidth() / 2;
		int halfHeight = marker.getIntrinsicHeight() / 2;
		// Half sizes use integer division, so a 33-pixel-wide marker at x=100 spans 84 to 116, one
		// pixel narrower than its intrinsic width.
		marker.setBounds(p.x - halfWidth, p.y - halfHeight, p.x + halfWidth, p.y + halfHeight);
		marker.draw(canvas);
	}
}
