// Stand-in for the map SDK's download log record (com.autonavi.mapapi, not available to us).
package com.autonavi.mapapi;

final class DownloadRecord {
	String url;
	int type;
	long startTime;
	int duration;
	int towerIndex;
}
