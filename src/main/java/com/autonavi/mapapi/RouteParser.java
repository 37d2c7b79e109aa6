/*
 * Reads drive or walk route segments from a binary stream, then moves each segment's turn action
 * onto the segment that follows it.
 */
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;

abstract class RouteParser extends RouteRequest {
	public RouteParser(RouteOption routeOption, Proxy proxy, String host,
			String file) {
		super(routeOption, proxy, host, file);
	}

	protected final Segment readSegment(DataInputStream inputStream) throws IOException {
		// The fields are read in stream order: road name, length, action code, action description,
		// then shapes.
		DriveWalkSegment segment = new DriveWalkSegment();
		segment.mRoadName = readString(inputStream);
		segment.mLength = readInt(inputStream);
		// The action code is one unsigned byte, and it becomes -1 at end of stream.
		segment.mActionCode = inputStream.read();
		segment.mActionDes = readString(inputStream);
		segment.mShapes = readShapes(inputStream);
		return segment;
	}

	// Each segment takes over the action of the segment before it; the first has none.
	protected final void postProcess(Route route) {
		// The loop runs backwards so each segment copies its predecessor's action before that
		// predecessor is overwritten. With segments A, B and C, C gets B's action and B gets A's.
		for (int i = route.mSegs.size() - 1; i > 0; i--) {
			DriveWalkSegment segment = (DriveWalkSegment) route.mSegs.get(i);
			DriveWalkSegment previous = (DriveWalkSegment) route.mSegs
					.get(i - 1);
			segment.mActionCode = previous.mActionCode;
			segment.mActionDes = previous.mActionDes;
		}
		// An empty segment list throws IndexOutOfBoundsException here.
		DriveWalkSegment first = (DriveWalkSegment) route.mSegs.get(0);
		first.mActionCode = -1;
		first.mActionDes = "";
	}

}
