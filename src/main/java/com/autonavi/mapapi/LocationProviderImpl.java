/*
 * Describes a coarse-accuracy location provider that relies on cell and network data, needs no
 * satellite, costs nothing and reports no altitude, bearing or speed. meetsCriteria is consistent
 * with these answers, accepting only requests this provider can satisfy.
 */
package com.autonavi.mapapi;

import android.location.Criteria;
import android.location.LocationManager;

/**
 * 低精度定位的实现
 */
final class LocationProviderImpl extends LocationProviderProxy {

	protected LocationProviderImpl(LocationManager locationManager,
			String providerName) {
		super(locationManager, providerName);
	}

	@Override
	public final int getAccuracy() {
		return Criteria.ACCURACY_COARSE;
	}

	@Override
	public final String getName() {
		return "AutonaviCellLocationProvider";
	}

	@Override
	public final int getPowerRequirement() {
		return Criteria.POWER_MEDIUM;
	}

	@Override
	public final boolean hasMonetaryCost() {
		return false;
	}

	/**
	 * A null criteria accepts everything; otherwise any demand for altitude, bearing or speed
	 * fails, and accuracy must equal coarse exactly, so a criteria with no accuracy requirement is
	 * rejected as well.
	 */
	@Override
	public final boolean meetsCriteria(Criteria criteria) {
		if (criteria == null)
			return true;
		if (criteria.isAltitudeRequired())
			return false;
		if (criteria.isBearingRequired())
			return false;
		if (criteria.isSpeedRequired())
			return false;
		if (criteria.getAccuracy() != Criteria.ACCURACY_COARSE)
			return false;
		// The provider draws medium power, so a request for low power cannot be met; medium, high
		// or unspecified pass.
		if (criteria.getPowerRequirement() == Criteria.POWER_LOW)
			return false;
		return true;
	}

	@Override
	public final boolean requiresCell() {
		return true;
	}

	@Override
	public final boolean requiresNetwork() {
		return true;
	}

	@Override
	public final boolean requiresSatellite() {
		return false;
	}

	@Override
	public final boolean supportsAltitude() {
		return false;
	}

	@Override
	public final boolean supportsBearing() {
		return false;
	}

	@Override
	public final boolean supportsSpeed() {
		return false;
	}
}
