// Stand-in for the map SDK's MapActivity (com.autonavi.mapapi, not available to us): a plain Activity
// that hosts a MapView, written from the app's use.
package com.autonavi.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
