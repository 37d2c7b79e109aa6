package com.dalrotia.antilost.background.actions.gps;

public abstract interface OnLocationErrorListener {
  public abstract void onLocationError(LocationAsync location, Exception error);
}
