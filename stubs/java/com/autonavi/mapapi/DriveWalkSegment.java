// Stand-in for the map SDK's drive/walk route segment (com.autonavi.mapapi, not available to us): the fields
// RouteParser reads into it.
package com.autonavi.mapapi;

class DriveWalkSegment extends Segment {
	String mRoadName;
	int mLength;
	int mActionCode;
	String mActionDes;
	GeoPoint[] mShapes;
}
