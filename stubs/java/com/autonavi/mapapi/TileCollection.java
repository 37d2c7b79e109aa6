// Stand-in for the map SDK's tile collection (com.autonavi.mapapi, not available to us): a synchronized list;
// add appends, insert appends only what is not held yet; iteration runs over a copy.
package com.autonavi.mapapi;

import java.util.ArrayList;
import java.util.Iterator;

class TileCollection<T> implements Iterable<T> {
	private ArrayList<T> items = new ArrayList<T>();

	public synchronized void add(T item) {
		items.add(item);
	}

	public synchronized void insert(T item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public synchronized void remove(T item) {
		items.remove(item);
	}

	public synchronized boolean contains(T item) {
		return items.contains(item);
	}

	public synchronized void clear() {
		items.clear();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		return new ArrayList<T>(items).iterator();
	}
}
