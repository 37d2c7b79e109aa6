/*
 * Segment subclass holding one bus ride: the line name, its terminal stations, and the ordered
 * names and positions of the stops passed.
 */
package com.autonavi.mapapi;

public class BusSegment extends Segment {
	protected String mLine, mFirstStation, mLastStation;
	protected String[] mPassStopName;
	protected GeoPoint[] mPassStopPos;

	protected int getStopNumber() {
		return mPassStopPos.length;
	}

	public String getLineName() {
		return mLine;
	}

	public String getFirstStationName() {
		return mFirstStation;
	}

	public String getLastStationName() {
		return mLastStation;
	}

	/**
	 * The boarding and alighting stops are the first and last pass-stop names, so an empty
	 * mPassStopName array makes both getters throw.
	 */
	public String getOnStationName() {
		return mPassStopName[0];
	}

	public String getOffStationName() {
		return mPassStopName[mPassStopName.length - 1];
	}

}
