// Stand-in for the map SDK's PoiItem (com.autonavi.mapapi, not available to us): one point of interest as
// PoiSearchTask fills it.
package com.autonavi.mapapi;

final class PoiItem {
	private String id;
	private GeoPoint point;
	private String title;
	private String snippet;
	private String adCode;
	private String tel;
	private String typeCode;
	private String typeDes;

	PoiItem(String id, GeoPoint point, String title, String snippet) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	void setTel(String tel) {
		this.tel = tel;
	}

	void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}
}
