/*
 * Full-screen activity shown while the phone is locked; it swallows system keys and offers four
 * actions. The user can unlock with the password, call the bound security phone, request a new
 * random password, or, in experience mode, leave without a password. Unlocking hashes the typed
 * text with MD5 and checks it through Util.checkPassword before calling
 * LockInterface.unlockScreen. A reset runs sendPswAsynTask, which e-mails the new password through
 * MpApi and/or texts it to the security phone, and stores it only if at least one channel
 * succeeded. LockInterface uses the static lockScreen field to finish this screen from outside.
 */
package com.dalrotia.antilost.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.ProgressDialogASyncTask;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class LockScreen extends Activity {

	private static final String TAG = "LockScreen";

	private EditText passwordET;
	private CheckBox mDisplayPwdCb;
	private Button unlockBtn, mCallBtn, mResetPasswordBtn, mExitExperience;
	/**
	 * Set in both onCreate and onResume, so it points at the latest instance;
	 * LockInterface.unlockScreen reads it to finish the screen.
	 */
	private static LockScreen lockScreen;
	/**
	 * Read once in onCreate. When true, the call button does nothing, the reset dialog's OK only
	 * closes the dialog, and the exit button is shown.
	 */
	private boolean mIsExperience = false;
	
	public static String globalPassword = null;
	
	//发送邮件和短信后显示对话框
	private String email, randomPassword;
	/**
	 * One field holds both the reset dialog and popDialog's dialog. Each new dialog replaces the
	 * reference, so the dismiss listeners close the most recent one.
	 */
	private AlertDialog dialog = null;
	private CheckBox sendEmailCheckBox = null, sendFriendCheckBox = null;
	
	public TextView mCopyRightTextView = null;
	
	public static LockScreen getLockScreen() {
		return lockScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		lockScreen = this;
		mIsExperience = AntithiefPreference.getIsExperienceLockScreen(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_screen);

		passwordET = (EditText) findViewById(R.id.passwordET);
		unlockBtn = (Button) findViewById(R.id.unlockBtn);
		unlockBtn.setOnClickListener(mUnlockListener);

		mCallBtn = (Button) findViewById(R.id.call_number_button);
		mCallBtn.setOnClickListener(mCallListener);

		mResetPasswordBtn = (Button) findViewById(R.id.reset_password_button);
		mResetPasswordBtn.setOnClickListener(mResetPasswordListener);
		
		mExitExperience = (Button) findViewById(R.id.exit_exprience);
		if (!mIsExperience) {
			mExitExperience.setVisibility(View.GONE);	
		} else {
			mExitExperience.setOnClickListener(mExitExperienceListener);	
		}

		mDisplayPwdCb = (CheckBox) findViewById(R.id.display_pwd);
		mDisplayPwdCb.setOnCheckedChangeListener(mDisplayPwdListener);
	}

	private OnCheckedChangeListener mDisplayPwdListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				passwordET.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {

				passwordET.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}

	};

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume so that the current Constants URLs, which can be reassigned, reach
		// the MpApi singleton.
		initUrls();
		lockScreen = this;
	}

	private final OnClickListener mCallListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(!mIsExperience)
			{
				DatabaseHelper dh = new DatabaseHelper(LockScreen.this);
				// Logs a usage record under category 6002 before dialing; the unlock and reset
				// actions do the same with 6001 and 6003.
				dh.insertUserAppPopularityBycatagory(LockScreen.this, 6002);
				dh.close();
				String phoneNumber = AntithiefPreference.getSecurityPhone(LockScreen.this);
				LogUtil.d(TAG, "phoneNumber " + phoneNumber);
				// An empty stored number skips the call. ACTION_CALL places the call at once
				// instead of opening the dialer.
				if(!phoneNumber.equals("")) {
					Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel://" + phoneNumber));
					startActivity(myIntentDial);
				}
			}
		}
		
	};
	
	private final OnClickListener mResetPasswordListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			dialog = new AlertDialog.Builder(LockScreen.this).create();
			
			View dialogView = LayoutInflater.from(LockScreen.this).inflate(
					R.layout.re_lockscreen_password_dialog, null);
			Button okButton = (Button) dialogView.findViewById(R.id.LockScreenRePwdButton);
			Button cancelButton = (Button) dialogView.findViewById(R.id.LockScreenRePwdCancelButton);
			
			sendEmailCheckBox = (CheckBox) dialogView.findViewById(R.id.SendEmailCheckBox);
			
			email = AntithiefPreference.getEmail(LockScreen.this);
			// With no e-mail set, the box is disabled and left unchecked, so the task skips the
			// e-mail channel; with one, it starts checked.
			if ("".equals(email) || email == null){
				sendEmailCheckBox.setText(getResources().getString(R.string.lockscreen_send_email)+"(未设置)");
				sendEmailCheckBox.setEnabled(false);
			}
			else {
				sendEmailCheckBox.setText(getResources().getString(R.string.lockscreen_send_email)+"("+email+")");
				sendEmailCheckBox.setChecked(true);
			}
			
			sendFriendCheckBox = (CheckBox) dialogView.findViewById(R.id.SendFriendCheckBox);
			// Numbers of two characters or fewer count as unset. Otherwise the last two digits are
			// masked, e.g. "12345678" becomes "123456**".
			if(getPhoneNum().length() > 2)
			{
				// 隐藏号码末两位
				String changePhoneNum = getPhoneNum().substring(0, getPhoneNum().length()-2)+"**";
				sendFriendCheckBox.setChecked(true);
				sendFriendCheckBox.setText(getResources().getString(R.string.lockscreen_send_friend_number)+"("+changePhoneNum+")");
			} else {
				sendFriendCheckBox.setEnabled(false);
				sendFriendCheckBox.setText(getResources().getString(R.string.lockscreen_send_friend_number)+"(未设置)");
			}
					
			okButton.setOnClickListener(mOkListener);
			cancelButton.setOnClickListener(mCancelListener);
			
			dialog.show();
			dialog.setContentView(dialogView);
		}
		
	};
	
	private final OnClickListener mOkListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// 申请密码并且通知服务器
			if(!mIsExperience)
			{
				DatabaseHelper dh = new DatabaseHelper(LockScreen.this);
				dh.insertUserAppPopularityBycatagory(LockScreen.this, 6003);
				dh.close();
				email = AntithiefPreference.getEmail(LockScreen.this);
				// The dialog closes straight away whether or not the task was started; results
				// arrive later through popDialog in onPostExecute.
				new sendPswAsynTask(LockScreen.this).execute(null);
			}
			dialog.dismiss();
		}
	};
	
	private final OnClickListener mCancelListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
	
	private final OnClickListener mUnlockListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			DatabaseHelper dh = new DatabaseHelper(LockScreen.this);
			dh.insertUserAppPopularityBycatagory(LockScreen.this, 6001);
			dh.close();
			String pwd = passwordET.getText().toString();
			// Empty input is rejected before hashing, and only the MD5 of the typed text is passed
			// to Util.checkPassword.
			if (pwd.length() != 0 && Util.checkPassword(LockScreen.this, MD5.toMD5(pwd))) {
				// unlockScreen clears the lock state and may already finish this activity through
				// the static reference; finish() follows in any case.
				LockInterface.unlockScreen(LockScreen.this);
				globalPassword = null;
				finish();
			} else {
				popDialog(getResources().getString(R.string.anti_password_error), getResources().getString(R.string.antilost_lockscreen_password_error));
				passwordET.setText("");
			}
		}
		
	};
	
	private final OnClickListener mExitExperienceListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The experience preference is cleared first, so the next lock screen opens in normal
			// mode.
			AntithiefPreference.setIsExperienceLockScreen(LockScreen.this, false);
			LockInterface.unlockScreen(LockScreen.this);
			finish();
		}
	};

	private final OnClickListener dialogOneButtonListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
	
	private void initUrls() {
		MpApi mp = MpApi.getAPI();
		mp.setUserInfoURL(Constants.userinfo_url);
		mp.setAntiLostUrl(Constants.antilost_url);
		mp.setServerConfigURL(Constants.server_config_url);
	}
	
	private String getPhoneNum()
	{
		return AntithiefPreference.getSecurityPhone(this);
	}

	// 屏蔽系统按键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key that KeyEvent reports as a system key, such as Back or Menu, is consumed here
		// and never reaches default handling; other keys pass through normally.
		if (event.isSystem()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//类似系统对话框提示用户
	public void popDialog(String title, String content){
		dialog = new AlertDialog.Builder(this).create();
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_one_button, null);
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.DialogOneTitleTextView);
		titleTextView.setText(title);
		TextView contentTextView = (TextView) dialogView.findViewById(R.id.DialogBodyTextView);
		contentTextView.setText(content);
		Button dialogOneButton = (Button) dialogView.findViewById(R.id.DialogOneButton);
		dialogOneButton.setOnClickListener(dialogOneButtonListener);
		// The dialog cannot be cancelled, so only its button, through dialogOneButtonListener,
		// closes it.
		dialog.setCancelable(false);
		dialog.show();	
		dialog.setContentView(dialogView);
	}
	
	/**
	 * Both flags start false and are set only for checked channels, so an unchecked channel counts
	 * as failed.
	 */
	class sendPswAsynTask extends ProgressDialogASyncTask {

	    boolean send2EmailSuccess;
	    boolean send2Phone;
	    
	    public sendPswAsynTask(Context context) {
		super(context);
	    }

	    @Override
	    protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// 如果发送成功，则弹出发送成功消息，否则弹出发送失败消息
		if (!send2EmailSuccess && !send2Phone){
		    popDialog(getResources().getString(R.string.antilost_forget_password), getResources().getString(R.string.lockscreen_send_password_error));
		} else {
			storePsw();
			popDialog(getResources().getString(R.string.antilost_forget_password), getResources().getString(R.string.lockscreen_send_password_ok));
		}
	    }

	    @Override
	    protected void onPreExecute() {
		super.onPreExecute();
		this.setMessage("正在准备发送密码");
	    }

	    @Override
	    protected String doInBackground(String... params) {
		// A fresh random password is generated on each run, so every reset request sends a
		// different one.
		email = AntithiefPreference.getEmail(LockScreen.this);
		randomPassword = Util.generateRandomPassword();
		if (sendEmailCheckBox.isChecked()) {
		    send2EmailSuccess = send2Email();

		}
		if (sendFriendCheckBox.isChecked()){
		    send2Phone = send2Phone();
		}
		return null;
	    }
	}
	
	/**
	 * Succeeds only when MpApi returns 1 from binding the e-mail and then 1 from the
	 * forgotten-password request; the second call is skipped if binding fails.
	 */
	private boolean send2Email() {
		MpApi mp = MpApi.getAPI();

		// 绑定邮箱
		int bindRet = mp.bindEmail(LockScreen.this, email);
		if (bindRet == 1) {
		    int forgetPasswordRet = mp.forgetAntiLostPassword(LockScreen.this, randomPassword);
		    if (forgetPasswordRet == 1) {
			return true;
		    }
		}
		return false;
	}
	
	/**
	 * Saves the password that was just sent as the remote password; it is called only after at
	 * least one channel succeeded.
	 */
	private void storePsw(){
		AntithiefPreference.setRemotePwd(LockScreen.this, randomPassword);
	}

	private boolean send2Phone() {
		
		// The text goes to the security phone with the new password appended to a fixed prefix,
		// and SMSSender's result is returned as the success flag.
		return SMSSender.sendMessage(LockScreen.this, getPhoneNum(), "手机防盗重置密码为：" + randomPassword);
	}
}
