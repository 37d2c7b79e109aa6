/*
 * Setup-guide page for choosing the remote password when none is stored yet. Both fields must
 * match and be 6 to 10 characters long. On success the password is written to AntithiefPreference
 * and the wizard moves to SettingGuide2_Activity, while two empty fields skip ahead without
 * saving. Typed text is cached in the static psw and pswConfirm fields on Back and on a successful
 * Next. initViews puts it back when the page is created again in the same process. The class is
 * the TextWatcher for both fields and the listener for the show-password checkbox.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.dalrotia.antilost.core.Constants;

public class SettingGuide1_ChangePswActivity extends SettingGuideCycloStyle implements TextWatcher, CompoundButton.OnCheckedChangeListener{

	EditText mPwdEditText, mPwdConfirmEditText;
	CheckBox mShowPswCheckBox;
	
	TextView link;
	
	/**
	 * Static, so these values outlive each instance of the page. storeData writes them, and
	 * initViews reads them back into the fields.
	 */
	private static String psw = "";
	private static String pswConfirm = "";
	private int errCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide1);
		
		
		initViews(savedInstanceState);
		
	}
	
	/**
	 * Caches the raw field text, stores the trimmed password and calls addOneStar. getNextAction
	 * then calls saveData, which writes the untrimmed text, so the untrimmed value is the one left
	 * stored.
	 */
	private void storeUserInfo(){
		
		
		storeData();
		String pwd = mPwdEditText.getText().toString().trim();
		AntithiefPreference.setRemotePwd(this,pwd);
		AntithiefPreference.addOneStar(this);
	}
	
	private void storeData() {
		 psw = mPwdEditText.getText().toString();
		 pswConfirm = mPwdConfirmEditText.getText().toString();
		
	}
	
	protected void initViews(Bundle savedInstanceState) {
        setTitle(getResString(R.string.navigator_title_set_psw));
       link = (TextView) findViewById(R.id.link);
       String gs ="<u>"+ link.getText() + "</u>";
       link.setText(Html.fromHtml(gs));
		link.setTextColor(android.graphics.Color.YELLOW);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(SettingGuide1_ChangePswActivity.this, Constants.URL_PSW_USEFUL,"");
				
			}
		});
        mPwdEditText = (EditText)findViewById(R.id.ed_psw1);
        mPwdConfirmEditText = (EditText)findViewById(R.id.ed_psw2);
        mShowPswCheckBox = (CheckBox)findViewById(R.id.cb_showpsw);
        
        mShowPswCheckBox.setOnCheckedChangeListener(this);
        
        
		mPwdEditText.addTextChangedListener(this);
		mPwdConfirmEditText.addTextChangedListener(this);
		
		// Cached text is restored after the watchers are attached. Their callbacks are empty, so
		// nothing reacts to it.
		mPwdEditText.setText(psw);
		mPwdConfirmEditText.setText(pswConfirm);
		
		// The checkbox state at creation decides whether the fields are masked. onCheckedChanged
		// applies the same rule after later taps.
		if (mShowPswCheckBox.isChecked()) {
			mPwdEditText.setTransformationMethod(new SingleLineTransformationMethod());
			mPwdConfirmEditText.setTransformationMethod(new SingleLineTransformationMethod());
		} else {
			mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
			mPwdConfirmEditText.setTransformationMethod(new PasswordTransformationMethod());
		}
    }
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only the first field goes into the bundle, under the key "psw".
		outState.putString("psw", mPwdEditText.getText().toString());
		
		
	}
	@Override
	public void getPreAction() {
		// Caches the typed text before closing, so reopening the page refills both fields.
		storeData();
		finish();
		
	}
	@Override
	public void getNextAction() {
		String pwd = mPwdEditText.getText().toString();
		String pwdConfirm = mPwdConfirmEditText.getText().toString();
		
		// Both fields empty means skipping ahead without saving, and this page stays on the stack.
		// If only one is empty, validation runs and rejects it.
		if ("".equals(pwd) && "".equals(pwdConfirm)) {
			Intent intent = new Intent();
			intent.setClass(SettingGuide1_ChangePswActivity.this, SettingGuide2_Activity.class);
			startActivity(intent);

			
		} else if (avalidatePsw()) {
			storeUserInfo();
			
			// Also copies the untrimmed password into the static SettingGuideCycloStyle.mPassword.
			SettingGuideCycloStyle.mPassword = mPwdEditText.getText().toString();
			saveData(); 
			startSuccessActivity();
		}
		
	}
	
	protected void saveData() {
		
		AntithiefPreference.setRemotePwd(this, mPwdEditText.getText().toString());
		
	}
	
	protected void startSuccessActivity() {
		// Finishing first takes this page off the back stack, so Back from step 2 skips it.
		finish();
		Intent intent = new Intent();
		intent.setClass(this,SettingGuide2_Activity.class);
		startActivity(intent);
	}
	
	

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	/**
	 * Length is measured on the untrimmed first field and must be 6 to 10 characters: 5 is
	 * rejected, 6 and 10 pass, and 11 is rejected. The toasts read "Password must be 6 to 10
	 * digits" and "Passwords do not match". Only length and equality are checked, not which
	 * characters are used.
	 */
	protected boolean avalidatePsw(){
		boolean rs = true;
		boolean lenValid = (mPwdEditText.getText().length() > 5
				&& mPwdEditText.getText().length() < 11) ? true : false;
		if (!lenValid) {
			Toast.makeText(this, "密码必须为6到10位数字", Toast.LENGTH_SHORT)
					.show();
			rs = false;
		}else{
			boolean pswValid = mPwdEditText.getText().toString()
					.equals(mPwdConfirmEditText.getText().toString()) ? true
					: false;
			if (!pswValid) {
				Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
				rs= false;
			}
		}
		return rs;
	}

	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox directly instead of the isChecked argument. Both give the same value
		// here.
		if (mShowPswCheckBox.isChecked()) {
			mPwdEditText.setTransformationMethod(new SingleLineTransformationMethod());
			mPwdConfirmEditText.setTransformationMethod(new SingleLineTransformationMethod());
		} else {
			mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
			mPwdConfirmEditText.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
	
	
	
	
}
