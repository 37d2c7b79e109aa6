/*
 * Runs as a periodic tick on the gesture state's handler. It reposts itself every 3 seconds and
 * redraws the tile overlay when it is dirty.
 */
package com.autonavi.mapapi;

final class GestureTickTask implements Runnable {
	private MultiTouchGestureDetector.GestureState state;

	GestureTickTask(MultiTouchGestureDetector.GestureState gestureState) {
		state = gestureState;
	}

	@Override
	public final void run() {
		// Once handler is null, nothing reposts the task, so the cycle ends.
		if (state.handler != null) {
			state.handler.postDelayed(state.tickTask,
					3000L);
			// The 3-second spacing means 20 ticks, and so one module refresh, come about once a
			// minute.
			if (state.mediator.tileOverlay.dirty) {
				state.mediator.tileOverlay.redraw();
			}
			state.tickCount = state.tickCount + 1;
			// every 20th tick refreshes all map modules
			if (state.tickCount >= 20 && state.tickCount % 20 == 0) {
				for (MapModule module : state.mediator.services.modules) {
					module.refresh();
				}
			}
		}
	}
}
