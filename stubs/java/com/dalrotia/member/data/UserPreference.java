// Stand-in for the maker's member library (com.dalrotia.member), not available to us: written from the app's calls.
// Keeps the logged-in member's data in the preferences file "member".
package com.dalrotia.member.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {
	private static final String PREFS = "member";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static String getPhoneNumber(Context context) {
		return prefs(context).getString("phone", "");
	}

	public static String getEmail(Context context) {
		return prefs(context).getString("email", "");
	}

	public static void setUsername(Context context, String value) {
		put(context, "username", value);
	}

	public static void setUserIntegral(Context context, String value) {
		put(context, "integral", value);
	}

	public static void setSessionId(Context context, String value) {
		put(context, "sessionid", value);
	}

	public static void setEmail(Context context, String value) {
		put(context, "email", value);
	}

	public static void setPhoneNumber(Context context, String value) {
		put(context, "phone", value);
	}
}
