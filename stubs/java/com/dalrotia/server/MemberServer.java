// Stand-in for the maker's member server (management/*.do), which we can't reach: a small in-memory HTTP server
// written from what the app and the mp stand-in (com.dalrotia.mp.MpApi) ask. Requests carry form-encoded
// parameters (query and/or body); answers are text/plain key=value lines (sendMail.do: the bare code line).
package com.dalrotia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MemberServer {
	private final HttpServer server;
	private boolean proxy;
	private int lastYpId;
	private final String configPhoneNumber = "10657500000";
	private final Map<String, String> latestVersions = new HashMap<String, String>();
	private final Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> channelIds = new LinkedHashMap<String, String>();
	private final Map<String, String> boundEmails = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	private MemberServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static MemberServer start() throws IOException {
		MemberServer s = new MemberServer();
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Lets the app's fixed http hosts reach this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		proxy = true;
	}

	public void stop() {
		server.stop(0);
		if (proxy) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public synchronized void setLatestVersion(String pkg, String version) {
		latestVersions.put(pkg, version);
	}

	/** name -> password, phone, email, imei, ypid. */
	public synchronized Map<String, Map<String, String>> members() {
		return new LinkedHashMap<String, Map<String, String>>(members);
	}

	/** md5Imei -> channel id. */
	public synchronized Map<String, String> channelIds() {
		return new LinkedHashMap<String, String>(channelIds);
	}

	/** Feedbacks as received: packageName, imei, content, contact. */
	public synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	/** Mails it would have sent: to, subject, text. */
	public synchronized List<Map<String, String>> mails() {
		return new ArrayList<Map<String, String>>(mails);
	}

	/** Start reports as received: type, packageName, version, device, imei. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(reports);
	}

	public String configPhoneNumber() {
		return configPhoneNumber;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(read(ex.getRequestBody()), "UTF-8"), p);
		String answer;
		if (path.endsWith(".apk"))
			answer = "APK " + path;
		else
			answer = answer(path, p);
		int status = answer == null ? 404 : 200;
		byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String answer(String path, Map<String, String> p) {
		String method = p.get("method");
		String name = p.get("name");
		String imei = p.get("imei");
		Map<String, String> member = name == null ? null : members.get(name);
		if ("/management/sendMail.do".equals(path) && "send".equals(method)) {
			mail(p.get("usermail"), p.get("subject"), p.get("messagecomment"));
			return "1001";
		}
		if ("checkUserName".equals(method))
			return "code=" + (member == null ? "2002" : "2001");
		if ("register".equals(method)) {
			if (member != null)
				return "code=2001";
			for (Map<String, String> m : members.values())
				if (m.get("imei").equals(imei))
					return "code=2002";
			return "code=2003\nypid=" + addMember(p);
		}
		if ("registerRetry".equals(method)) {
			if (member != null && !member.get("imei").equals(imei))
				return "code=8001";
			members.values().removeIf(m -> m.get("imei").equals(imei));
			addMember(p);
			return "code=8002";
		}
		if ("login".equals(method)) {
			if (member == null || !member.get("password").equals(p.get("password")))
				return "code=1001";
			return "code=1002\nemail=" + member.get("email") + "\nsessionid=" + UUID.randomUUID() + "\nintegral="
					+ member.get("integral") + "\nphone=" + member.get("phone");
		}
		if ("submitChannelID".equals(method)) {
			channelIds.put(imei, p.get("channel"));
			return "code=1002";
		}
		if ("feedback".equals(method)) {
			feedbacks.add(pick(p, "packageName", "imei", "content", "contact"));
			return "code=2001";
		}
		if ("bindEmail".equals(method)) {
			if (p.get("email") == null || p.get("email").isEmpty())
				return "code=0";
			boundEmails.put(imei, p.get("email"));
			return "code=1";
		}
		if ("forgetPassword".equals(method)) {
			if (!boundEmails.containsKey(imei))
				return "code=0";
			mail(boundEmails.get(imei), "找回密码", p.get("text"));
			return "code=1";
		}
		if ("getConfig".equals(method))
			return "code=2003\nconfig_ip=" + url() + "\nconfig_phonenumber=" + configPhoneNumber;
		if ("report".equals(method)) {
			reports.add(pick(p, "type", "packageName", "version", "device", "imei"));
			return "code=1";
		}
		if ("getBbSoftUpdate".equals(method) || (method == null && p.containsKey("packageName"))) {
			String pkg = p.get("packageName");
			String v = latestVersions.get(pkg);
			return "version=" + (v == null ? "" : v) + "\nurl=" + url() + "/download/" + pkg + ".apk";
		}
		return null;
	}

	private String addMember(Map<String, String> p) {
		Map<String, String> m = pick(p, "password", "phone", "email", "imei");
		m.put("integral", "0");
		m.put("ypid", String.valueOf(++lastYpId));
		members.put(p.get("name"), m);
		return m.get("ypid");
	}

	private void mail(String to, String subject, String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("to", to);
		m.put("subject", subject);
		m.put("text", text);
		mails.add(m);
	}

	private static Map<String, String> pick(Map<String, String> p, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys)
			m.put(k, p.get(k) == null ? "" : p.get(k));
		return m;
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}
}
