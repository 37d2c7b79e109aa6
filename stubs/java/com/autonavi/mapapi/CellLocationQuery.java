// Stand-in for the map SDK's cell location query (com.autonavi.mapapi, not available to us): asks the SDK's
// server (ConfigableConst.host, none given here) where a cell is, answer "lat,lng", and hands the found
// location to the listener on the main thread.
package com.autonavi.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;

final class CellLocationQuery implements RequestFactory<PhoneStateManager.CellKey, PhoneStateManager.CacheEntry> {
	private Proxy proxy;
	private String apiKey;
	private String appVersion;
	private TransListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	CellLocationQuery(Proxy proxy, String apiKey, String appVersion, TransListener listener) {
		this.proxy = proxy;
		this.apiKey = apiKey;
		this.appVersion = appVersion;
		this.listener = listener;
	}

	void request(PhoneStateManager.CellKey cell) {
		new DelegatingRequest<PhoneStateManager.CellKey, PhoneStateManager.CacheEntry>(this, proxy,
				ConfigableConst.host, null, apiKey).execute(cell);
	}

	@Override
	public BaseRequest<PhoneStateManager.CellKey, PhoneStateManager.CacheEntry> createRequest(
			PhoneStateManager.CellKey cell, Proxy proxy, String host, String product, String token) {
		return new BaseRequest<PhoneStateManager.CellKey, PhoneStateManager.CacheEntry>(cell, proxy, host, product,
				token) {
			@Override
			protected String[] getParams() {
				return new String[] { buildParam("cell", task.toString()), buildParam("ver", appVersion) };
			}

			@Override
			protected Object parseResponse(DataInputStream reader) throws IOException {
				String[] parts = readText(reader).trim().split(",");
				Location location = new Location("AutonaviCellLocationProvider");
				location.setLatitude(Double.parseDouble(parts[0]));
				location.setLongitude(Double.parseDouble(parts[1]));
				location.setTime(System.currentTimeMillis());
				return new PhoneStateManager.CacheEntry(task, location);
			}
		};
	}

	@Override
	public void handleResult(final PhoneStateManager.CacheEntry entry) {
		if (entry != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onTransComplete(entry);
				}
			});
		}
	}
}
