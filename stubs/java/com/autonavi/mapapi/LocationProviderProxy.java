// Stand-in for the map SDK's LocationProviderProxy (com.autonavi.mapapi, not available to us): a location
// provider's description, given by the subclass.
package com.autonavi.mapapi;

import android.location.Criteria;
import android.location.LocationManager;

abstract class LocationProviderProxy {
	protected LocationManager locationManager;
	protected String providerName;

	protected LocationProviderProxy(LocationManager locationManager, String providerName) {
		this.locationManager = locationManager;
		this.providerName = providerName;
	}

	public abstract int getAccuracy();

	public abstract String getName();

	public abstract int getPowerRequirement();

	public abstract boolean hasMonetaryCost();

	public abstract boolean meetsCriteria(Criteria criteria);

	public abstract boolean requiresCell();

	public abstract boolean requiresNetwork();

	public abstract boolean requiresSatellite();

	public abstract boolean supportsAltitude();

	public abstract boolean supportsBearing();

	public abstract boolean supportsSpeed();
}
