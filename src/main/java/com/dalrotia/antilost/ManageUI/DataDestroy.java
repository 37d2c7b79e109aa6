/*
 * Sends a remote wipe command by SMS to the phone number passed in the starting Intent, then waits
 * up to about a minute for a reply. The Destroy button joins the checked data categories into a
 * command, registers a broadcast receiver for the "datadestroy" action, sends the SMS and shows a
 * spinner. The receiver turns the "reply" extra into a success or failure message for a Handler on
 * the UI thread, while a background thread posts a timeout message if no result arrives first. The
 * volatile flag hasRet lets the handler and onDestroy stop that thread, and stopReceiver clears
 * the receiver field so it is unregistered once.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;

public class DataDestroy extends RootMenuActivity
{

	private static final String TAG = "DataDestroy";
	
	private Button backBtn;
	private Button destroyBtn;
	private TextView userPhoneTextView;
	private TextView userPhoneNameTextView;
	private String userId;
	private String userName;
	private String phoneName;
	private String realPhoneNumber;
	private String phoneNumber;
	private String password;
	private CheckBox contactChk;
	private CheckBox dialhistoryChk;
	private CheckBox smsChk;
	private CheckBox mmsChk;
	private CheckBox docChk;
	private CheckBox pictureChk;
	private CheckBox audioChk;
	private CheckBox videoChk;
	private CheckBox formatChk;
	
	/**
	 * Codes carried in Message.what from the receiver and the timeout thread to mHandler; every
	 * handled code dismisses the spinner and unregisters the receiver.
	 */
	private final static int DESTROY_FAILED  = 0;/** 失败 */
	private final static int DESTROY_OK      = 1;/** 成功 */
	private final static int DESTROY_TIMEOUT = 2;/** 超时 */
	
	private final View.OnClickListener mBackListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			finish();
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_destroy);

        userPhoneTextView = (TextView)findViewById(R.id.userPhoneTextView);
        userPhoneNameTextView = (TextView)findViewById(R.id.userPhoneNameTextView);

        setControls();
        getIntentData();

        // A null or empty name leaves the layout's own text in the name view.
        if(phoneName != null && !phoneName.equals(""))
		{
        	userPhoneNameTextView = (TextView)findViewById(R.id.userPhoneNameTextView);
		    userPhoneNameTextView.setText(phoneName);
		}
		
        userPhoneTextView.setText(phoneNumber);
    }

    private void setControls(){
        contactChk = (CheckBox)findViewById(R.id.contactChk);
        dialhistoryChk = (CheckBox)findViewById(R.id.dialhistoryChk);
        smsChk = (CheckBox)findViewById(R.id.smsChk);
        mmsChk = (CheckBox)findViewById(R.id.mmsChk);
        docChk = (CheckBox)findViewById(R.id.docChk);
        pictureChk = (CheckBox)findViewById(R.id.pictureChk);
        audioChk = (CheckBox)findViewById(R.id.audioChk);
        videoChk = (CheckBox)findViewById(R.id.videoChk);
        formatChk = (CheckBox)findViewById(R.id.formatChk);

        destroyBtn = (Button)findViewById(R.id.destroyBtn);
        destroyBtn.setOnClickListener(mDestroyListener);

        backBtn = (Button)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(mBackListener);
    }

	ProgressDialog waitSMSDialog = null;
	private Handler mHandler = null;
	/**
	 * Written on the UI thread by the result cases and by onDestroy, and read once a second by the
	 * watcher thread; volatile so that thread sees the write.
	 */
	private volatile boolean hasRet = false;
    private final View.OnClickListener mDestroyListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			final Resources res = getResources();
			// Reset for each send so that a result from an earlier send cannot end the new watcher
			// early.
			hasRet = false;
		    String md5_pwd = MD5.toMD5(password);
		    
			String operation = "action " + md5_pwd + " wipe";
			String command = buildCommand();
			LogUtil.d(TAG,"Command Body is " + command);
			// When no box is checked, buildCommand returns "", so no receiver is registered, no
			// SMS is sent and only a toast is shown.
			if(command != null && !command.equals("")){
				// Register the reply receiver only when a command is actually sent
				startReceiver();
				LogUtil.d(TAG,"Final Command is action *** wipe" + command);
				// For example, with contact and sms checked, the SMS text becomes "action
				// <MD5.toMD5 of password> wipe contact sms"; the leading space from buildCommand
				// separates "wipe" from the first keyword.
				command = operation + command;
				SMSSender.sendMessage(DataDestroy.this, phoneNumber, command);
				// Show progress
				String progress_title = res.getString(R.string.antilost_data_destroy_dialog_title);
				String progress_msg = res.getString(R.string.antilost_data_destroy_dialog_message);

				waitSMSDialog = ProgressDialog.show(DataDestroy.this,progress_title, progress_msg, true);
			
				// Built inside the click on the UI thread, so handleMessage runs there and may
				// dismiss dialogs; the receiver reaches it through the mHandler field.
				mHandler = new Handler(){
					public void handleMessage(Message msg) {
						try {
							switch (msg.what) {
							case DESTROY_FAILED:
								hasRet = true;
								waitSMSDialog.dismiss();
								showAlertDialog(res.getString(R.string.antilost_data_destroy_status_dialog_title),res.getString( R.string.antilost_data_destroy_failed));
								stopReceiver();
								break;
							case DESTROY_OK:
								hasRet = true;
								waitSMSDialog.dismiss();
								showAlertDialog(res.getString(R.string.antilost_data_destroy_status_dialog_title),res.getString( R.string.antilost_data_destroy_success));
								stopReceiver();
								break;
							// The timeout case leaves hasRet unchanged because the watcher thread
							// has already finished by the time it posts this.
							case DESTROY_TIMEOUT:
								waitSMSDialog.dismiss();
								Toast.makeText(DataDestroy.this, 
										res.getString(R.string.antilost_err_data_destroy_timeout), 
										Toast.LENGTH_SHORT).show();
								stopReceiver();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.handleMessage(msg);
					}
				};
				// The thread keeps this local reference, so it posts to the handler made for this
				// send even if a later click replaces mHandler.
				final Handler tmpHandler = mHandler;
				new Thread() {
					public void run() {

						try {
							long cur = System.currentTimeMillis();
							long TIMEOUT = DateUtils.MINUTE_IN_MILLIS;
							// Sleeps one second before each check, so hasRet is tested about 60
							// times within the 60000 ms limit; when it is set, the thread returns
							// without posting anything.
							do {
								Thread.sleep(DateUtils.SECOND_IN_MILLIS);
								if (hasRet) {
									return;
								}
							} while (System.currentTimeMillis() - cur < TIMEOUT);

							Message message = new Message();
							message.what = DESTROY_TIMEOUT;
							tmpHandler.sendMessage(message);

						} catch (Exception e) {
						}
					}
				}.start();	
			}else{
				Toast.makeText(DataDestroy.this,
						getResources().getString(R.string.antilost_err_no_choose_operation),
						Toast.LENGTH_LONG)
					.show();
			}
		}
	};
	
	/**
	 * Each checked box adds a space and its keyword in this fixed order, so the result is empty or
	 * starts with a space; for example, picture and video checked gives " picture video".
	 */
	private String buildCommand(){
		StringBuffer sb = new StringBuffer();
		if(contactChk.isChecked()){
			sb.append(" ");
			sb.append("contact");
		}
		if(dialhistoryChk.isChecked()){
			sb.append(" ");
			sb.append("dialhistory");
		}
		if(smsChk.isChecked()){
			sb.append(" ");
			sb.append("sms");
		}
		if(mmsChk.isChecked()){
			sb.append(" ");
			sb.append("mms");
		}
		if(docChk.isChecked()){
			sb.append(" ");
			sb.append("doc");
		}
		if(pictureChk.isChecked()){
			sb.append(" ");
			sb.append("picture");
		}
		if(audioChk.isChecked()){
			sb.append(" ");
			sb.append("audio");
		}
		if(videoChk.isChecked()){
			sb.append(" ");
			sb.append("video");
		}
		if(formatChk.isChecked()){
			sb.append(" ");
			sb.append("format");
		}
		return sb.toString();
	}
	private void showAlertDialog(String title,String message) {
		new AlertDialog.Builder(DataDestroy.this).setTitle(title)
				.setMessage(message).setPositiveButton(R.string.antilost_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/**
	 * Reads the "phone" and "password" extras that ManagePhoneDataDestroy puts into the Intent
	 * before starting this screen.
	 */
	private void getIntentData()
	{
		Intent i = getIntent();
		Bundle b = i.getExtras();
		phoneNumber = b.getString("phone");
		password = b.getString("password");
		
	}
	private DataDestroyReplyReceiver mReplyReceiver;

	private void startReceiver() {
		try {
			LogUtil.d(TAG, "startReceiver()");
			// 实例化过滤器并设置要过滤的广播
			IntentFilter filter = new IntentFilter("datadestroy");
			// 实例化BroadcastReceiver子类 &注册mReplyReceiver
			mReplyReceiver = new DataDestroyReplyReceiver();
			// Registered once per send; each result or timeout case, or onDestroy, unregisters it
			// through stopReceiver.
			registerReceiver(mReplyReceiver, filter);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * Must only be called while the receiver is registered; setting the field to null makes
	 * onDestroy skip a second unregister.
	 */
	private void stopReceiver() {
		LogUtil.d(TAG, "stopReceiver()");
		unregisterReceiver(mReplyReceiver);
		mReplyReceiver = null;
	}

	@Override
	protected void onDestroy() {
		// Setting hasRet makes the watcher thread return at its next check instead of posting a
		// timeout to a closing activity.
		hasRet = true;
		if (mReplyReceiver != null) {
			stopReceiver();
		}
		super.onDestroy();
	}
	public class DataDestroyReplyReceiver extends BroadcastReceiver {
		private static final String TAG = "DataDestroyReplyReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Bundle bundle = intent.getExtras(); // 1.获取Intent传过来的参数
				String msg = bundle.getString("reply");
				LogUtil.d(TAG, "get replay" + msg);
				// Only the trimmed text exactly equal to "reply wipe ok" counts as success; any
				// other reply, including a change in letter case, is reported as a failure.
				if (msg.trim().equals("reply wipe ok")) {
					Message message = new Message();
					message.what = DESTROY_OK;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = DESTROY_FAILED;
					mHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
