// Stand-in for the map SDK's MyLocationOverlay (com.autonavi.mapapi, not available to us): declared only,
// the app holds just a field of it.
package com.autonavi.mapapi;

public class MyLocationOverlay extends Overlay {
}
