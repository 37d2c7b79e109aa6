// Stand-in for the map SDK's download log batch (com.autonavi.mapapi, not available to us): cells and records.
package com.autonavi.mapapi;

import java.util.LinkedList;

final class LogParam {
	LinkedList<PhoneStateManager.CellKey> cells;
	LinkedList<DownloadRecord> records;

	LogParam(LinkedList<PhoneStateManager.CellKey> cells, LinkedList<DownloadRecord> records) {
		this.cells = cells;
		this.records = records;
	}
}
