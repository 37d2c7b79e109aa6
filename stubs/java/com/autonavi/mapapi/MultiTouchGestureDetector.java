// Stand-in for the map SDK's gesture detector (com.autonavi.mapapi, not available to us): only the state its
// periodic tick (GestureTickTask) uses.
package com.autonavi.mapapi;

import android.os.Handler;

final class MultiTouchGestureDetector {
	static final class GestureState {
		Handler handler;
		Runnable tickTask;
		Mediator mediator;
		int tickCount;

		GestureState(Mediator mediator) {
			this.mediator = mediator;
			this.handler = new Handler();
			this.tickTask = new GestureTickTask(this);
		}
	}
}
