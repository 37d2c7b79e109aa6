/*
 * Resets the remote password by generating a random one and sending it by email, SMS or both, as
 * chosen with two checkboxes. The send click logs usage, checks that each chosen channel has a
 * stored address, then starts sendPswAsynTask. Its doInBackground fills the shared email and
 * randomPassword fields and calls send2Email and send2Phone, which read them. onPostExecute stores
 * the new password only if at least one channel reported success.
 */
package com.dalrotia.antilost.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ForgetPassword extends RootMenuActivity
{
	private Button sendPasswordBtn;
	private Button backBtn;
	private CheckBox mSendPsw2Email;
	private CheckBox mSendPsw2Phone;
	private Handler mHandler;
	private String email;
	private String userId = null;
	/**
	 * Written on the background thread in doInBackground and read later in onPostExecute through
	 * storePsw.
	 */
	private String randomPassword;
	ProgressDialog waitDialog = null;

	private final View.OnClickListener mSendPasswordListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			DatabaseHelper dh = new DatabaseHelper(ForgetPassword.this);
			dh.insertUserAppPopularityBycatagory(ForgetPassword.this, 3006);
			dh.close();
			String phone = getPhoneNum();
			email = AntithiefPreference.getEmail(ForgetPassword.this);
			// If neither box is checked, the task still runs, sends nothing, and ends with the
			// failure toast because both success flags stay false.
			if (mSendPsw2Email.isChecked() && "".equals(email)) {
			    
				Toast.makeText(ForgetPassword.this,"您未设置安全邮箱", Toast.LENGTH_SHORT).show();
			}else if(mSendPsw2Phone.isChecked() && "".equals(phone)){
				Toast.makeText(ForgetPassword.this,"您未设置安全手机", Toast.LENGTH_SHORT).show();
			}else
			{
				// The null argument is ignored, since doInBackground does not read its params.
				new sendPswAsynTask(ForgetPassword.this).execute(null);
			}
		}
	};
	
	private String getPhoneNum() {
		return AntithiefPreference.getSecurityPhone(ForgetPassword.this);
	}

	private final View.OnClickListener mBackListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ForgetPassword.this.finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);

		sendPasswordBtn = (Button) findViewById(R.id.sendPasswordBtn);
		sendPasswordBtn.setOnClickListener(mSendPasswordListener);
		mSendPsw2Email = (CheckBox) findViewById(R.id.cb_send_psw_email);
		mSendPsw2Phone = (CheckBox) findViewById(R.id.cb_send_psw_phone);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mBackListener);

	}
	/**
	 * The email must be bound first; only when bindEmail returns 1 is the prefixed password sent,
	 * and only a 1 from that call yields true.
	 */
	private boolean send2Email() {
		MpApi mp = MpApi.getAPI();
		int bindRet = mp.bindEmail(ForgetPassword.this, email);
		int ret = -1;
		if (bindRet == 1) {
			String passwd = "password:" + randomPassword;
			ret = mp.forgetAntiLostPassword(ForgetPassword.this, passwd);
			if (ret == 1) {
				return true;
			}
		}
		return false;
	}

	private void storePsw() {
		// Called only after a successful send, so a failed attempt leaves the previously stored
		// password in place.
		AntithiefPreference.setRemotePwd(ForgetPassword.this, randomPassword);
	}

	private boolean send2Phone() {
		boolean sendOk = SMSSender.sendMessage(ForgetPassword.this,
				getPhoneNum(), "password:" + randomPassword);
		if (sendOk) {
			return true;
		}
		return false;
	}
	class sendPswAsynTask extends ProgressDialogASyncTask {
		/**
		 * Both flags default to false and stay false for any channel that is not checked.
		 */
		boolean send2PhoneSuccess;
		boolean send2EmailSuccess;

		public sendPswAsynTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (send2EmailSuccess || send2PhoneSuccess) {
				// With both channels checked, one success is enough: the password is stored and
				// success is shown even if the other channel failed.
				storePsw();
				Toast.makeText(ForgetPassword.this, "修改密码成功",
						Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(ForgetPassword.this, "修改密码失败",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.setMessage("正在准备发送密码");
		}

		@Override
		protected String doInBackground(String... params) {
		    // Reads the email again so send2Email uses the value stored at run time, and generates
		    // the password here so both channels send the same one.
		    email = AntithiefPreference.getEmail(ForgetPassword.this);
			randomPassword = Util.generateRandomPassword();
			if (mSendPsw2Email.isChecked()) {
				send2EmailSuccess = send2Email();
			}
			if (mSendPsw2Phone.isChecked()) {
				send2PhoneSuccess = send2Phone();
			}
			return null;
		}
	}
}
