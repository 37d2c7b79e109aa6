/*
 * While preferences mark the phone as locked, this polls every 3 seconds on the main looper and
 * restarts the LockScreen activity when none exists or it is finishing. startTimer begins the
 * cycle and stopTimer ends it.
 */
package com.dalrotia.antilost.background;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.LockScreen;
import com.dalrotia.antilost.utils.LogUtil;

/**
 * 锁屏期间定时检查锁屏界面，不在显示时重新打开
 */
public class LockScreenTask {
	private static final String TAG = "LockScreenTask";
	private static final long PERIOD = 3000L;

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			if (AntithiefPreference.isPhoneLocked(mContext)) {
				LockScreen lockScreen = LockScreen.getLockScreen();
				if (lockScreen == null || lockScreen.isFinishing()) {
					LogUtil.d(TAG, "bring LockScreen back");
					Intent i = new Intent(mContext, LockScreen.class);
					// A start from the application context has no task to join, so NEW_TASK is
					// required.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
			// The check is rescheduled whether or not the phone is locked, so polling continues
			// until stopTimer removes it.
			mHandler.postDelayed(this, PERIOD);
		}
	};

	public LockScreenTask(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call starts another chain of the same Runnable; removeCallbacks in stopTimer drops
	 * every pending post of it.
	 */
	public void startTimer() {
		mHandler.postDelayed(mCheck, PERIOD);
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mCheck);
	}
}
