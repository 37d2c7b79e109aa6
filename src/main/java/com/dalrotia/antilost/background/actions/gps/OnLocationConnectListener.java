package com.dalrotia.antilost.background.actions.gps;

public abstract interface OnLocationConnectListener {
  public abstract void onLocationConnect(LocationAsync location);
}
