/*
 * Runs a one-shot location lookup on a worker thread and reports each stage back through a Handler
 * to three optional listeners. getLocation starts the thread, which posts a connect message, then
 * calls getLocations, and finally posts either the result map or the caught exception.
 * getLocations picks a provider with getBestProvider, registers the static locationListener for a
 * short time and reads the last known fix. LocationHandler passes each message to whichever
 * listener is set, on the thread whose Looper the handler was bound to when this object was built.
 * The listener fields are read only when each message is handled, so a listener set later misses
 * earlier stages.
 */
package com.dalrotia.antilost.background.actions.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.mapapi.GeoPoint;

import java.util.HashMap;

public class LocationAsync {
  /**
   * Message codes used as the what value of each posted Message and matched in
   * LocationHandler.handleMessage.
   */
  private static final int LOCATION_CONNECT = 0;
  private static final int LOCATION_COMPLETE = 1;
  private static final int LOCATION_ERROR = -1;
  private OnLocationConnectListener mOnLocationConnectListener;
  private OnLocationCompleteListener mOnLocationCompleteListener;
  private OnLocationErrorListener mOnLocationErrorListener;
  /**
   * Created during field initialization with the no-argument Handler constructor, so it binds to
   * the Looper of the thread that constructs LocationAsync. That thread must have a Looper, and
   * every listener callback runs on it.
   */
  LocationHandler mHandler = new LocationHandler(this);

  /**
   * Returns at once; maxCount bounds how many times getBestProvider asks for a provider. Messages
   * arrive in the order connect, then either complete or error.
   */
  public void getLocation(final Context context, final int maxCount) {
    new Thread(new Runnable() {
      public void run() {
        try {
          // Gives this worker thread a Looper, because requestLocationUpdates with a bare listener
          // needs one on the calling thread; without it that call throws and the error path is
          // taken.
          Looper.prepare();
          LocationAsync.this.sendMessage(LOCATION_CONNECT);
          HashMap<String, String> result = LocationAsync.this.getLocations(context, maxCount);
          LocationAsync.this.sendMessage(LOCATION_COMPLETE, result);
        } catch (Exception e) {
          // Any exception from getLocations becomes the message object that
          // OnLocationErrorListener receives.
          LocationAsync.this.sendMessage(LOCATION_ERROR, e);
        }
      }
    }).start();
  }

  /**
   * Queues the message on the handler; obj becomes msg.obj and is read back in handleMessage.
   */
  private void sendMessage(int what, Object obj) {
    Message msg = this.mHandler.obtainMessage(what, obj);
    this.mHandler.sendMessage(msg);
  }

  private void sendMessage(int what) {
    Message msg = this.mHandler.obtainMessage(what);
    this.mHandler.sendMessage(msg);
  }

  public void setmOnLocationConnectListener(OnLocationConnectListener mOnLocationConnectListener) {
    this.mOnLocationConnectListener = mOnLocationConnectListener;
  }

  public void setmOnLocationCompleteListener(OnLocationCompleteListener mOnLocationCompleteListener) {
    this.mOnLocationCompleteListener = mOnLocationCompleteListener;
  }

  public void setmOnLocationErrorListener(OnLocationErrorListener mOnLocationErrorListener) {
    this.mOnLocationErrorListener = mOnLocationErrorListener;
  }

  /**
   * Asks for the best enabled provider that matches coarse, low-power, no-cost criteria, retrying
   * while the answer is null. With counts 5, i passes the test for 0 through 4, giving at most
   * five calls; a count of zero or less makes no call and returns null. context is not used.
   */
  private String getBestProvider(Context context, LocationManager locationManager, int counts) {
    int i = 0;
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    criteria.setBearingRequired(false);
    criteria.setAltitudeRequired(false);
    criteria.setCostAllowed(false);
    criteria.setSpeedRequired(false);
    String provider = null;
    while ((provider == null) && (i++ < counts)) {
      provider = locationManager.getBestProvider(criteria, true);
    }
    return provider;
  }

  /**
   * On success the map holds lat and lng as micro-degree integers in string form; otherwise it
   * holds only flag set to "0". When no fix is known, it waits one second and reads once more.
   */
  private HashMap<String, String> getLocations(Context context, int maxCount) {
    HashMap<String,String> result = new HashMap();

    String provider = null;
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    provider = getBestProvider(context, locationManager, maxCount);
    if (provider == null) {
      result.put("flag", "0");
    }
    else {
      locationManager.requestLocationUpdates(provider, 60000L, 0.0F, locationListener);
      Location loc = locationManager.getLastKnownLocation(provider);
      if (loc != null) {
        // Scales by 1e6 and truncates: a latitude of 31.2304 becomes 31230400, stored as
        // "31230400". Values up to 180 degrees fit in an int.
        result.put("lat", Integer.toString((int)(loc.getLatitude() * 1000000.0D)));
        result.put("lng", Integer.toString((int)(loc.getLongitude() * 1000000.0D)));
      }
      else {
        try {
          // One pause of one second on the worker thread, giving the provider a chance to record a
          // fix before the second read.
          Thread.sleep(1000L);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
        loc = locationManager.getLastKnownLocation(provider);
        if (loc != null) {
          result.put("lat", Integer.toString((int)(loc.getLatitude() * 1000000.0D)));
          result.put("lng", Integer.toString((int)(loc.getLongitude() * 1000000.0D)));
        }
        else {
          result.put("flag", "0");
        }
      }
      // Runs on both the fix and no-fix branches, so the listener is removed whenever a provider
      // was found.
      locationManager.removeUpdates(locationListener);
    }

    return result;
  }
  /**
   * Static, so one object is shared by every instance; getLocations registers and removes this
   * same listener.
   */
  public static final LocationListener locationListener = new LocationListener()
  {
    public void onLocationChanged(Location location) {
      if (location != null)
        new GeoPoint((int)(location.getLatitude() * 1000000.0D), (int)(location.getLongitude() * 1000000.0D));
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
  };

  /**
   * mLocation is the object passed as the first argument to each listener; the field initializer
   * sets it to the enclosing instance.
   */
  private class LocationHandler extends Handler {
    private LocationAsync mLocation;

    private LocationHandler(LocationAsync location) {
      this.mLocation = location;
    }

    /**
     * A null listener means that stage is skipped without notice. For errors msg.obj is cast to
     * Exception; for completion the result map is passed on unchanged.
     */
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case LOCATION_ERROR:
        if (LocationAsync.this.mOnLocationErrorListener != null)
          LocationAsync.this.mOnLocationErrorListener.onLocationError(this.mLocation, (Exception)msg.obj);
        break;
      case LOCATION_CONNECT:
        if (LocationAsync.this.mOnLocationConnectListener != null)
          LocationAsync.this.mOnLocationConnectListener.onLocationConnect(this.mLocation);
        break;
      case LOCATION_COMPLETE:
        if (LocationAsync.this.mOnLocationCompleteListener != null)
          LocationAsync.this.mOnLocationCompleteListener.onLocationComplete(this.mLocation, msg.obj);
        break;
      }
    }
  }
}
