/*
 * Membership step of the setup guide, where the user either registers a new member name or logs in
 * as an existing member. A checkbox picks one of two input panels, and getUserNameAndPsw reads
 * from the active panel, so every later check follows the checkbox. getNextAction chooses one of
 * three paths: skip to an email page, finish at once, or start RegProgressAsyncTask. That task
 * makes the server call off the UI thread, keeps its outcome in fields, and turns it into a toast,
 * a re-registration dialog or startSuccessActivity. On success the member name is saved and the
 * bound-account page opens.
 */
package com.dalrotia.antilost.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide5_MemberActivity extends SettingGuideCycloStyle
		implements OnCheckedChangeListener
{
	/**
	 * Marker that reg and reReg return when there is no initial password; onPostExecute turns it
	 * into a toast.
	 */
	private static final String PSW_IS_NULL = "PSW_IS_NULL";
	private static final String UN_KNOW = "unknow";
	/**
	 * Result that reReg gives for a reply it does not recognise; the STATE_OLD_RETRY branch
	 * compares against this same field.
	 */
	public static String STATE_UN_KNOW = UN_KNOW;

	CheckBox mIsMemberCheckBox;
	LinearLayout mNew_member;
	LinearLayout mOld_member;
	EditText mNewUserNameEditText = null;
	EditText mOldUserNameEditText = null;
	EditText mOldUserPswEditText = null;
	boolean newUser = true; // 判断是否是新用户还是老用户
	String TAG = "com.dalrotia.antilost.UI.SettingGuide5";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide5);
		// A restored instance reads back the flag saved in onSaveInstanceState, but initViews runs
		// right after and sets newUser again from the stored user name.
		if (savedInstanceState == null)
			newUser = true;
		else
			newUser = savedInstanceState.getBoolean("newUser", true);

		initViews();
	}

	public void initViews() {

		setTitle("开启会员防盗5/6");
		TextView textView = (TextView) findViewById(R.id.link);
		textView.setText(Html.fromHtml("<u>" + textView.getText() + "</u>")); // 下划线
		textView.setTextColor(Color.YELLOW);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(SettingGuide5_MemberActivity.this,
						"file:///android_asset/html/sec_opt_answer.html#f", "");
			}
		});
		mNew_member = (LinearLayout) findViewById(R.id.new_user);
		mOld_member = (LinearLayout) findViewById(R.id.old_user);
		mIsMemberCheckBox = (CheckBox) findViewById(R.id.cb_is_member);
		// The listener is attached before setChecked below, so a change of checked state made
		// there also swaps the visible panel.
		mIsMemberCheckBox.setOnCheckedChangeListener(this);

		// A missing stored user name, or the '未注册' marker, means a new user; the checkbox is then
		// left unchecked.
		newUser = (AntithiefPreference.getUserName(this) == null || "未注册".equals(
				AntithiefPreference.getUserName(this)));
		mIsMemberCheckBox.setChecked(!newUser);

		mNewUserNameEditText = (EditText) findViewById(R.id.ed_new_user_name);
		mOldUserNameEditText = (EditText) findViewById(R.id.ed_old_user_name);
		mOldUserPswEditText = (EditText) findViewById(R.id.ed_old_user_psw);
		// The stored member name is filled into the name field of the panel chosen above.
		if (newUser)
			mNewUserNameEditText
					.setText(AntithiefPreference.getMemberName(this));
		else
			mOldUserNameEditText.setText(AntithiefPreference
					.getMemberName(this));
	}

	/**
	 * True when the name in the active panel equals the stored user name. In that case the account
	 * is already bound and no server call is needed.
	 */
	public boolean ifReg() {
		return getUserNameAndPsw()[0].equals(AntithiefPreference
				.getUserName(this));
	}

	/**
	 * Locks all inputs after a successful bind, so the values shown cannot be edited.
	 */
	private void closeEdit() {
		mNewUserNameEditText.setEnabled(false);
		mOldUserNameEditText.setEnabled(false);
		mOldUserPswEditText.setEnabled(false);
		mIsMemberCheckBox.setEnabled(false);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("newUser", mIsMemberCheckBox.isChecked());
	}

	@Override
	public void getNextAction() {

		DatabaseHelper dh = new DatabaseHelper(
				SettingGuide5_MemberActivity.this);
		// Usage category 2006 is recorded before any branching, so it is logged even when the user
		// skips this step.
		dh.insertUserAppPopularityBycatagory(this, 2006);
		dh.close();
		// An empty name skips membership. The guide then jumps to the page for an already stored
		// email if one exists, or to the email entry page otherwise.
		if ("".equals(getUserNameAndPsw()[0])) {
			Intent intent = new Intent();
			if(AntithiefPreference.getEmail(this)!="" && !AntithiefPreference.getEmail(SettingGuide5_MemberActivity.this).equals("")){
				intent.setClass(SettingGuide5_MemberActivity.this, SettingGuide6_2_EmailActivity.class);			
			}else{
				intent.setClass(SettingGuide5_MemberActivity.this, SettingGuide6_EmaiActivity.class);				
			}
			startActivity(intent);

		}else if(!ifReg()){
			// A name that differs from the stored user name must go through the server. An
			// unchecked box registers it as a new name; a checked box logs in with the typed
			// password.
			if(!validateUserName()){
				Toast.makeText(SettingGuide5_MemberActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();

			}else if(checkIfNewUser()){
				new RegProgressAsyncTask(SettingGuide5_MemberActivity.this,RegProgressAsyncTask.STATE_NEW).execute(null);
			}else {
				new RegProgressAsyncTask(SettingGuide5_MemberActivity.this, RegProgressAsyncTask.STATE_OLD).execute(null);
			}
		}else{
			// The typed name already equals the stored user name, so the step completes without
			// contacting the server.
			startSuccessActivity();
		}
	}

	/**
	 * Runs one of three server flows, chosen by state. doInBackground writes its outcome into
	 * userState, nameTure and netErro and returns null. onPostExecute then reads those fields on
	 * the UI thread, so they only hold meaning once the background work has ended.
	 */
	class RegProgressAsyncTask extends ProgressDialogASyncTask {
		static final int STATE_NEW = 1;
		static final int STATE_OLD = 2;
		static final int STATE_OLD_RETRY = 3;

		public RegProgressAsyncTask(Context context, int state) {
			super(context);
			this.state = state;
		}

		public String userState;

		/**
		 * Starts outside the three STATE_ values, so an unset state matches no case and the task
		 * does nothing.
		 */
		int state = -100;
		/**
		 * Cleared when the name check reports the name as taken.
		 */
		boolean nameTure = true;
		/**
		 * Set when the name check fails with -1.
		 */
		boolean netErro = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog message is picked from state before the background work begins.
			switch (state) {
			case STATE_NEW:
				setMessage("检查用户名...");
				break;
			case STATE_OLD:
				setMessage("登陆中...");
				break;
			case STATE_OLD_RETRY:
				setMessage("重新注册..");
				break;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed and dropped first, so every branch below reports without it.
			progressDialog.dismiss();
			progressDialog = null;
			switch (state) {
			case STATE_NEW:
				// Order matters here. A network failure and a taken name are checked before
				// userState, which is still null in those cases because reg never ran.
				if (netErro) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (!nameTure) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "用户名已占用",
							Toast.LENGTH_SHORT).show();
				} else {
					// Results from reg: 2003 completes the bind, and 2002 opens dialog 1, which
					// offers to re-register. Any unmatched text is shown as it is.
					if (userState == null) {
						Toast.makeText(SettingGuide5_MemberActivity.this,
								"网络错误", Toast.LENGTH_SHORT).show();
					} else if (userState.equals("2003")) {
						startSuccessActivity();
					} else if (userState.equals(UN_KNOW)) {
						Toast.makeText(SettingGuide5_MemberActivity.this,
								"未知错误", Toast.LENGTH_SHORT).show();
					} else if (userState.equals("2002")) {
						showDialog(1);

					} else if (userState.equals(PSW_IS_NULL)) {
						Toast.makeText(SettingGuide5_MemberActivity.this,
								"初始密码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SettingGuide5_MemberActivity.this,
								userState, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case STATE_OLD:
				// Login results: null means no usable response or a thrown exception, 1001 is
				// reported as a failed login, and 1002 completes the bind.
				if (userState == null) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (userState.equals("1001")) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "登陆失败",
							Toast.LENGTH_SHORT).show();
				} else if (userState.equals("1002")) {
					startSuccessActivity();
				} else {
					Toast.makeText(SettingGuide5_MemberActivity.this,
							userState, Toast.LENGTH_SHORT).show();
				}
				break;
			case STATE_OLD_RETRY:
				// Re-registration results: 8002 completes the bind and 8001 is reported as a
				// failed login.
				if (userState == null) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (userState.equals(STATE_UN_KNOW)) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "登陆未知错误",
							Toast.LENGTH_SHORT).show();
				} else if (userState.equals("8002")) {
					startSuccessActivity();
				} else if (userState.equals("8001")) {
					Toast.makeText(SettingGuide5_MemberActivity.this, "登陆失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingGuide5_MemberActivity.this,
							userState, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Triggered only on the STATE_NEW path after the name check passes, to change the
			// dialog text while reg runs.
			setMessage("用户名验证成功，注册中...");
		}

		@Override
		protected String doInBackground(String... params) {

			switch (state) {
			case STATE_NEW: {
				// checkNewUserReg returns -1 for a failed request and 0 for a taken name, and each
				// call asks the server. Progress is published and reg is called only when both
				// checks pass.
				if (checkNewUserReg(getUserNameAndPsw()[0]) == -1) {
					netErro = true;
					break;
				}
				if (checkNewUserReg(getUserNameAndPsw()[0]) == 0) {
					nameTure = false;
					break;
				}
				publishProgress(null);
				userState = reg();
				break;
			}
			case STATE_OLD: {
				// Both values come from the active panel, so with the box checked this is the
				// typed password.
				String mInputPassword = getUserNameAndPsw()[1];
				String mInputUserName = getUserNameAndPsw()[0];
				userState = login(mInputUserName, mInputPassword);
				break;
			}
			case STATE_OLD_RETRY: {
				userState = reReg();
				break;
			}
			default:
				break;
			}

			// The outcome is carried in fields, not in the return value.
			return null;

		}
	}

	/**
	 * Returns 1001 or 1002 from the response's error field. It returns null when there is no
	 * response or the code is something else, and also when any exception is thrown, including one
	 * from a null error field.
	 */
	public String login(String mInputUserName, String mInputPassword) {

		String result = null;

		try {
			MpApi mp = MpApi.getAPI();

			// The server URLs are set on the shared MpApi instance before the request.
			initUrls();
			String md5Imei = mp.getPhoneMd5Imei(getApplicationContext());
			MpApi.LoginResponse response = mp.userLogin(
					mInputUserName, mInputPassword, "com.dalrotia.antilost",
					Constants.PACKAGE_VERSION, md5Imei, Constants.CHANNELID);
			if (null != response) {
				String error = response.error;
				if (error.equals("1001")) {
					result = "1001";
				} else if (error.equals("1002")) {
					String mEmail = response.email;// email.
					Log.d(TAG, "email is" + mEmail);
					String sesssionid = response.sesssionid;// seesionId.
					String userIntegral = response.userIntegral;// user
																// interger.
					String phoneNumber = response.phoneNumber;
					result = "1002";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Re-registers the typed name using getPsw, a constant argument and the stored email. The
	 * reply is mapped to 8001, 8002 or STATE_UN_KNOW; a null reply leaves the result null, which
	 * onPostExecute shows as a network error.
	 */
	public String reReg() {

		MpApi mp = MpApi.getAPI();
		String state = null;
		String md5Imei = mp.getPhoneMd5Imei(getApplicationContext());
		if (getPsw() == null)
			state = PSW_IS_NULL;
		else {

			initUrls();
			String response = mp.userRegisterRetry(getUserNameAndPsw()[0], getPsw(), "77777777777", AntithiefPreference.getEmail(this) ,md5Imei);
			if (response != null) {
				if (response.equals("8001"))
					state = "8001";
				else if (response.equals("8002"))
					state = "8002";
				else
					state = STATE_UN_KNOW;

			}

		}
		return state;
	}

	/**
	 * Registers the typed name and returns one of 2002, 2003, unknow or PSW_IS_NULL. It returns
	 * null when the call threw or gave no response.
	 */
	public String reg() {

		MpApi mp = MpApi.getAPI();
		String state = null;
		String md5Imei = mp.getPhoneMd5Imei(getApplicationContext());
		MpApi.RegisterResponse response = null;

		if (getPsw() == null)
			state = PSW_IS_NULL;
		else {

			try {
				initUrls();
				response = mp.userRegister(getUserNameAndPsw()[0], getPsw(),
						"77777777777",AntithiefPreference.getEmail(SettingGuide5_MemberActivity.this) ,md5Imei,
						"com.dalrotia.antilost", Constants.PACKAGE_VERSION, Constants.CHANNELID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				Log.d(TAG, "response error:" + response.error);
				if (response.error.equals("2002"))
					state = "2002";
				else if (response.error.equals("2003")) {
					String ypId = response.ypId;
					// A 2003 reply turns on the online flag in the anti-theft preferences before
					// success is reported.
					AntithiefPreference
							.setEnableOnline(SettingGuide5_MemberActivity.this, true);
					state = "2003";

				} else
					state = "unknow";
			}
		}
		return state;
	}

	/**
	 * Points the shared MpApi at the user-info, anti-lost and server-config URLs from Constants.
	 * login, reg, reReg and checkNewUserReg each call this before their request.
	 */
	private void initUrls() {
		MpApi mp = MpApi.getAPI();
		mp.setUserInfoURL(Constants.userinfo_url);
		mp.setAntiLostUrl(Constants.antilost_url);
		mp.setServerConfigURL(Constants.server_config_url);
	}

	/**
	 * Fixed initial password. It is sent for registration and re-registration, and returned as the
	 * second element for the new-member panel.
	 */
	public String getPsw() {
		return "000000";
	}

	/**
	 * 
	 * @param username
	 * @return -1 网络错误，0name有占用，1可用.
	 */
	public int checkNewUserReg(String username) {
		// 1 comes only from a server answer of 2002 and any other answer gives 0. An exception,
		// including a null answer failing on equals, gives -1.
		try {
			initUrls();
			MpApi mp = MpApi.getAPI();
			String md5Imei = mp.getPhoneMd5Imei(SettingGuide5_MemberActivity.this);
			String result = mp.checkUserName(username, md5Imei);
			Log.d(TAG, "result is dddd " + result);
			return result.equals("2002") ? 1 : 0;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public void getPreAction() {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box shows the existing-member panel and hides the new-member one; unchecked
		// does the reverse.
		if (mIsMemberCheckBox.isChecked()) {
			mOld_member.setVisibility(View.VISIBLE);
			mNew_member.setVisibility(View.GONE);
		} else {
			mNew_member.setVisibility(View.VISIBLE);
			mOld_member.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns {name, password}. When the box is checked these are the existing-member fields;
	 * otherwise they are the new-name field and getPsw.
	 */
	private String[] getUserNameAndPsw(){
		if(mIsMemberCheckBox.isChecked()){
			return new String[]{mOldUserNameEditText.getText().toString(),mOldUserPswEditText.getText().toString()};
		}else{
			return new String[]{mNewUserNameEditText.getText().toString(),getPsw()};
		}
	}
	private boolean validateUserName(){

		return !"".equals(getUserNameAndPsw()[0]);

	}

	private boolean checkIfNewUser(){
		return !mIsMemberCheckBox.isChecked();
	}
	/**
	 * Saves the typed name as the member name. When it differs from the stored user name, it also
	 * copies account details into UserPreference and locks the inputs. It then closes this page
	 * and opens the bound-account page.
	 */
	private void startSuccessActivity(){
		storeData();
		if(!ifReg()){
			Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
			// getMemberName now returns the name storeData just saved, so the typed name is
			// written to UserPreference, with an empty integral and session id.
			saveUserMessage(this, AntithiefPreference.getMemberName(this), "","");

			closeEdit();
		}
		openNewActivity();
	}
	public void storeData() {
		AntithiefPreference.setMemberName(this, getUserNameAndPsw()[0]);
	}

	/**
	 * finish runs before the next page starts, so Back from that page does not return here.
	 */
	public void openNewActivity() {
		finish();
		Intent intent = new Intent();
		intent.setClass(SettingGuide5_MemberActivity.this,
				SettingGuide5_2_Activity.class);
		startActivity(intent);
	}

	/**
	 * Every dialog id gets the same re-registration prompt. Confirming starts a STATE_OLD_RETRY
	 * task; cancelling only closes the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle("重新注册")
				.setMessage("您的手机已经注册过梆梆会员，保存本次设置将覆盖原有设置")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								new RegProgressAsyncTask(
										SettingGuide5_MemberActivity.this,
										RegProgressAsyncTask.STATE_OLD_RETRY)
										.execute(null);

							}
						}).setNegativeButton("取消", null).create();

	}
	/**
	 * 存入用户信息.
	 */
	public void saveUserMessage(Context c, String mUserName,
			String mUserIntegral, String mSessionid) {
		// Stores the passed name, integral and session id, then copies the stored email and
		// security phone into UserPreference.
		UserPreference.setUsername(c, mUserName);
		UserPreference.setUserIntegral(c, mUserIntegral);
		UserPreference.setSessionId(c, mSessionid);

			String mEmail = AntithiefPreference.getEmail(SettingGuide5_MemberActivity.this);
			Log.d(TAG, "mEmail is " + mEmail);
			// A null email, or the literal text "null", is saved as an empty string.
			if(mEmail == null){
				Log.d(TAG, "save email " + mEmail);
				UserPreference.setEmail(c, "");
			}
			else if(mEmail.equals("null"))
			{
				UserPreference.setEmail(c, "");
			}else{
				UserPreference.setEmail(c, mEmail);
			}
			String mPhoneNumber = AntithiefPreference.getSecurityPhone(SettingGuide5_MemberActivity.this);
			if(mPhoneNumber == null){
				UserPreference.setPhoneNumber(c, "");
			}else if(mPhoneNumber.equals("null"))
			{
				UserPreference.setPhoneNumber(c, "");
			}else{
				// Only a real phone number also turns on the online flag.
				UserPreference.setPhoneNumber(c, mPhoneNumber);
				AntithiefPreference.setEnableOnline(SettingGuide5_MemberActivity.this,
						true);
			}
	}

}
