/*
 * Blocking work queue shared by worker threads. replaceAll swaps in a new list of items, and take
 * blocks on a semaphore until items exist, then removes up to count from the front. The semaphore
 * never holds more than one permit. That permit is handed on after each drain while items remain,
 * so waiting takers wake one after another.
 */
package com.autonavi.mapapi;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

final class WaitableList<T> {
	private LinkedList<T> items;
	private final Semaphore semaphore;

	public WaitableList() {
		items = new LinkedList<T>();
		semaphore = new Semaphore(0, false);
	}

	/**
	 * Items still waiting from the previous list are discarded.
	 */
	public final synchronized void replaceAll(List<T> list) {
		items.clear();
		items.addAll(list);
		signal();
	}

	private void signal() {
		// A permit is released only while items remain and none is left, so takers wait once the
		// list is drained.
		if (items.size() != 0 && semaphore.availablePermits() == 0) {
			semaphore.release();
		}
	}

	public final ArrayList<T> take(int count) {
		try {
			// An interrupt skips the wait, and drain may then return an empty list.
			semaphore.acquire();
		} catch (InterruptedException e) {
		}
		return drain(count);
	}

	private synchronized ArrayList<T> drain(int count) {
		ArrayList<T> result;
		// With 7 items and count 3, three are removed and four remain, so signal releases a permit
		// for the next taker.
		int size = items.size() > count ? count : items.size();
		result = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			result.add(items.get(0));
			items.removeFirst();
		}
		signal();
		return result;
	}
}
