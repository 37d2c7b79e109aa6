/*
 * One-method callback that is handed the new boolean state when an enabled flag changes.
 */
package com.autonavi.mapapi;

interface EnableListener {
	public void onEnableChanged(boolean newState);
}
