/*
 * Callback giving the status of a SelfLocation lookup with its latitude and longitude strings.
 */
package com.dalrotia.antilost.background.actions.gps;

public interface NotifyLocationInfo {
  public void LocationInfo(LoactionStatus status, String[] values);

  public static enum LoactionStatus {
    LOCATION_SUCCESS, LOCATION_FAILD;
  }
}
