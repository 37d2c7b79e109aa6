// Stand-in for the maker's member library (com.dalrotia.member), not available to us: written from the app's calls.
// Member login screen, views built in code; logs in through MpApi (its URLs are set by the app).
package com.dalrotia.member.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrotia.member.Config;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.mp.MpApi;

public class DalrotiaLoginActivity extends Activity {
	private EditText mNameEdit;
	private EditText mPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("会员登录");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mNameEdit = new EditText(this);
		mNameEdit.setHint("用户名");
		layout.addView(mNameEdit);
		mPasswordEdit = new EditText(this);
		mPasswordEdit.setHint("密码");
		mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(mPasswordEdit);
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		layout.addView(login);
		setContentView(layout);
	}

	private void login() {
		final String name = mNameEdit.getText().toString().trim();
		final String password = mPasswordEdit.getText().toString();
		if (name.equals("") || password.equals("")) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, MpApi.LoginResponse>() {
			@Override
			protected MpApi.LoginResponse doInBackground(Void... params) {
				MpApi mp = MpApi.getAPI();
				String version = "";
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				return mp.userLogin(name, password, getPackageName(), version,
						mp.getPhoneMd5Imei(DalrotiaLoginActivity.this), "");
			}

			@Override
			protected void onPostExecute(MpApi.LoginResponse response) {
				if (response != null && "1002".equals(response.error)) {
					UserPreference.setUsername(DalrotiaLoginActivity.this, name);
					UserPreference.setUserIntegral(DalrotiaLoginActivity.this, response.userIntegral);
					UserPreference.setSessionId(DalrotiaLoginActivity.this, response.sesssionid);
					UserPreference.setEmail(DalrotiaLoginActivity.this, response.email);
					UserPreference.setPhoneNumber(DalrotiaLoginActivity.this, response.phoneNumber);
					Config.setLogined(true);
					startActivity(new Intent(DalrotiaLoginActivity.this, MemberCreatResult.class));
					finish();
				} else {
					Toast.makeText(DalrotiaLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
