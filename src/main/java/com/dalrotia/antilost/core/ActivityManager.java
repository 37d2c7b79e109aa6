/*
 * Keeps a single Activity in a static field so that unregister can finish it and release the
 * reference; each register replaces the previous one.
 */
package com.dalrotia.antilost.core;

import android.app.Activity;

public class ActivityManager {
  private static Activity activity = null;

  public static void register(Activity a) {
    activity = a;
  }

  public static void unregister() {
    activity.finish();
    activity = null;
  }
}
