package com.dalrotia.antilost.background.actions.gps;

public abstract interface OnLocationCompleteListener {
  public abstract void onLocationComplete(LocationAsync location, Object obj);
}
