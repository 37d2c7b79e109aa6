/*
 * Wizard step for the security email. An empty field skips ahead to SetResultSummaryWizard without
 * storing anything, and an address rejected by Util.isEmail shows an error toast and keeps the
 * user here. A valid address is saved through AntithiefPreference before moving on. Each forward
 * move finishes this screen, so back does not return to it.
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
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;

public class SetSecurityEmailWizard extends RootMenuActivity {
	private static final String TAG = "SetSecurityEmailWizard";

	private Button cancelBtn;

	private Button okBtn;

	private EditText emailTxt;

	private final View.OnClickListener mCancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	private final View.OnClickListener mOkListener = new View.OnClickListener() {

		public void onClick(View v) {
			String email = emailTxt.getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty and skips the
			// step.
			if (email == null || email.equals("")) {
				Intent nextIntent = new Intent(SetSecurityEmailWizard.this,
						SetResultSummaryWizard.class);
				startActivity(nextIntent);
				finish();
			} else if (!(email == null || Util.isEmail(email))) {
				Toast.makeText(SetSecurityEmailWizard.this,
						R.string.antilost_email_error, Toast.LENGTH_SHORT)
						.show();
			} else {

				storeEmail(email);
				Intent nextIntent = new Intent(SetSecurityEmailWizard.this,
						SetResultSummaryWizard.class);
				startActivity(nextIntent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_security_email);

		okBtn = (Button) findViewById(R.id.okBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		emailTxt = (EditText) findViewById(R.id.EmailTxt);
		okBtn.setOnClickListener(mOkListener);
		cancelBtn.setOnClickListener(mCancelListener);
	}

	private boolean storeEmail(String email) {
		LogUtil.d(TAG, "store email" + email);
		AntithiefPreference.setEmail(this, email);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
