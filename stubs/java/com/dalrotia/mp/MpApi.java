// Stand-in for the maker's mp library (com.dalrotia.mp), not available to us: written from the app's calls.
// It talks to the member server with form-encoded POSTs and reads its key=value lines
// (the server stand-in is com.dalrotia.server.MemberServer).
package com.dalrotia.mp;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.mp.api.util.MpUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MpApi {
	/** Preferences file of the config values from the server (keys config_ip, config_phonenumber). */
	public static final String PREFS = "mp_config";

	private static final MpApi API = new MpApi();

	private String userInfoUrl;
	private String antiLostUrl;
	private String serverConfigUrl;

	public static class LoginResponse {
		public String error;
		public String email;
		public String sesssionid;
		public String userIntegral;
		public String phoneNumber;
	}

	public static class RegisterResponse {
		public String error;
		public String ypId;
	}

	public static MpApi getAPI() {
		return API;
	}

	public void setUserInfoURL(String url) {
		userInfoUrl = url;
	}

	public void setAntiLostUrl(String url) {
		antiLostUrl = url;
	}

	public void setServerConfigURL(String url) {
		serverConfigUrl = url;
	}

	public String getPhoneMd5Imei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		return MD5.toMD5(id == null ? "" : id);
	}

	public String getValue(String key, Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Fetches the config, stores its values for getValue; the server's code (2003 on success), -1 when unreachable. */
	public int getConfig(Context context) {
		Map<String, String> answer = call(serverConfigUrl, "method", "getConfig", "imei", getPhoneMd5Imei(context));
		if (answer == null)
			return -1;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> e : answer.entrySet())
			if (!e.getKey().equals("code"))
				editor.putString(e.getKey(), e.getValue());
		editor.commit();
		return toInt(answer.get("code"));
	}

	public LoginResponse userLogin(String name, String password, String packageName, String version, String md5Imei,
			String channel) {
		Map<String, String> answer = call(userInfoUrl, "method", "login", "name", name, "password", password,
				"packageName", packageName, "version", version, "imei", md5Imei, "channel", channel);
		if (answer == null)
			return null;
		LoginResponse r = new LoginResponse();
		r.error = answer.get("code");
		r.email = answer.get("email");
		r.sesssionid = answer.get("sessionid");
		r.userIntegral = answer.get("integral");
		r.phoneNumber = answer.get("phone");
		return r;
	}

	public String checkUserName(String name, String md5Imei) {
		return code(call(userInfoUrl, "method", "checkUserName", "name", name, "imei", md5Imei));
	}

	public RegisterResponse userRegister(String name, String password, String phone, String email, String md5Imei,
			String packageName, String version, String channel) {
		Map<String, String> answer = call(userInfoUrl, "method", "register", "name", name, "password", password,
				"phone", phone, "email", email, "imei", md5Imei, "packageName", packageName, "version", version,
				"channel", channel);
		if (answer == null)
			return null;
		RegisterResponse r = new RegisterResponse();
		r.error = answer.get("code");
		r.ypId = answer.get("ypid");
		return r;
	}

	public String userRegisterRetry(String name, String password, String phone, String email, String md5Imei) {
		return code(call(userInfoUrl, "method", "registerRetry", "name", name, "password", password, "phone", phone,
				"email", email, "imei", md5Imei));
	}

	public String submitChannelID(String md5Imei, String version, String channel) {
		return code(call(userInfoUrl, "method", "submitChannelID", "imei", md5Imei, "version", version, "channel",
				channel));
	}

	/** The caller form-encodes content and contact itself: they are sent as given. */
	public String submitFeedBack(String packageName, String md5Imei, String content, String contact) {
		return code(call(userInfoUrl, new HashSet<String>(Arrays.asList("content", "contact")), "method", "feedback",
				"packageName", packageName, "imei", md5Imei, "content", content, "contact", contact));
	}

	/** 1 when the server bound the email to this phone, -1 when unreachable. */
	public int bindEmail(Context context, String email) {
		return toInt(code(call(antiLostUrl, "method", "bindEmail", "imei", getPhoneMd5Imei(context), "email", email)));
	}

	/** 1 when the server mailed the text to this phone's bound email, -1 when unreachable. */
	public int forgetAntiLostPassword(Context context, String text) {
		return toInt(code(call(antiLostUrl, "method", "forgetPassword", "imei", getPhoneMd5Imei(context), "text",
				text)));
	}

	private static Map<String, String> call(String url, String... params) {
		return call(url, Collections.<String>emptySet(), params);
	}

	private static Map<String, String> call(String url, Set<String> encoded, String... params) {
		String text = url == null ? null : MpUtil.post(url, encoded, params);
		if (text == null)
			return null;
		Map<String, String> answer = new HashMap<String, String>();
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				answer.put(line.substring(0, eq), line.substring(eq + 1).trim());
		}
		return answer;
	}

	private static String code(Map<String, String> answer) {
		return answer == null ? null : answer.get("code");
	}

	private static int toInt(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
