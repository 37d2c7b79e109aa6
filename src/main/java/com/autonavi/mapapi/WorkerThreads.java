/*
 * Creates a fixed number of threads that share one Runnable and starts them together. startAll
 * works only once, since starting a Thread twice throws IllegalThreadStateException.
 */
package com.autonavi.mapapi;

final class WorkerThreads {

	private Thread[] threads;

	public WorkerThreads(int size, Runnable runnable) {
		this.threads = new Thread[size];
		for (int i = 0; i < size; i++) {
			this.threads[i] = new Thread(runnable);
		}
	}

	public final void startAll() {
		for (Thread thread : this.threads) {
			thread.start();
		}
	}
}
