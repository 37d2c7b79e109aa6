package com.dalrotia.antilost.background.actions.gps;

public abstract interface NotifyLocationInfo {
  public abstract void LocationInfo(LoactionStatus status, String[] values);

  public static enum LoactionStatus {
    LOCATION_SUCCESS, LOCATION_FAILD;
  }
}
