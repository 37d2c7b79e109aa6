/*
 * Plays bitmaps as a looping animation on PeriodicTask ticks: draw centers the current frame on a
 * point and keeps that rectangle, and each tick advances the frame and calls refreshArea on the
 * map view for that rectangle.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

final class FrameAnimation extends PeriodicTask {
	private Bitmap[] frames;
	private Rect bounds;
	private int frameIndex;
	private Mediator mediator;

	public FrameAnimation(Mediator mediator, final Bitmap[] frames) {
		super(-1, 1000);
		this.frames = frames;

		// frames needs at least one bitmap, and the rect starts at the origin until the first
		// draw.
		bounds = new Rect(0, 0, this.frames[0].getWidth(), this.frames[0].getHeight());
		frameIndex = 0;
		this.mediator = mediator;
	}

	public final int getFrameWidth() {
		return frames[0].getWidth();
	}

	public final int getFrameHeight() {
		return frames[0].getHeight();
	}

	public final void draw(Canvas c, int centerX, int centerY) {
		int w = bounds.width() / 2;
		int h = bounds.height() / 2;
		bounds.set(centerX - w, centerY - h, centerX + w, centerY + h);
                
		/* 绘制 */
		c.drawBitmap(frames[frameIndex], bounds.left, bounds.top, null);
	}

	@Override
	protected final void onTick() {
		// With 3 frames the index runs 0, 1, 2, 0.
		frameIndex++;
		if (frameIndex >= frames.length) {
			frameIndex = 0;
		}
		mediator.mapView.refreshArea(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	@Override
	protected final void onFinish() {
		
	}
}
