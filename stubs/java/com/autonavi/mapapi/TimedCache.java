// Stand-in for the map SDK's timed cache (com.autonavi.mapapi, not available to us): keeps each value with
// the time it was put (CoordinateConverter.currentTime) and drops those older than the lifetime.
package com.autonavi.mapapi;

import java.util.Iterator;
import java.util.LinkedHashMap;

final class TimedCache<K, V> {
	private long lifetime;
	private boolean renewOnGet;
	private byte maxSize;
	private LinkedHashMap<K, Entry<V>> entries = new LinkedHashMap<K, Entry<V>>();

	// maxSize 0: no limit; otherwise the oldest put goes when full.
	TimedCache(long lifetime, boolean renewOnGet, byte maxSize) {
		this.lifetime = lifetime;
		this.renewOnGet = renewOnGet;
		this.maxSize = maxSize;
	}

	synchronized void put(K key, V value) {
		entries.remove(key);
		if (maxSize > 0 && entries.size() >= maxSize) {
			entries.remove(entries.keySet().iterator().next());
		}
		entries.put(key, new Entry<V>(value));
	}

	synchronized V get(K key) {
		Entry<V> entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (renewOnGet) {
			entry.time = CoordinateConverter.currentTime();
		}
		return entry.value;
	}

	// 0 when the key is not held.
	synchronized long getTime(K key) {
		Entry<V> entry = entries.get(key);
		return entry == null ? 0 : entry.time;
	}

	synchronized void remove(K key) {
		entries.remove(key);
	}

	synchronized void clear() {
		entries.clear();
	}

	synchronized void evictExpired() {
		long now = CoordinateConverter.currentTime();
		Iterator<Entry<V>> it = entries.values().iterator();
		while (it.hasNext()) {
			if (now - it.next().time > lifetime) {
				it.remove();
			}
		}
	}

	private static final class Entry<V> {
		V value;
		long time = CoordinateConverter.currentTime();

		Entry(V value) {
			this.value = value;
		}
	}
}
