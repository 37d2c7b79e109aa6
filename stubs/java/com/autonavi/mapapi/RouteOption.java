// Stand-in for the map SDK's route query (com.autonavi.mapapi, not available to us): start, end, offset and mode.
package com.autonavi.mapapi;

final class RouteOption {
	FromAndTo fromAndTo;
	int mode;

	RouteOption(FromAndTo fromAndTo, int mode) {
		this.fromAndTo = fromAndTo;
		this.mode = mode;
	}

	static final class FromAndTo {
		GeoPoint from;
		GeoPoint to;
		int offset;

		FromAndTo(GeoPoint from, GeoPoint to, int offset) {
			this.from = from;
			this.to = to;
			this.offset = offset;
		}
	}
}
