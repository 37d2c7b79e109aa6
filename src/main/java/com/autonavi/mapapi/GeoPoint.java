/*
 * Holds a point both as latitude and longitude in millionths of a degree and as integer Mercator
 * pixel coordinates at one fixed scale. The projection always uses the tables at index MaxDyeZoom.
 * updatePixels derives the pixel pair from the degree pair, and setPoint with isGrid runs the
 * inverse first, so every constructor except the four-value one leaves both pairs in step.
 * Equality and hashing use only the pixel pair.
 */
package com.autonavi.mapapi;

// 表示地理坐标系上的点
public class GeoPoint {
	static final int EquatorLong = 40076000;
	static final int MaxDyeZoom = 17;

	// 地图坐标转经纬度投影转换表
	static final double[] PixelsPerLonDegree ={
		   0.7111111111111111,
		   1.4222222222222223,
		   2.8444444444444446,
		   5.688888888888889,
		   11.377777777777778,
		   22.755555555555556,
		   45.51111111111111,
		   91.02222222222223,
		   182.04444444444445,
		   364.0888888888889,
		   728.1777777777778,
		   1456.3555555555556,
		   2912.711111111111,
		   5825.422222222222,
		   11650.844444444445,
		   23301.68888888889,
		   46603.37777777778,
		   93206.75555555556,
		};
	/**
	 * Each entry here and in the longitude table is double the one before, one per zoom level from
	 * 0 to 17.
	 */
	static final double[] PixelsPerLatRadian ={ 
		   40.74366543152521,
		   81.48733086305042,
		   162.97466172610083,
		   325.94932345220167,
		   651.8986469044033,
		   1303.7972938088067,
		   2607.5945876176133,
		   5215.189175235227,
		   10430.378350470453,
		   20860.756700940907,
		   41721.51340188181,
		   83443.02680376363,
		   166886.05360752725,
		   333772.1072150545,
		   667544.214430109,
		   1.335088428860218E06,
		   2.670176857720436E06,
		   5.340353715440872E06, 
		};
	/**
	 * Pixel position of longitude 0 and latitude 0 at each level, also doubling, for example
	 * 16777216 on both axes at level 17.
	 */
	static final PixelOrigin[] BitmapOrigo = {
		new PixelOrigin(128, 128),
		new PixelOrigin(256, 256),
		new PixelOrigin(512, 512),
		new PixelOrigin(1024, 1024),
		new PixelOrigin(2048, 2048),
		new PixelOrigin(4096, 4096),
		new PixelOrigin(8192, 8192),
		new PixelOrigin(16384, 16384),
		new PixelOrigin(32768, 32768),
		new PixelOrigin(65536, 65536),
		new PixelOrigin(131072, 131072),
		new PixelOrigin(262144, 262144),
		new PixelOrigin(524288, 524288),
		new PixelOrigin(1048576, 1048576),
		new PixelOrigin(2097152, 2097152),
		new PixelOrigin(4194304, 4194304),
		new PixelOrigin(8388608, 8388608),
		new PixelOrigin(16777216, 16777216),
	};
	private int latitudeE6;
	private int longitudeE6;
	private int latitudeAutoNavi;
	private int longitudeAutoNavi;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.setPoint(latitudeE6, longitudeE6, false);
	}
	
	/**
	 * Stores all four values as given, with no projection, so the caller must pass a matching
	 * pair; Copy relies on this to duplicate a point without recomputing.
	 */
	GeoPoint(int latitudeAutoNavi, int longitudeAutoNavi, int latitudeE6, int longitudeE6) {
		this.latitudeAutoNavi = latitudeAutoNavi;
		this.longitudeAutoNavi = longitudeAutoNavi;
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
	
	GeoPoint(int latitude, int longitude, boolean isGrid) {
		this.setPoint(latitude, longitude, isGrid);
	}

	private void setPoint(int lat, int lon, boolean isGrid) {
		if (!isGrid) {
			latitudeE6 = lat;
			longitudeE6 = lon;
			this.updatePixels();
		} else {
			latitudeAutoNavi = lat;
			longitudeAutoNavi = lon;
			
			// 换算成经纬度
			double dLon = (longitudeAutoNavi - BitmapOrigo[MaxDyeZoom].x) / PixelsPerLonDegree[MaxDyeZoom];
			// Inverse projection: x minus the origin, divided by pixels per degree, gives
			// longitude, and 2·atan(exp(-(y - origin)/scale)) - π/2, turned into degrees, gives
			// latitude.
			double exp = Math.exp((latitudeAutoNavi - BitmapOrigo[MaxDyeZoom].y) / -PixelsPerLatRadian[MaxDyeZoom]);
			double dLat = (Math.atan(exp) * 2 - Math.PI / 2) * 57.29577951308232;

			longitudeE6 = CoordinateConverter.toE6(dLon);
			latitudeE6 = CoordinateConverter.toE6(dLat);
			// The grid fields are then recomputed from the E6 values, so the stored grid pair is
			// the round-trip result rather than the raw arguments.
			this.updatePixels();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final GeoPoint other = (GeoPoint) obj;
		// Points with equal pixel coordinates are equal even if their E6 values differ; the
		// getClass check means a subclass instance never equals a plain GeoPoint.
		return (this.latitudeAutoNavi == other.latitudeAutoNavi) && (this.longitudeAutoNavi == other.longitudeAutoNavi);
	}

	@Override
	public int hashCode() {
		return (this.latitudeAutoNavi * 7) + (this.longitudeAutoNavi * 0xB);
	}

	@Override
	public String toString() {
		return this.latitudeE6 + "," + this.longitudeE6;
	}

	/**
	 * 获取经度
	 * 
	 * @return int 经度的1E6坐标
	 */
	public int getLongitudeE6() {
		return this.longitudeE6;
	}

	/**
	 * 获取纬度
	 * 
	 * @return int 纬度的1E6坐标
	 */
	public int getLatitudeE6() {
		return this.latitudeE6;
	}
	
	int getLatitudeAutoNavi() {
		return this.latitudeAutoNavi;
	}

	int getLongitudeAutoNavi() {
		return this.longitudeAutoNavi;
	}
	
	int getLatInZoom(int nLevel) {
		// Divides the stored value by 2 to the power 18 - nLevel with an arithmetic shift: nLevel
		// 18 returns it unchanged, 17 halves it, 16 quarters it.
		return this.latitudeAutoNavi >> (18 - nLevel);
	}

	int getLonInZoom(int nLevel) {
		return this.longitudeAutoNavi >> (18 - nLevel);
	}
	
	GeoPoint Copy(){
		return new GeoPoint(latitudeAutoNavi, longitudeAutoNavi, latitudeE6, longitudeE6);
	}
	
	String getLonLatAddr(){
		StringBuilder builder = new StringBuilder();
		builder.append(CoordinateConverter.fromE6(latitudeE6));
		builder.append(',');
		builder.append(CoordinateConverter.fromE6(longitudeE6));
		return builder.toString();
	}
	
	private void updatePixels() {
		/* 经纬度 */
		double dLon = CoordinateConverter.fromE6(longitudeE6);
		double dLat = CoordinateConverter.fromE6(latitudeE6);
		
		/* 经度投影 */
		dLon = BitmapOrigo[MaxDyeZoom].x + dLon * PixelsPerLonDegree[MaxDyeZoom];
		// Example: longitude 0 maps to 16777216 and longitude 180 to 16777216 + 180 × 93206.7556 =
		// 33554432.
		longitudeAutoNavi = (int) Math.round(dLon);

		/* 纬度投影 */
		dLat *= 0.017453292519943295;
		// Converted to radians; the Mercator value 0.5·ln((1 + sin φ)/(1 - sin φ)) is negated
		// below, so pixel y grows southward.
		double exp = Math.sin(dLat);
		// Clamping the sine to ±0.999 keeps the logarithm finite at the poles, so latitude 90
		// gives a bounded y.
		if (exp < -0.999) {
			exp = -0.999;
		}
		if (exp > 0.999) {
			exp = 0.999;
		}

		// Example: latitude 0 gives sin 0 and ln 1 = 0, so y equals the origin 16777216.
		dLat = BitmapOrigo[MaxDyeZoom].y + 0.5 * -PixelsPerLatRadian[MaxDyeZoom] * Math.log((1 + exp) / (1 - exp));
		latitudeAutoNavi = (int) Math.round(dLat);
	}

	static final class PixelOrigin {
		int x, y;
		
		public PixelOrigin(int x, int y) { 
			this.x = x; 
			this.y = y; 
		} 
	}
	
	static final class PlanarPoint {
		double x, y;
		
		public PlanarPoint(double x, double y) { 
			this.x = x; 
			this.y = y; 
		} 
	} 
}
