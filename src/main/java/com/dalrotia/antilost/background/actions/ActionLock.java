/*
 * Locks the phone in two steps: preAction stores the current date as the locking date in
 * preferences, then doAction hands off to LockInterface.lockScreen; SMSReceiver calls them in that
 * order.
 */
package com.dalrotia.antilost.background.actions;

import android.content.Context;

import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.LockInterface;
import com.dalrotia.antilost.utils.Util;

/**
 * 锁定本机
 */
public class ActionLock {
	private Context mContext;

	public ActionLock(Context context) {
		mContext = context;
	}

	// 记录锁屏日期
	public void preAction() {
		AntithiefPreference.setLockingDate(mContext, Util.getCurrentDate());
	}

	public void doAction() {
		LockInterface.lockScreen(mContext);
	}
}
