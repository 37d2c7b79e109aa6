/*
 * In-memory key for one tile row; matches compares line, column and zoom but not id.
 */
package com.autonavi.mapapi;

final class TileEntry {
	int id;
	int line;
	int column;
	int zoom;
	
	public TileEntry() {
		this.id = 0;
		this.line = 0;
		this.column = 0;
		this.zoom = 0;
	}
	
	public final boolean matches(int line, int column, int zoom) {
		return this.line == line && this.column == column && this.zoom == zoom;
	}
}
