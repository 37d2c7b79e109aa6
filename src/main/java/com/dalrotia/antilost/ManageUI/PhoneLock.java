/*
 * Sends a lock command by SMS to the phone named in the intent and waits up to a minute for a
 * reply. Tapping lock registers a receiver for the phoneLock broadcast, shows a progress dialog,
 * sends the command and starts a watcher thread. Replies arrive through LockReplyReceiver as
 * LOCK_OK or LOCK_FAILED messages to mHandler, which dismisses the dialog, reports the result and
 * unregisters the receiver. The volatile hasRet flag lets the main thread tell the watcher to stop
 * without posting LOCK_TIMEOUT.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;

public class PhoneLock extends RootMenuActivity {

	private TextView userPhoneTV;
	private TextView userPhoneNameTV;
	private Button lockBtn;
	private Button backBtn;
	private final int LOCK_OK = 1;
	private final int LOCK_FAILED = 2;
	private final int LOCK_TIMEOUT = 3;

	ProgressDialog waitSMSDialog = null;
	private Handler mHandler = null;
	private volatile boolean hasRet = false;
	/**
	 * Each tap creates a new receiver, handler and watcher thread, and resets hasRet so an earlier
	 * result does not end this wait. The command is "action", then the password passed through
	 * MD5.toMD5, then "lock".
	 */
	private final View.OnClickListener mLockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startReceiver();
			hasRet = false; // reset status
			String command;
			command = "action " + MD5.toMD5(password) + " lock";
			// loading
			final Resources res = PhoneLock.this.getResources();
			String title = res.getString(R.string.antilost_lock_dialog_title);
			String msg = res
					.getString(R.string.antilost_lock_dialog_message);
			waitSMSDialog = ProgressDialog.show(PhoneLock.this, title, msg,
					true);
			// send sms
			SMSSender.sendMessage(PhoneLock.this, phoneNumber, command);

			// wait for reply message and timeout

			mHandler = new Handler() {
				// On timeout the dialog is dismissed with only a short toast. Success and failure
				// both show an alert whose OK does nothing more.
				@Override
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case LOCK_FAILED:
							hasRet = true;
							waitSMSDialog.dismiss();
							showAlertDialog(
									res.getString(R.string.antilost_lock_title),
									res.getString(R.string.antilost_err_lock_failed));
							stopReceiver();
							break;
						case LOCK_OK:
							hasRet = true;
							waitSMSDialog.dismiss();
							showAlertDialog(
									res.getString(R.string.antilost_lock_title),
									res.getString(R.string.antilost_lock_success));
							stopReceiver();
							break;
						case LOCK_TIMEOUT:
							waitSMSDialog.dismiss();
							Toast.makeText(
									PhoneLock.this,
									res.getString(R.string.antilost_err_lock_timeout),
									Toast.LENGTH_SHORT).show();
							stopReceiver();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.handleMessage(msg);
				}
			};
			final Handler tmpHandler = PhoneLock.this.mHandler;
			// Polls once a second, so a result is noticed within about a second. After 60 seconds
			// it posts LOCK_TIMEOUT once and ends. Any exception, including an interrupt, ends the
			// thread silently.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						long startTime = System.currentTimeMillis();
						long timeout = DateUtils.MINUTE_IN_MILLIS;
						while (true) {
							Thread.sleep(DateUtils.SECOND_IN_MILLIS);
							if (hasRet)
								break;
							if (System.currentTimeMillis() - startTime >= timeout) {
								Message handleMsg = new Message();
								handleMsg.what = LOCK_TIMEOUT;
								tmpHandler.sendMessage(handleMsg);
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			};
			thread.start();
		}
	};
	private final View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_lock);
		getIntentData();

		// 绑定用户手机号码
		userPhoneTV = (TextView) findViewById(R.id.userPhoneTV);
		userPhoneTV.setText(phoneNumber);

		// Fills the name label only when a non-empty phone_name came in; otherwise the layout's
		// own text stays.
		if (phoneName != null && !phoneName.equals("")) {
			userPhoneNameTV = (TextView) findViewById(R.id.userPhoneNameTextView);
			userPhoneNameTV.setText(phoneName);

		}

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mBackListener);
		lockBtn = (Button) findViewById(R.id.phoneLockBtn);
		lockBtn.setOnClickListener(mLockListener);

	}

	private void showAlertDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.antilost_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	private String userName;
	private String userId;
	private String phoneNumber;
	private String realPhoneNumber;
	private String password;
	private String phoneName;

	/**
	 * Reads every extra, but only phone, password and phone_name are used in this class. If the
	 * intent has no extras, getExtras returns null and onCreate fails here.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		userName = bundle.getString("username");
		userId = bundle.getString("userid");
		phoneNumber = bundle.getString("phone");
		realPhoneNumber = bundle.getString("realphone");
		password = bundle.getString("password");
		phoneName = bundle.getString("phone_name");

	}

	private void startReceiver() {
		try {
			LogUtil.d(TAG, "startReceiver()");
			IntentFilter filter;
			filter = new IntentFilter("phoneLock");
			mReplyReceiver = new LockReplyReceiver();
			this.registerReceiver(mReplyReceiver, filter);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Must be paired with startReceiver. Clearing the field lets onDestroy skip unregistering.
	 */
	private void stopReceiver() {
		LogUtil.d(TAG, "stopReceiver()");
		this.unregisterReceiver(mReplyReceiver);
		mReplyReceiver = null;
	}

	@Override
	protected void onDestroy() {
		// Tells a running watcher thread to stop before the activity goes away.
		hasRet = true;
		if (mReplyReceiver != null) {
			stopReceiver();
		}
		super.onDestroy();
	}

	private static final String TAG = "PhoneLock";
	LockReplyReceiver mReplyReceiver;

	public class LockReplyReceiver extends BroadcastReceiver {

		private static final String TAG = "LockReplyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any reply other than exactly "reply lock failed", after trimming, is treated as
				// success. A missing reply extra throws and is only printed, so no message is
				// posted and the wait ends by timeout.
				String msg = intent.getExtras().getString("reply");
				LogUtil.d(TAG, "get replay" + msg);
				if (msg.trim().equals("reply lock failed")) {
					Message handleMsg = new Message();
					handleMsg.what = LOCK_FAILED;
					mHandler.sendMessage(handleMsg);
				} else {
					Message handleMsg = new Message();
					handleMsg.what = LOCK_OK;
					mHandler.sendMessage(handleMsg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
