/*
 * RouteParser subclass that passes every constructor argument straight up and reports a page size
 * of eight.
 */
package com.autonavi.mapapi;

import java.net.Proxy;

final class BusRouteTask extends RouteParser {
	public BusRouteTask(RouteOption option, Proxy proxy, String host,
			String file) {
		super(option, proxy, host, file);
	}

	@Override
	protected final int getPageSize() {
		return 8;
	}
}
