/*
 * Final wizard screen, showing the security email and phone read from AntithiefPreference. It
 * offers buttons to finish, to call Util.jumpToCloseUsb, or to open DalrotiaLoginActivity for
 * membership. The register button is relabelled in onResume whenever UserPreference holds a phone
 * number, so it reflects a login done on the launched screen once the user comes back.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.member.ui.DalrotiaLoginActivity;

public class SetResultSummaryWizard extends RootMenuActivity {
	private static final String TAG = "SetFinishWizard";

	private TextView mPhoneTextView;

	private TextView mEmailTextView;

	private Button mFinishButton;
	
	private Button mCloseUsbButton;
	
	private Button mRegisterButton;
	
	private final View.OnClickListener mRegisterListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// membership
			Intent it = new Intent();
			it.setClass(SetResultSummaryWizard.this, DalrotiaLoginActivity.class);
			startActivity(it);
		}
	};

	private final View.OnClickListener mCloseUsbListener = new View.OnClickListener() {
		public void onClick(View v) {
			Util.jumpToCloseUsb(SetResultSummaryWizard.this);
		}
	};

	private final View.OnClickListener mFinishListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_result_summary);
		mPhoneTextView = (TextView) findViewById(R.id.PhoneTv);
		mEmailTextView = (TextView) findViewById(R.id.EmailTv);

		mFinishButton = (Button) findViewById(R.id.finishBtn);
		mFinishButton.setOnClickListener(mFinishListener);
		
		mCloseUsbButton = (Button) findViewById(R.id.close_usb_button);
		mCloseUsbButton.setOnClickListener(mCloseUsbListener);
		
		mRegisterButton = (Button)findViewById(R.id.register_user);
		mRegisterButton.setOnClickListener(mRegisterListener);
		setContent();
	}

	@Override
	protected void onResume() {
		// Runs on every resume rather than once in onCreate, so returning from the login screen
		// updates the label; an empty phone number leaves the label from the layout.
		if(!UserPreference.getPhoneNumber(this).equals(""))
		{
			mRegisterButton.setText(R.string.antilost_menu_member);
		}
		super.onResume();
	}

	private void setContent() {
		// Read once in onCreate and not refreshed on resume.
		String email = AntithiefPreference.getEmail(this);
		String phone = AntithiefPreference.getSecurityPhone(this);
		LogUtil.d(TAG, "email is " + email);
		mEmailTextView.setText(email);
		mPhoneTextView.setText(phone);
	}
}
