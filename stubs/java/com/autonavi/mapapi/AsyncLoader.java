// Stand-in for the map SDK's background loader (com.autonavi.mapapi, not available to us): worker threads
// take batches from the queue, load them and deliver each result on the main thread.
package com.autonavi.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Proxy;
import java.util.ArrayList;

abstract class AsyncLoader extends MapModule {
	private static final int BATCH_SIZE = 4;
	protected WaitableList queue = new WaitableList();
	private Handler handler = new Handler(Looper.getMainLooper());

	AsyncLoader(Mediator mediator, Context context) {
		super(mediator, context);
	}

	protected abstract int getPriority();

	protected abstract int getThreadCount();

	protected abstract Object loadBatch(ArrayList list, Proxy proxy);

	protected abstract void deliverResult(Object result);

	@Override
	public void start() {
		new WorkerThreads(getThreadCount(), new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setPriority(getPriority());
				while (true) {
					ArrayList batch = queue.take(BATCH_SIZE);
					if (batch.size() > 0) {
						final Object result = loadBatch(batch, CoordinateConverter.getNetworkConfig(context));
						handler.post(new Runnable() {
							@Override
							public void run() {
								deliverResult(result);
							}
						});
					}
				}
			}
		}).startAll();
	}
}
