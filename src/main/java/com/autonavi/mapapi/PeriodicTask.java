/*
 * Drives repeated work through an Android Handler. start creates a handler bound to the calling
 * thread's Looper, resets elapsed and posts the tick runnable. tick adds increment to elapsed and
 * clears running once elapsed passes duration.
 */
package com.autonavi.mapapi;

import android.os.Handler;

abstract class PeriodicTask {
	Handler handler;
	int duration;
	int elapsed;
	protected int increment;
	boolean running;
	private Runnable tickTask;

	// Advances the elapsed time; a duration of -1 runs without limit.
	static void tick(PeriodicTask task) {
		task.elapsed += task.increment;
		if (task.duration != -1 && task.elapsed > task.duration) {
			task.running = false;
		}
	}

	/**
	 * Always returns null. With the handler gone, postTick throws NullPointerException until start
	 * creates a new one.
	 */
	static Handler clearHandler(PeriodicTask task) {
		task.handler = null;
		return null;
	}

	protected abstract void onFinish();

	protected abstract void onTick();

	public PeriodicTask(int duration, int increment) {
		this.handler = null;
		this.elapsed = 0;
		this.running = false;
		this.tickTask = new PeriodicTaskRunner(this);
		this.duration = duration;
		this.increment = increment;
	}

	public final void start() {
		// Calling start while already running keeps the existing handler and elapsed time and just
		// posts another tick.
		if (!this.running) {
			this.handler = new Handler();
			this.running = true;
			this.elapsed = 0;
		}
		postTick();
	}

	public final void stop() {
		this.running = false;
		// The runnable runs once on the calling thread, after running has already been cleared.
		this.tickTask.run();
	}

	public final boolean isRunning() {
		return this.running;
	}

	protected final void postTick() {
		this.handler.post(this.tickTask);
	}
}
