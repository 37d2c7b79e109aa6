/*
 * Callback that receives the result map when LocationAsync finishes a lookup.
 */
package com.dalrotia.antilost.background.actions.gps;

public interface OnLocationCompleteListener {
  public void onLocationComplete(LocationAsync location, Object result);
}
