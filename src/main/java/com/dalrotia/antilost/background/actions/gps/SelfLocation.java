/*
 * Wraps LocationAsync for callers that want only latitude and longitude strings. startLocate
 * creates a fresh LocationAsync, registers this object for all three callbacks and allows up to
 * five provider lookups. Completion or error is then turned into one NotifyLocationInfo call with
 * LOCATION_SUCCESS or LOCATION_FAILD. A NotifyLocationInfo must be set before a result arrives,
 * because the callbacks call it directly.
 */
package com.dalrotia.antilost.background.actions.gps;

import android.content.Context;

import java.util.HashMap;

public class SelfLocation
  implements OnLocationConnectListener, OnLocationCompleteListener, OnLocationErrorListener
{
  private Context context;
  private LocationAsync mLocationAsync;
  /**
   * Two slots, latitude then longitude in micro-degrees. The same array is passed on every
   * success, and the next result overwrites it.
   */
  private String[] locationString = null;
  private NotifyLocationInfo mNotifyLocationInfo = null;

  public SelfLocation(Context context)
  {
    this.context = context;
    this.locationString = new String[2];
    this.locationString[0] = null;
    this.locationString[1] = null;
  }

  public void setNotifyLocationInfo(NotifyLocationInfo info)
  {
    this.mNotifyLocationInfo = info;
  }

  /**
   * Each call builds a new LocationAsync and therefore a new Handler, so it must run on a thread
   * with a Looper; the callbacks return on that thread.
   */
  public void startLocate()
  {
    this.mLocationAsync = new LocationAsync();
    this.mLocationAsync.setmOnLocationConnectListener(this);
    this.mLocationAsync.setmOnLocationCompleteListener(this);
    this.mLocationAsync.setmOnLocationErrorListener(this);
    this.mLocationAsync.getLocation(this.context, 5);
  }

  public void onLocationConnect(LocationAsync location)
  {
  }

  public void onLocationComplete(LocationAsync location, Object result)
  {
    HashMap<String, String> loc = (HashMap)result;
    try
    {
      // A failure map holds only flag, so get returns null and toString throws; the catch reports
      // this as LOCATION_FAILD.
      this.locationString[0] = loc.get("lat").toString();
      this.locationString[1] = loc.get("lng").toString();
      if (this.mLocationAsync != null)
        this.mNotifyLocationInfo.LocationInfo(NotifyLocationInfo.LoactionStatus.LOCATION_SUCCESS, this.locationString);
    }
    catch (Exception e)
    {
      if (this.mLocationAsync != null)
        this.mNotifyLocationInfo.LocationInfo(NotifyLocationInfo.LoactionStatus.LOCATION_FAILD, null);
    }
  }

  /**
   * Any exception in the lookup becomes LOCATION_FAILD with null values; the exception itself is
   * not passed on.
   */
  public void onLocationError(LocationAsync location, Exception error)
  {
    if (this.mLocationAsync != null)
      this.mNotifyLocationInfo.LocationInfo(NotifyLocationInfo.LoactionStatus.LOCATION_FAILD, null);
  }
}
