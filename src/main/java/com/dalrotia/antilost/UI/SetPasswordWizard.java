/*
 * First wizard step. It validates the password and its confirmation, stores the trimmed password
 * and adds a star through AntithiefPreference, then starts SetSecurityPhoneWizard and closes
 * itself; cancel just closes. checkPassword reports the reason for a rejection through errCode,
 * which the OK listener shows as a toast.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;

public class SetPasswordWizard extends RootMenuActivity {
	private EditText mPasswordEditText;

	private EditText mPasswordConfirmEditText;

	private Button mOkButton;

	private Button mCancelButton;

	/**
	 * String resource id of the last validation error, set only when checkPassword returns false.
	 */
	private int errCode = 0;

	private final View.OnClickListener mOkListener = new View.OnClickListener() {

		public void onClick(View v) {
			String pwd = mPasswordEditText.getText().toString();
			String pwdConfirm = mPasswordConfirmEditText.getText().toString();
			if (checkPassword(pwd, pwdConfirm) == false) {
				// errCode is a resource id, so this uses the resource-id form of makeText.
				Toast.makeText(SetPasswordWizard.this, errCode,
						Toast.LENGTH_SHORT).show();
			} 
			else {
				storeUserInfo();
				Intent nextIntent = new Intent(SetPasswordWizard.this,
						SetSecurityPhoneWizard.class);
				startActivity(nextIntent);
				finish();
			}
		}
	};

	private final View.OnClickListener mCancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		mPasswordConfirmEditText = (EditText) findViewById(R.id.password_confirm_edittext);
		mOkButton = (Button) findViewById(R.id.ok_button);
		mOkButton.setOnClickListener(mOkListener);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(mCancelListener);
	}

	protected void onResume() {
		super.onResume();

	}

	private void storeUserInfo() {

		// Trimmed before storing, matching the trimmed comparison in checkPassword.
		String pwd = mPasswordEditText.getText().toString().trim();
		AntithiefPreference.setRemotePwd(this, pwd);

		// add one star
		AntithiefPreference.addOneStar(this);

	}

	/**
	 * Checks in order: empty password, empty confirmation, trimmed length under 6 for either, then
	 * a trimmed mismatch; the first failing rule sets errCode. Example: "abc123 " and "abc123"
	 * pass, as both trim to six equal characters, while "ab cd" fails on length.
	 */
	private boolean checkPassword(String pwd, String pwdConfirm) {
		if (pwd == null || pwd.equals("")) {
			errCode = R.string.antilost_password_is_null;
			return false;
		} else if (pwdConfirm == null || pwdConfirm.equals("")) {
			errCode = R.string.antilost_confirm_password_is_null;
			return false;
		} else if (pwd.trim().length() < 6 || pwdConfirm.trim().length() < 6) {
			errCode = R.string.antilost_password_length_error;
			return false;
		} else if (!pwd.trim().equals(pwdConfirm.trim())) {
			errCode = R.string.antilost_password_not_equal;
			return false;
		} else {
			return true;
		}
	}
}
