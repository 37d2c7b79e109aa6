// Stand-in for the maker's mp library (com.dalrotia.mp), not available to us: written from the app's calls.
package com.dalrotia.mp.api.view;

import android.content.Context;
import android.os.Build;

import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.util.MpUtil;

/** Reports the app's start (package, version, device) to MpUtil's URL; a failure is ignored. */
public class MpMessage {

	public static void onCreateMpStatic(Context context) {
		report(context, "static");
	}

	public static void onCreateMpDynamic(Context context) {
		report(context, "dynamic");
	}

	private static void report(Context context, final String type) {
		final String imei = MpApi.getAPI().getPhoneMd5Imei(context);
		final String url = MpUtil.getUrl();
		final String packageName = MpUtil.getPackageName();
		final String version = MpUtil.getMobileVersion();
		new Thread() {
			public void run() {
				MpUtil.post(url, "method", "report", "type", type, "packageName", packageName,
						"version", version, "device", Build.MODEL, "imei", imei);
			}
		}.start();
	}
}
