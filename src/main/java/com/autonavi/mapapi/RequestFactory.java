/*
 * Builds a request for a task from the given connection settings, and receives that request's
 * result.
 */
package com.autonavi.mapapi;

import java.net.Proxy;

interface RequestFactory<T, V> {
	BaseRequest<T, V> createRequest(T task, Proxy proxy, String host,
			String product, String token);

	void handleResult(V result);
}
