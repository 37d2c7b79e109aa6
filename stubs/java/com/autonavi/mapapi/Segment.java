// Stand-in for the map SDK's route Segment (com.autonavi.mapapi, not available to us): the route it belongs to.
package com.autonavi.mapapi;

public class Segment {
	protected Route mRoute;
}
