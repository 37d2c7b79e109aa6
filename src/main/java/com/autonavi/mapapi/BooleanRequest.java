/*
 * Parses a reply made of an optional message string followed by one flag byte, and yields the flag
 * as a Boolean.
 */
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;

final class BooleanRequest extends BaseRequest {
	public BooleanRequest(Object param, Proxy proxy, String host,
			String product, String token) {
		super(param, proxy, host, product, token);
	}

	@Override
	protected final Object parseResponse(DataInputStream reader) throws IOException {
		String text = readString(reader);
		if (!CoordinateConverter.isEmpty(text))
			message = text;
		// Only a byte of exactly 1 gives true; 0 and every other value give false.
		return readByte(reader) == 1;
	}

	@Override
	protected final String[] getParams() {
		return null;
	}

	@Override
	protected final int getMethod() {
		return 0;
	}

}
