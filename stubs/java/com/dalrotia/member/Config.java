// Stand-in for the maker's member library (com.dalrotia.member), not available to us: written from the app's calls.
package com.dalrotia.member;

public class Config {
	private static boolean logined = false;

	public static void setLogined(boolean value) {
		logined = value;
	}
}
