// Stand-in for the map SDK's PoiSearch (com.autonavi.mapapi, not available to us): only its Query and
// SearchBound, which PoiSearchTask reads.
package com.autonavi.mapapi;

final class PoiSearch {
	static final class Query {
		private String queryString;
		private String category;
		private String city;

		Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		String getQueryString() {
			return queryString;
		}

		String getCategory() {
			return category;
		}

		String getCity() {
			return city;
		}
	}

	static final class SearchBound {
		private GeoPoint lowerLeft;
		private GeoPoint upperRight;

		SearchBound(GeoPoint lowerLeft, GeoPoint upperRight) {
			this.lowerLeft = lowerLeft;
			this.upperRight = upperRight;
		}

		GeoPoint getLowerLeft() {
			return lowerLeft;
		}

		GeoPoint getUpperRight() {
			return upperRight;
		}
	}
}
