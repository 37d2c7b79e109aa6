/*
 * Callback interface that receives a PhoneStateManager.CacheEntry when it is invoked.
 */
package com.autonavi.mapapi;

interface TransListener {
	void onTransComplete(PhoneStateManager.CacheEntry entry);
}
