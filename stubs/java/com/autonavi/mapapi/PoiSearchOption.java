// Stand-in for the map SDK's POI search request (com.autonavi.mapapi, not available to us): query and bound.
package com.autonavi.mapapi;

final class PoiSearchOption {
	PoiSearch.Query query;
	PoiSearch.SearchBound bound;

	PoiSearchOption(PoiSearch.Query query, PoiSearch.SearchBound bound) {
		this.query = query;
		this.bound = bound;
	}
}
