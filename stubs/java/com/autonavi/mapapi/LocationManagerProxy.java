// Stand-in for the map SDK's LocationManagerProxy (com.autonavi.mapapi, not available to us): passes the
// calls on to the platform LocationManager.
package com.autonavi.mapapi;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

final class LocationManagerProxy {
	private LocationManager manager;

	LocationManagerProxy(Context context, String apiKey) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// A null criteria asks for any provider.
	String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return manager.getBestProvider(criteria == null ? new Criteria() : criteria, enabledOnly);
	}

	void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		manager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
	}
}
