// Stand-in for the map SDK's internal overlay base (com.autonavi.mapapi, not available to us): an Overlay.
package com.autonavi.mapapi;

abstract class BasicOverlay extends Overlay {
}
