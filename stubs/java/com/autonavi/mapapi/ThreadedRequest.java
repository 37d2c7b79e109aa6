// Stand-in for the map SDK's threaded request base (com.autonavi.mapapi, not available to us): a
// RequestThread fetches one result off the caller's thread and hands it to onResult.
package com.autonavi.mapapi;

import java.net.Proxy;

abstract class ThreadedRequest<T, V> {
	protected Proxy proxy;
	protected String host;
	protected String product;
	protected String token;

	ThreadedRequest(Proxy proxy, String host, String product, String token) {
		this.proxy = proxy;
		this.host = host;
		this.product = product;
		this.token = token;
	}

	protected abstract V fetch(Object param);

	protected abstract void onResult(V result);

	class RequestThread extends Thread {
		private Object param;

		RequestThread(Object param) {
			this.param = param;
		}

		@Override
		public void run() {
			onResult(fetch(param));
		}
	}
}
