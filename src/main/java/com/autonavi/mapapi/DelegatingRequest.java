/*
 * Adapts a RequestFactory to ThreadedRequest. execute starts a new minimum-priority RequestThread
 * for the argument. fetch asks the factory for a request built with this object's proxy, host,
 * product and token and sends it. onResult hands the outcome back to the factory.
 */
package com.autonavi.mapapi;

import java.net.Proxy;

final class DelegatingRequest<T, V> extends ThreadedRequest<T, V> {
	private RequestFactory<T, V> delegate;

	public DelegatingRequest(RequestFactory<T, V> delegate, Proxy proxy,
			String host, String product, String token) {
		super(proxy, host, product, token);
		this.delegate = delegate;
	}

	public final void execute(T param) {
		ThreadedRequest.RequestThread requestThread = new ThreadedRequest.RequestThread(
				param);
		requestThread.setPriority(Thread.MIN_PRIORITY);
		requestThread.start();
	}

	protected final void onResult(V result) {
		delegate.handleResult(result);
	}

	@SuppressWarnings("unchecked")
	protected final V fetch(Object param) {
		// The cast to T is unchecked, so an argument of another type only fails where the factory
		// uses it.
		return delegate.createRequest((T) param, proxy, host, product, token).send();
	}
}
