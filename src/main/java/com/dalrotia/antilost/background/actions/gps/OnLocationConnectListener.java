/*
 * Callback fired when the LocationAsync worker thread starts a lookup.
 */
package com.dalrotia.antilost.background.actions.gps;

public interface OnLocationConnectListener {
  public void onLocationConnect(LocationAsync location);
}
