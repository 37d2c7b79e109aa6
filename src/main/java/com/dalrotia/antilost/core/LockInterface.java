/*
 * Starts and ends the phone lock. Locking sets the locked preference, starts one shared
 * LockScreenTask timer and opens the LockScreen activity. Unlocking clears the preference, stops
 * and drops that timer, refreshes the stored SIM IMSI and closes the activity. It also launches a
 * helper executable, copying it out of the app assets first when the first launch fails.
 */
package com.dalrotia.antilost.core;

import android.content.Context;
import android.content.Intent;

import com.dalrotia.antilost.background.LockScreenTask;
import com.dalrotia.antilost.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;

public class LockInterface {
	private static final String TAG = "LockInterface";
	
	/**
	 * Shared across calls and non-null only between a lock and the next unlock, so repeated locks
	 * reuse one timer instead of starting another.
	 */
	private static LockScreenTask gLockScreenTask = null;

	public static final void lockScreen(Context c) {
		if (!AntithiefPreference.isAntithiefEnabled(c))
			return;

		// 设置Preference
		AntithiefPreference.setPhoneLocked(c, true);
		
		if(gLockScreenTask == null) {
			gLockScreenTask = new LockScreenTask(c);
			gLockScreenTask.startTimer();
		}

		Intent i = new Intent(c, LockScreen.class);
		// Android requires a new task when an activity is started from a context that is not an
		// activity, such as a service or receiver.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static final void unlockScreen(Context c) {
		LogUtil.d(TAG, "unlockScreen");
		
		// 设置Preference
		AntithiefPreference.setPhoneLocked(c, false);
		
		if(gLockScreenTask != null) {
			gLockScreenTask.stopTimer();
			gLockScreenTask = null;
		}
		
		String imsi = AntithiefPreference.getSimIMSI(c);
		// The saved IMSI is refreshed only when one is already stored and is non-empty.
		if (null != imsi && !imsi.equals("")) {
			AntithiefPreference.storeSimIMSI(c);
		}

		// 关闭LockScreen界面

		if (LockScreen.getLockScreen() != null) {
			LogUtil.d(TAG, "LockScreen.getLockScreen().finish();LockScreen.getLockScreen().finish();LockScreen.getLockScreen().finish();LockScreen.getLockScreen().finish();");
			LockScreen.getLockScreen().finish();
		}
	}
	
	public static final void runLogWatch(final Context c) {
		try {
			LogUtil.d(TAG, "start run Log watch");
			Runtime.getRuntime().exec("/data/data/com.dalrotia.antilost/logwatchd");
		} catch (Exception e1) {
			LogUtil.d(TAG, "catch exception");
			// 程序不存在时先从assets中拷贝出来再运行
			Thread t = new Thread(){
				@Override
				public void run() {
					try {
						// Runs only after the first exec throws. It copies the asset in 1024-byte
						// chunks, makes it executable with chmod 700, then waits one second before
						// retrying, because exec returns without waiting for chmod to finish.
						InputStream is = c.getResources().getAssets().open("logwatchd");  
						FileOutputStream f = new FileOutputStream("/data/data/com.dalrotia.antilost/logwatchd");
						byte[] buf = new byte[1024];
						int count = is.read(buf, 0, 1024);
						while (count != -1) {
							f.write(buf, 0, count);
							count = is.read(buf);
						}

						is.close();
						f.close();
						
						Runtime.getRuntime().exec("chmod 700 /data/data/com.dalrotia.antilost/logwatchd"); 
						try {
							Thread.sleep(1000);
							Runtime.getRuntime().exec("/data/data/com.dalrotia.antilost/logwatchd");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}
	public static final void stopLogWatch(final Context c) {
		try {
			LogUtil.d(TAG, "exec pkill logwatchd");
			// Any failure is swallowed, so stopping never throws to the caller.
			Runtime.getRuntime().exec("pkill logwatchd");

		} catch (Exception e) {
			
		}
	}

}
