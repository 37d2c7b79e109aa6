// Stand-in for the map SDK's RouteOverlay (com.autonavi.mapapi, not available to us): declared only, as
// RouteOverlayBase holds one; it draws nothing.
package com.autonavi.mapapi;

class RouteOverlay extends Overlay {
}
