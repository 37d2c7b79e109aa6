/*
 * Reads a binary route reply into a list of Route objects and builds the query parameters for a
 * route search. The reply gives start and target names and points, then each route with its
 * segments; subclasses decide how segments are read and how a finished route is adjusted. Every
 * route gets the shared place names, and every segment gets a back-reference to its route.
 */
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

abstract class RouteRequest extends BaseRequest {
	private String startPlace;
	private String targetPlace;
	protected GeoPoint startPoint;
	protected GeoPoint targetPoint;

	@Override
	protected final Object parseResponse(DataInputStream reader)
			throws IOException {
		ArrayList<Route> list = new ArrayList<Route>();
		this.startPlace = readString(reader);
		this.startPoint = readGeoPoint(reader);
		this.targetPlace = readString(reader);
		this.targetPoint = readGeoPoint(reader);

		// Route count; a zero or negative count yields an empty list.
		int i = readInt(reader);
		while (i-- > 0) {
			// Each route record is preceded by an int that is read and discarded to keep the
			// stream aligned.
			readInt(reader);
			Route route = readRoute(reader);
			route.mStartPlace = this.startPlace;
			route.mTargetPlace = this.targetPlace;
			list.add(route);
		}
		return list;
	}

	private Route readRoute(DataInputStream reader) throws IOException {
		int i = readInt(reader);
		// A second header int after the segment count is read and dropped.
		readInt(reader);
		// Subclasses may override createRoute to consume route-level fields, which must come
		// before the segments in the stream.
		Route route = createRoute(reader);

		LinkedList<Segment> segs = new LinkedList<Segment>();
		while (i-- > 0) {
			// Each segment is likewise prefixed by an int that is skipped.
			readInt(reader);
			segs.add(readSegment(reader));
		}

		route.mSegs = segs;

		// Back-references are set after postProcess so they cover whatever list route.mSegs holds
		// by then.
		postProcess(route);

		for (Segment seg : route.mSegs)
			seg.mRoute = route;

		return route;
	}

	protected Route createRoute(DataInputStream reader) throws IOException {
		return new Route(((RouteOption) requestParam).mode);
	}

	protected abstract void postProcess(Route route);

	protected abstract Segment readSegment(DataInputStream reader)
			throws IOException;

	protected static GeoPoint readGeoPoint(DataInputStream reader)
			throws IOException {
		int x = readInt(reader);
		int y = readInt(reader);

		// The stream gives x before y, while the constructor takes y first.
		return new GeoPoint(y, x);
	}

	protected static GeoPoint[] readGeoPoints(DataInputStream reader)
			throws IOException {
		int size = readInt(reader);
		// A negative count is treated as corrupt data instead of silently giving an empty array.
		if (size < 0)
			throw new IOException("invalid point count: " + size);

		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < size; ++i) {
			points.add(readGeoPoint(reader));
		}

		return points.toArray(new GeoPoint[points.size()]);
	}

	public RouteRequest(RouteOption routeOption, Proxy proxy, String host,
			String file) {
		super(routeOption, proxy, host, file, null);
	}

	@Override
	protected final String[] getParams() {
		// Coordinates are stored as micro-degrees, converted to degrees and printed with Locale.US
		// so the decimal point is always a dot; "%f" gives six decimals. "off" and "method" are
		// plain integers from the route option.
		return new String[] {
				buildParam("sx", String.format(Locale.US,
						"%f",
						CoordinateConverter.toDegrees(((RouteOption) requestParam).fromAndTo.from
								.getLongitudeE6()))),
				buildParam("sy", String.format(Locale.US,
						"%f",
						CoordinateConverter.toDegrees(((RouteOption) requestParam).fromAndTo.from
								.getLatitudeE6()))),
				buildParam("ex", String.format(Locale.US,
						"%f",
						CoordinateConverter.toDegrees(((RouteOption) requestParam).fromAndTo.to
								.getLongitudeE6()))),
				buildParam("ey", String.format(Locale.US,
						"%f",
						CoordinateConverter.toDegrees(((RouteOption) requestParam).fromAndTo.to
								.getLatitudeE6()))),
				buildParam("off", String.format("%d", ((RouteOption) requestParam).fromAndTo.offset)),
				buildParam("method", String.format("%d", ((RouteOption) requestParam).mode)) };
	}
}
