/*
 * Passes device location fixes through a server-side coordinate conversion before handing them on.
 * Android callbacks put the newest fix into the loader queue, replacing any older one. loadBatch
 * sends the first fix as a CoordinateRequest and overwrites its longitude and latitude with the
 * returned point. deliverResult keeps the result as the last location and forwards it to the
 * registered listener. Updates are requested only while a listener is set; pause and resume drop
 * and request them again.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.net.Proxy;
import java.util.ArrayList;

final class LocationModule extends AsyncLoader implements LocationListener {

	protected final int getPriority() {
		return Thread.MIN_PRIORITY;
	}

	protected final int getThreadCount() {
		return 1;
	}

	private LocationListener listener = null;
	private Location lastLocation = null;

	private LocationManagerProxy locationManager;
	private Criteria criteria = new Criteria();

	@Override
	protected final Object loadBatch(ArrayList items, Proxy proxy) {
		// Only the first fix of the batch is converted, and onLocationChanged always queues
		// exactly one.
		Location location = (Location) items.get(0);
		// x carries longitude and y latitude, the same order used when the reply is written back
		// below.
		CoordinateRequest request = new CoordinateRequest(
				new GeoPoint.PlanarPoint(location.getLongitude(), location.getLatitude()), proxy,
				mediator.services.getHost(), mediator.services.getProduct(), mediator.services.getToken());
		GeoPoint.PlanarPoint point = (GeoPoint.PlanarPoint) request.send();
		// If send returns null, the fix is returned with its device coordinates unchanged.
		if (point != null) {
			location.setLongitude(point.x);
			location.setLatitude(point.y);
		}
		return location;
	}

	@Override
	protected final void deliverResult(Object result) {
		Location location = (Location) result;
		if (location != null) {
			// A null result is ignored, so getLastLocation keeps the previous fix.
			lastLocation = location;
			if (listener != null) {
				listener.onLocationChanged(lastLocation);
			}
		}
	}

	public LocationModule(Mediator mediator, Context context, String apiKey) {
		super(mediator, context);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		locationManager = new LocationManagerProxy(context, apiKey);
	}

	public final boolean startListening(LocationListener listener) {
		// Existing updates are removed first, so a second call does not register this module
		// twice.
		removeUpdates();
		this.listener = listener;
		return requestUpdates();
	}

	public final void stopListening() {
		removeUpdates();
		listener = null;
	}

	public final void resume() {
		requestUpdates();
	}

	public final void pause() {
		removeUpdates();
	}

	public final Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * Updates are only ever requested while a listener is set, so with no listener there is
	 * nothing to remove. Errors from the manager are swallowed.
	 */
	private void removeUpdates() {
		if (listener != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (Exception ignored) {
			}
		}
	}

	private boolean requestUpdates() {
		boolean result;
		if (listener != null) {
			try {
				// Picks the best enabled provider for fine accuracy and medium power without
				// altitude or bearing. If none matches, it asks again with no criteria.
				String locationProvider = locationManager.getBestProvider(
						criteria, true);
				String provider = locationProvider == null ? locationManager
						.getBestProvider(null, true) : locationProvider;
				// Asks for updates no more often than every 10000 ms and 5 m of movement. Any
				// failure here makes the method return false.
				locationManager.requestLocationUpdates(provider, 10000L, 5f,
						this);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	public final void onLocationChanged(Location location) {
		if (listener != null && location != null) {
			ArrayList<Location> list = new ArrayList<Location>();
			list.add(location);
			// replaceAll discards any fix still waiting, so a slow conversion only ever works on
			// the newest location.
			queue.replaceAll(list);
		}
	}

	/**
	 * This and the other provider and status callbacks are forwarded unchanged, and only while a
	 * listener is set.
	 */
	public final void onProviderDisabled(String provider) {
		if (listener != null) {
			listener.onProviderDisabled(provider);
		}
	}

	public final void onProviderEnabled(String provider) {
		if (listener != null) {
			listener.onProviderEnabled(provider);
		}
	}

	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
		if (listener != null) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
