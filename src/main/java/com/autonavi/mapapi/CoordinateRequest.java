/*
 * Builds a request carrying one planar point as cenx and ceny parameters, and parses the reply, a
 * comma-separated pair, back into a planar point.
 */
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.Locale;

final class CoordinateRequest extends BaseRequest {
	protected final Object parsePoint(DataInputStream inputStream)
			throws IOException {
		// Only the first two comma-separated fields are used. Fewer than two fields throws
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
		String[] parts = readText(inputStream).split(",");
		return new GeoPoint.PlanarPoint(Double.parseDouble(parts[0]),
				Double.parseDouble(parts[1]));
	}

	public CoordinateRequest(GeoPoint.PlanarPoint point, Proxy proxy,
			String host, String product, String token) {
		super(point, proxy, host, product, token);
	}

	protected final String[] getParams() {
		// Locale.US keeps a dot as the decimal separator on any device locale, and %f gives six
		// decimals, so 116.3 becomes 116.300000.
		return new String[] {
				formatParam("cenx", String.format(Locale.US, "%f", ((GeoPoint.PlanarPoint) task).x)),
				formatParam("ceny", String.format(Locale.US, "%f", ((GeoPoint.PlanarPoint) task).y)) };
	}

	protected final int getType() {
		return 2;
	}
}
