/*
 * Collects the lost phone's number and a password, checks that both are filled in, and opens
 * PhoneLocation with them, while a second button opens PhoneLocation in experience mode with no
 * number or password. onCreate hides the title, inflates the layout and then wires the views in
 * initControl, so the listeners and edit fields exist before any click. A checkbox toggles whether
 * the password field shows plain text. The help label opens a bundled help page, and back finishes
 * the activity.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ManangePhoneLocation extends RootMenuActivity {
	private CheckBox mDisplayPwd;
	private Button m_ok = null;
	private Button m_back = null;
	private Button m_experience = null;
	private EditText m_pnEt = null;
	private EditText m_pwdEt = null;
	private TextView m_help = null;
	/**
	 * Switching the input type to plain text shows the typed password, and adding the password
	 * variation masks it again; the text itself is kept either way.
	 */
	private CompoundButton.OnCheckedChangeListener mDisplayPwdListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				m_pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				m_pwdEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_phone_location);
		initControl();
	}

	/**
	 * Looks views up by id, so it must run after setContentView, or findViewById returns null and
	 * the setOnClickListener calls fail.
	 */
	private void initControl() {
		m_ok = (Button) this.findViewById(R.id.executLocation);
		m_ok.setOnClickListener(m_okListener);
		m_back = (Button) this.findViewById(R.id.back);
		m_back.setOnClickListener(m_backListener);
		m_experience = (Button) this.findViewById(R.id.experience_location);
		m_experience.setOnClickListener(m_experienceListener);
		m_pnEt = (EditText) this.findViewById(R.id.lostPhoneNumber);
		m_pwdEt = (EditText) this.findViewById(R.id.lostPhoneEditText);
		m_help = (TextView) this.findViewById(R.id.help);
		m_help.setOnClickListener(m_helpListener);
		// Wraps the label's existing text in u tags so Html.fromHtml renders it underlined, like a
		// link.
		m_help.setText(Html.fromHtml("<u>" + m_help.getText() + "</u>"));
		m_help.setTextColor(Color.YELLOW);
		mDisplayPwd = (CheckBox) findViewById(R.id.display_pwd);
		mDisplayPwd.setOnCheckedChangeListener(mDisplayPwdListener);
	}

	/**
	 * Passes code 4005 to DatabaseHelper on every tap, even when validation then fails, and closes
	 * the helper right away. Valid input goes to PhoneLocation with is_experience false, which
	 * makes it send the locate command by SMS.
	 */
	private final View.OnClickListener m_okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DatabaseHelper dh = new DatabaseHelper(ManangePhoneLocation.this);
			dh.insertUserAppPopularityBycatagory(ManangePhoneLocation.this,
					4005);
			dh.close();
			String password = m_pwdEt.getText().toString();
			String phoneNumber = m_pnEt.getText().toString();
			if (vertifyData(password, phoneNumber)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_experience", false);
				bundle.putString("phone", phoneNumber);
				bundle.putString("password", password);
				intent.putExtras(bundle);
				intent.setClass(ManangePhoneLocation.this, PhoneLocation.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Works like OK but passes code 4006 and sets is_experience true. Phone and password are null;
	 * PhoneLocation does not read them in that mode because it locates this device instead.
	 */
	private final View.OnClickListener m_experienceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DatabaseHelper dh = new DatabaseHelper(ManangePhoneLocation.this);
			dh.insertUserAppPopularityBycatagory(ManangePhoneLocation.this,
					4006);
			dh.close();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_experience", true);
			bundle.putString("phone", null);
			bundle.putString("password", null);
			intent.putExtras(bundle);
			intent.setClass(ManangePhoneLocation.this, PhoneLocation.class);
			startActivity(intent);
		}
	};

	private final View.OnClickListener m_helpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	        HelpWebViewActivity.go(ManangePhoneLocation.this, "file:///android_asset/html/sec_opt_answer.html#k", "");

		}
	};

	private final View.OnClickListener m_backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ManangePhoneLocation.this.finish();
		}
	};

	/**
	 * Checks the number first and reports only the first problem. An empty number shows only the
	 * number toast, even if the password is empty too. Returns true only when both strings are
	 * non-empty.
	 */
	private boolean vertifyData(String pwd, String pn) {
		boolean ret = true;
		if (pn == null || pn.equals("")) {
			ret = false;
			Toast.makeText(this, R.string.antilost_phone_is_null,
					Toast.LENGTH_SHORT).show();
		} else {
			if (pwd == null || pwd.equals("")) {
				ret = false;
				Toast.makeText(this, R.string.antilost_password_is_null,
						Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
}
