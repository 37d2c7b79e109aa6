// Stand-in for the maker's mp library (com.dalrotia.mp), not available to us: written from the app's calls.
package com.dalrotia.mp.api.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Set;

public class MpUtil {
	private static String mobileVersion = "";
	private static String packageName = "";
	private static String url = "";

	public static void setMobileVersion(String version) {
		mobileVersion = version;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static void setUrl(String u) {
		url = u;
	}

	public static String getMobileVersion() {
		return mobileVersion;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getUrl() {
		return url;
	}

	/** POSTs the name/value pairs form-encoded to url; the answer's text, or null when the server can't be reached. */
	public static String post(String url, String... params) {
		return post(url, Collections.<String>emptySet(), params);
	}

	/** As post, but the values of the names in encoded come form-encoded by the caller and are sent as given. */
	public static String post(String url, Set<String> encoded, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				String value = params[i + 1] == null ? "" : params[i + 1];
				body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(encoded.contains(params[i]) ? value : URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
