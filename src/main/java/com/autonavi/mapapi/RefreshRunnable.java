/*
 * Keeps a map refresher's task rescheduled while updates are recent, and marks it stopped once a
 * whole refresh interval passes without one.
 */
package com.autonavi.mapapi;

final class RefreshRunnable implements Runnable {

	private MapView.Refresher refresher;

	RefreshRunnable(MapView.Refresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public final void run() {
		// Example: with a 500 ms interval and the last update at t=1000, a run at t=1300 reposts
		// the task, while a run at t=1600 stops it.
		if (CoordinateConverter.currentTime() < refresher.lastUpdateTime
				+ ConfigableConst.refreshInterval)
			refresher.handler.postDelayed(refresher.task, ConfigableConst.refreshInterval);
		else
			refresher.setRunning(false);
	}

};
