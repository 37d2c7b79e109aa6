/*
 * Password check screen built on the guide frame with the common button style, so the left button
 * reads OK and runs getPreAction while the right one reads back and just finishes. A correct
 * password opens AntiSettingActivity; a wrong one shows an error toast. A checkbox toggles whether
 * the typed password is visible, and an underlined link opens ForgetPassword.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.MD5;

public class SettingLoginActivity extends SettingGuideCycloStyle implements CompoundButton.OnCheckedChangeListener{
	/**
	 * Declares its own static field, which hides the base class field of the same name;
	 * assignments here do not touch SettingGuideCycloStyle.mPassword.
	 */
	public static String mPassword = null;
	EditText mPwdEditText;
	CheckBox mShowPswCheckBox;
	TextView link;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_login);
		initViews();
	}

	protected void initViews() {
		link = (TextView) findViewById(R.id.link);
		link.setText(Html.fromHtml("<u>" + link.getText() + "</u>"));
		link.setTextColor(Color.YELLOW);
		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(SettingLoginActivity.this, ForgetPassword.class);
			}

		});
		mPwdEditText = (EditText)findViewById(R.id.ed_psw1);
		mShowPswCheckBox = (CheckBox)findViewById(R.id.cb_showpsw);
		mShowPswCheckBox.setOnCheckedChangeListener(this);
		setTitle(getResString(R.string.app_name));
		// Applies the current checkbox state once at start, since the listener fires only on later
		// changes.
		if(mShowPswCheckBox.isChecked()){
			mPwdEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		}else{
			mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
	
	public boolean checkPsw(){
		// The stored remote password is compared as the MD5 digest of the typed text, so an empty
		// field is hashed too and matches only if that digest is what was stored.
		String md5Password = MD5.toMD5(mPwdEditText.getText().toString());
		return md5Password.equals(AntithiefPreference.getRemotePwd(this));
	}
	
	@Override
	public void getNextAction() {
		finish();
	}

	@Override
	public int getButtonStyle() {
		return BUTTON_STYLE_COMMON;
	}
	
	@Override
	public void getPreAction() {
		if(checkPsw()){
			// Keeps the plain typed text, not the digest, before this screen closes.
			mPassword = mPwdEditText.getText().toString();
			finish();
			Intent intent = new Intent();
			intent.setClass(this, AntiSettingActivity.class);
			startActivity(intent);
		}else{
			Toast.makeText(this, getResString(R.string.psw_erro), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(mShowPswCheckBox.isChecked()){
			mPwdEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		}else{
			mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
}
