// Stand-in for the map SDK's CoordinateConverter (com.autonavi.mapapi, not available to us): plain
// degree/E6 conversions, time and network helpers the SDK files call.
package com.autonavi.mapapi;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

final class CoordinateConverter {
	static int toE6(double degrees) {
		return (int) Math.round(degrees * 1000000.0);
	}

	static double fromE6(int e6) {
		return e6 / 1000000.0;
	}

	static double toDegrees(int e6) {
		return fromE6(e6);
	}

	static int toFixedPoint(double degrees) {
		return toE6(degrees);
	}

	static double fromFixedPoint(int value) {
		return fromE6(value);
	}

	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	static long currentTime() {
		return System.currentTimeMillis();
	}

	// The device's HTTP proxy, or null to connect directly.
	@SuppressWarnings("deprecation")
	static Proxy getNetworkConfig(Context context) {
		String host = android.net.Proxy.getHost(context);
		if (isEmpty(host)) {
			return null;
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, android.net.Proxy.getPort(context)));
	}
}
