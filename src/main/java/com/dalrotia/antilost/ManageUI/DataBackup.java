/*
 * Sends an SMS command to the number passed in the starting intent, asking that phone to back up
 * the checked data kinds, then waits for a reply. The command reads "action", the MD5 of the
 * password, "backup", and then the selected item names. A receiver for the "remotebackup"
 * broadcast turns the reply into BACKUP_OK or BACKUP_FAILED messages on mHandler. Meanwhile a
 * polling thread posts BACKUP_TIMEOUT if no result arrives within a minute. The volatile hasRet
 * flag is shared between the UI thread and the polling thread.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;

public class DataBackup extends RootMenuActivity {

	private static final String TAG = "DataBackup";
	private static final int BACKUP_FAILED = 0;
	private static final int BACKUP_OK = 1;
	private static final int BACKUP_TIMEOUT = 2;


	private DataBackupReplyReceiver mReplyReceiver;
	private TextView userPhoneTextView;
	private TextView userPhoneNameTextView;
	private Button backupBtn;
	private Button backBtn;
	private CheckBox contactChk;
	private CheckBox dialhistoryChk;
	private CheckBox smsChk;
	private CheckBox mmsChk;

	private String phoneNumber;
	private String realPhoneNumber;
	private String phoneName;

	private String password;

	private String userId;

	private String userName;

	private final OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_backup);
		userPhoneTextView= (TextView) findViewById(R.id.userPhoneTextView);
		userPhoneNameTextView = (TextView) findViewById(R.id.userPhoneNameTextView);
		// getIntentData must run before phoneNumber is shown below.
		getIntentData();
		setControls();
		if (phoneName != null && !phoneName.equals("")) {
			userPhoneNameTextView = (TextView) findViewById(R.id.userPhoneNameTextView);
			userPhoneNameTextView.setText(phoneName);
		}
		userPhoneTextView.setText(phoneNumber);

	}

	private void setControls() {
		contactChk = (CheckBox) this.findViewById(R.id.contactChk);
		dialhistoryChk = (CheckBox) this.findViewById(R.id.dialhistoryChk);
		smsChk = (CheckBox) this.findViewById(R.id.smsChk);
		mmsChk = (CheckBox) this.findViewById(R.id.mmsChk);

		backupBtn = (Button) findViewById(R.id.backupBtn);
		backupBtn.setOnClickListener(mBackupListener);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mBackListener);
	}

	private final OnClickListener mBackupListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resetting the flag keeps a result from an earlier click from ending this wait.
			hasRet = false;
			
			String out = "action " + MD5.toMD5(password) + " backup";
			String operation = buildCommand();
			LogUtil.d(TAG, "Command Body is " + operation);
			// buildCommand never returns null; it returns empty when no box is checked.
			if (operation == null || operation.equals("")) {
				Toast.makeText(
						DataBackup.this,
						getResources().getString(
								R.string.antilost_err_no_choose_operation),
						Toast.LENGTH_LONG).show();
				return;
			}
			// The receiver is registered before the SMS goes out, so a fast reply is still caught.
			startReceiver();
			out = out + operation;
			// The log line leaves out the password hash.
			LogUtil.d(TAG, "Final Command is action <hidden> backup" + operation);
			SMSSender.sendMessage(DataBackup.this, phoneNumber, out);

			final Resources res = getResources();
			String titleStr = res
					.getString(R.string.antilost_backup_dialog_title);
			String msgStr = res
					.getString(R.string.antilost_backup_dialog_message);
			waitSMSDialog = ProgressDialog.show(DataBackup.this, titleStr,
					msgStr, true);

			// A new handler is built on each click, and the receiver posts to whatever mHandler
			// holds at reply time.
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case BACKUP_OK:
							// Setting hasRet makes the polling thread exit at its next one-second
							// check.
							DataBackup.this.hasRet = true;
							waitSMSDialog.dismiss();
							showAlertDialog(
									res.getString(R.string.antilost_data_backup_status_dialog_title),
									res.getString(R.string.antilost_data_backup_success));
							stopReceiver();
							break;
						case BACKUP_FAILED:
							DataBackup.this.hasRet = true;
							waitSMSDialog.dismiss();
							showAlertDialog(
									res.getString(R.string.antilost_data_backup_status_dialog_title),
									res.getString(R.string.antilost_data_backup_failed));
							stopReceiver();
							break;
						// On timeout hasRet stays false, but the thread has already left its loop.
						case BACKUP_TIMEOUT:
							waitSMSDialog.dismiss();
							Toast.makeText(DataBackup.this,
									res.getString(R.string.antilost_err_data_backup_timeout),
									Toast.LENGTH_SHORT).show();
							stopReceiver();
							break;

						}
					} catch (Exception e) {
						

					}
					super.handleMessage(msg);
				}
			};

			// The thread keeps its own reference, so its timeout goes to this click's handler even
			// if mHandler is replaced later.
			final Handler tmpHandler = mHandler;

			new Thread() {

				@Override
				public void run() {
					try {
						long startTime = System.currentTimeMillis();
						long waitSms = DateUtils.MINUTE_IN_MILLIS;
						// Sleeps one second, then checks for a result, then checks elapsed time.
						// With no reply, the elapsed time reaches 60000 ms after about 60 rounds
						// and a timeout is posted.
						while (true) {
							Thread.sleep(DateUtils.SECOND_IN_MILLIS);
							if (hasRet) {
								break;
							}
							if (System.currentTimeMillis() - startTime >= waitSms) { // timeout
								Message msg = new Message();
								msg.what = BACKUP_TIMEOUT;
								tmpHandler.sendMessage(msg);
								break;
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}

	};

	private volatile boolean hasRet = false;
	
	ProgressDialog waitSMSDialog = null;
	private Handler mHandler = null;

	/**
	 * Each checked box adds a space and its name. For example, contacts plus SMS give " contact
	 * sms", so the full text is "action <hash> backup contact sms".
	 */
	private String buildCommand() {
		StringBuffer sb = new StringBuffer();
		if (contactChk.isChecked()) {
			sb.append(" ");
			sb.append("contact");
		}
		if (dialhistoryChk.isChecked()) {
			sb.append(" ");
			sb.append("dialhistory");
		}
		if (smsChk.isChecked()) {
			sb.append(" ");
			sb.append("sms");
		}
		if (mmsChk.isChecked()) {
			sb.append(" ");
			sb.append("mms");
		}

		return sb.toString();
	}

	private void showAlertDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.antilost_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Expects extras holding "phone" and "password"; with no extras, getExtras returns null and
	 * the next line throws.
	 */
	private void getIntentData() {
		final Intent intent = getIntent();
		final Bundle bundle = intent.getExtras();
		phoneNumber = bundle.getString("phone");
		password = bundle.getString("password");
	}

	private void startReceiver() {
		try {
			LogUtil.d(TAG, "startReceiver");
			IntentFilter filter;
			filter = new IntentFilter("remotebackup");
			mReplyReceiver = new DataBackupReplyReceiver();
			registerReceiver(mReplyReceiver, filter);
		} catch (Exception e) {

			e.getStackTrace();
		}
	}
	
	private void stopReceiver() {
		LogUtil.d(TAG, "stopReceiver()");
		unregisterReceiver(mReplyReceiver);
		// Nulling the field stops onDestroy from unregistering the same receiver twice.
		mReplyReceiver = null;
	}

	@Override
	protected void onDestroy() {
		// Setting the flag also ends a polling thread that is still waiting.
		hasRet = true;
		if (mReplyReceiver != null) {
			stopReceiver();
		}
		super.onDestroy();
	}

	public class DataBackupReplyReceiver extends BroadcastReceiver {

		private static final String TAG = "DataBackupReplyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				Bundle extra = intent.getExtras();
				String info = extra.getString("reply");
				LogUtil.d(TAG, "get replay"+info);
				// Only an exact "reply backup ok" after trimming counts as success; any other text
				// is a failure. A missing "reply" extra throws and is caught.
				if (info.trim().equals("reply backup ok")) {
					Message msg = new Message();
					msg.what = BACKUP_OK;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = BACKUP_FAILED;
					mHandler.sendMessage(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

}
