/*
 * Bitmap-backed canvas that painters draw into off screen; resize must run before draw, and each
 * call replaces the bitmap with a new ARGB_8888 one.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class OffscreenCanvas {
	private Canvas canvas = null;
	private Bitmap bitmap = null;

	/**
	 * 通过图片大小改变离屏画布
	 */
	public final void resize(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public final void draw(CanvasPainter painter) {
		// Saving and restoring the matrix undoes any transform the painter applies.
		canvas.save(canvas.MATRIX_SAVE_FLAG);
		painter.paint(canvas);
		canvas.restore();
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
}
