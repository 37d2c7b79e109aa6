// Stand-in for the map SDK's request base (com.autonavi.mapapi, not available to us): sends the subclass's
// parameters over HTTP to host + path and hands the answer stream to the subclass's parser. No server is given.
package com.autonavi.mapapi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

abstract class BaseRequest<T, V> {
	protected T task;
	protected T requestParam;
	protected String message;
	private Proxy proxy;
	private String host;
	private String path;
	private String key;

	BaseRequest(T task, Proxy proxy, String host, String path, String key) {
		this.task = task;
		this.requestParam = task;
		this.proxy = proxy;
		this.host = host;
		this.path = path;
		this.key = key;
	}

	protected abstract String[] getParams();

	// 0 sends the parameters in the URL (GET), otherwise in the body (POST).
	protected int getMethod() {
		return 1;
	}

	// Results per page asked of the server; 0 asks none.
	protected int getPageSize() {
		return 0;
	}

	// The answer's parser; a request whose answer is a point writes parsePoint instead.
	protected Object parseResponse(DataInputStream reader) throws IOException {
		return parsePoint(reader);
	}

	protected Object parsePoint(DataInputStream reader) throws IOException {
		return readText(reader);
	}

	// The parsed answer, or null when the request or its parsing failed.
	@SuppressWarnings("unchecked")
	public V send() {
		try {
			StringBuilder query = new StringBuilder();
			String[] params = getParams();
			if (params != null) {
				for (String param : params) {
					query.append(query.length() > 0 ? "&" : "").append(param);
				}
			}
			if (key != null) {
				query.append(query.length() > 0 ? "&" : "").append(buildParam("key", key));
			}
			if (getPageSize() > 0) {
				query.append(query.length() > 0 ? "&" : "").append(buildParam("pagesize", String.valueOf(getPageSize())));
			}
			String address = host + (path == null ? "" : path);
			if (getMethod() == 0) {
				address += (address.indexOf('?') < 0 ? "?" : "&") + query;
			}
			URL url = new URL(address);
			HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
			if (getMethod() != 0) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			DataInputStream reader = new DataInputStream(conn.getInputStream());
			try {
				return (V) parseResponse(reader);
			} finally {
				reader.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static String buildParam(String name, String value) {
		try {
			return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String formatParam(String name, String value) {
		return buildParam(name, value);
	}

	static int readInt(DataInputStream reader) throws IOException {
		return reader.readInt();
	}

	static byte readByte(DataInputStream reader) throws IOException {
		return reader.readByte();
	}

	static String readString(DataInputStream reader) throws IOException {
		return reader.readUTF();
	}

	// The rest of the stream as UTF-8 text.
	static String readText(DataInputStream reader) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = reader.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	// A point count, then each point as x and y.
	static GeoPoint[] readShapes(DataInputStream reader) throws IOException {
		GeoPoint[] shapes = new GeoPoint[readInt(reader)];
		for (int i = 0; i < shapes.length; i++) {
			int x = readInt(reader);
			shapes[i] = new GeoPoint(readInt(reader), x);
		}
		return shapes;
	}
}
