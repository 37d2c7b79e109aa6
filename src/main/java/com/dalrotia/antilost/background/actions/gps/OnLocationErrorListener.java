/*
 * Callback that receives the exception thrown during a LocationAsync lookup.
 */
package com.dalrotia.antilost.background.actions.gps;

public interface OnLocationErrorListener {
  public void onLocationError(LocationAsync location, Exception error);
}
