// Stand-in for the map SDK's constants (com.autonavi.mapapi, not available to us): its bitmaps, the
// refresher's interval and its server (none given here).
package com.autonavi.mapapi;

import android.graphics.Bitmap;

final class ConfigableConst {
	enum ENUM_ID {
		enomap
	}

	// One per ENUM_ID, in its order; enomap is the blank 128-pixel tile shown until a tile loads.
	static final Bitmap[] bitmaps = { Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565) };

	// Milliseconds.
	static final long refreshInterval = 200L;

	static String host;
}
