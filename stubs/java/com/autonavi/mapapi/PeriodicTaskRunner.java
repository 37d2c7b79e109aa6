// Stand-in for the map SDK's periodic task tick (com.autonavi.mapapi, not available to us): each run advances
// the task; while it runs, calls onTick and comes back after `increment` ms, else calls onFinish.
package com.autonavi.mapapi;

final class PeriodicTaskRunner implements Runnable {
	private PeriodicTask task;

	PeriodicTaskRunner(PeriodicTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		PeriodicTask.tick(task);
		if (task.running) {
			task.onTick();
			task.handler.postDelayed(this, task.increment);
		} else {
			if (task.handler != null) {
				task.handler.removeCallbacks(this);
			}
			task.onFinish();
			PeriodicTask.clearHandler(task);
		}
	}
}
