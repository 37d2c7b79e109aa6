/*
 * Checks for a newer app version on a background thread. It sends the package, version, software
 * type, hashed IMEI and channel as query parameters to Constants.update_url, reads version= and
 * url= lines from the response, and compares the versions segment by segment as numbers. The
 * outcome is posted to the given handler, which either offers a download dialog or, for a manual
 * check, shows an informational message.
 */
package com.dalrotia.antilost.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.DownApp;
import com.dalrotia.antilost.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 软件升级：向升级服务查询最新版本，有新版本时提示下载
 */
public class Update {
	private static final String TAG = "Update";

	/**
	 * flag为1时(用户手动检查)，已是最新版本或无法连接服务器时也提示
	 */
	public static void checkVersion(Context context, final Activity activity, final Handler handler,
			final String packageName, final String version, final String softType, final int flag,
			final String md5Imei, final String channel) {
		new Thread() {
			@Override
			public void run() {
				String newVersion = null;
				String downUrl = "";
				boolean newer = false;
				try {
					// A base address without '?' gets '?' before the first parameter, and one that
					// already has a query gets '&'; each value is URL-encoded as UTF-8.
					String url = Constants.update_url + (Constants.update_url.indexOf('?') < 0 ? "?" : "&")
							+ "packageName=" + URLEncoder.encode(packageName, "UTF-8")
							+ "&version=" + URLEncoder.encode(version, "UTF-8")
							+ "&softType=" + URLEncoder.encode(softType, "UTF-8")
							+ "&imei=" + URLEncoder.encode(md5Imei, "UTF-8")
							+ "&channel=" + URLEncoder.encode(channel, "UTF-8");
					LogUtil.d(TAG, "check update " + url);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String line;
					// Lines other than version= and url= are ignored. If a key repeats, the last
					// value wins, and a missing version line leaves newVersion null.
					while ((line = in.readLine()) != null) {
						if (line.startsWith("version=")) {
							newVersion = line.substring("version=".length()).trim();
						} else if (line.startsWith("url=")) {
							downUrl = line.substring("url=".length()).trim();
						}
					}
					in.close();
					conn.disconnect();
					newer = isNewer(newVersion, version);
				} catch (Exception e) {
					LogUtil.d(TAG, "check update failed " + e.getMessage());
					newVersion = null;
				}
				final String serverVersion = newVersion;
				final String appUrl = downUrl;
				final boolean hasNew = newer;
				// The dialog and message are shown from the handler's thread rather than from this
				// worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (hasNew) {
							offerDownload(activity, handler, serverVersion, appUrl);
						} else if (flag == 1) {
							// A null server version, which comes from a failure or from a response
							// with no version line, selects the connection-error text.
							DownApp.info(activity, serverVersion == null ? "无法连接服务器，请检查网络" : "当前已是最新版本", null);
						}
					}
				});
			}
		}.start();
	}

	private static void offerDownload(final Activity activity, final Handler handler, String newVersion,
			final String downUrl) {
		new AlertDialog.Builder(activity).setIcon(R.drawable.operation).setTitle("通知")
				.setMessage("发现新版本" + newVersion + "，是否下载更新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownApp.installApp(downUrl, activity, handler);
					}
				}).setNegativeButton("取消", null).setCancelable(false).create().show();
	}

	// 按'.'逐段比较版本号
	private static boolean isNewer(String serverVersion, String version) {
		// A missing version from the server never counts as newer.
		if (serverVersion == null || serverVersion.equals("")) {
			return false;
		}
		String[] a = serverVersion.split("\\.");
		String[] b = version.split("\\.");
		// Missing segments count as 0, so 1.5 equals 1.5.0. Segments compare as integers, so 1.10
		// is newer than 1.5 because 10 > 5 at index 1.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
