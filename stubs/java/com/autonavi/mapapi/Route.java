// Stand-in for the map SDK's Route (com.autonavi.mapapi, not available to us): one route's mode, places and
// segments as the route requests fill them.
package com.autonavi.mapapi;

import java.util.List;

final class Route {
	int mode;
	String mStartPlace;
	String mTargetPlace;
	List<Segment> mSegs;

	Route(int mode) {
		this.mode = mode;
	}
}
