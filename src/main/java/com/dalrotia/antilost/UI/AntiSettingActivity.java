/*
 * Shows a full-screen settings page that summarises the anti-theft setup and lets the user change
 * each part of it. initWidget looks up the views, fills their labels from AntithiefPreference and
 * creates every click listener; onCreate then attaches those listeners, so initWidget has to run
 * first. Toggling protection writes the stored flag and then posts a message so the Handler
 * redraws the switch through settingAnti. The SIM dialog keeps its two check boxes in fields that
 * mOkListener later reads back into preferences.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.member.ui.MemberCreatResult;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class AntiSettingActivity extends Activity {
	/**
	 * These public view and listener fields are assigned in initWidget and stay null until it has
	 * run.
	 */
	public LinearLayout settingAntiPasswordLinearLayout;
	public LinearLayout settingFriendsLinearLayout;
	public LinearLayout settingMemberLinearLayout;
	public LinearLayout settingEmailLinearLayout;
	public LinearLayout settingLostPasswordLinearLayout;
	public LinearLayout settingSimLinearLayout;
	public LinearLayout settingUsbLinearLayout;
	public ImageView mobileSettingAntiImageView;
	public TextView mobileSettingAntiTextView;
	public TextView settingAntiPasswordTextView;
	public TextView settingFriendsTextView;
	public TextView settingMemberTextView;
	public TextView settingEmailTextView;
	/**
	 * Reassigned on every SIM-row click and read by mOkListener, which therefore acts on the most
	 * recently shown dialog.
	 */
	private AlertDialog dialog = null;
	private CheckBox simLockCheckBox = null;
	private CheckBox simFriendCheckBox = null;

	/**
	 * Message code that makes the Handler refresh the protection switch.
	 */
	private final int ANTI_SETTING = 1;

	/**
	 * Created as a field while the activity is built on the main thread, so queued messages run
	 * settingAnti on the UI thread after the current click returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANTI_SETTING:
				settingAnti();
				break;
			}
		}
	};

	public View.OnClickListener settingAntiPasswordLinearLayoutListener;
	public View.OnClickListener settingFriendsLinearLayoutListener;
	public View.OnClickListener settingMemberLinearLayoutListener;
	public View.OnClickListener settingEmailLinearLayoutListener;
	public View.OnClickListener settingLostPasswordLinearLayoutListener;
	public View.OnClickListener settingSimLinearLayoutListener;
	public View.OnClickListener settingUsbLinearLayoutListener;
	public View.OnClickListener mobileSettingAntiImageViewListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.anti_main_setting);
		// Creates the listener objects attached below; attaching before this call would pass null
		// and leave the views without click handling.
		initWidget();
		settingAntiPasswordLinearLayout
				.setOnClickListener(settingAntiPasswordLinearLayoutListener);
		settingFriendsLinearLayout
				.setOnClickListener(settingFriendsLinearLayoutListener);
		settingMemberLinearLayout
				.setOnClickListener(settingMemberLinearLayoutListener);
		settingEmailLinearLayout
				.setOnClickListener(settingEmailLinearLayoutListener);
		settingLostPasswordLinearLayout
				.setOnClickListener(settingLostPasswordLinearLayoutListener);
		settingSimLinearLayout.setOnClickListener(settingSimLinearLayoutListener);
		settingUsbLinearLayout.setOnClickListener(settingUsbLinearLayoutListener);
		mobileSettingAntiImageView
				.setOnClickListener(mobileSettingAntiImageViewListener);
	}
	private void initWidget() {
		settingAntiPasswordLinearLayout = (LinearLayout) findViewById(R.id.SettingAntiPasswordLinearLayout);
		settingFriendsLinearLayout = (LinearLayout) findViewById(R.id.SettingFriendsLinearLayout);
		settingMemberLinearLayout = (LinearLayout) findViewById(R.id.SettingMemberLinearLayout);
		settingEmailLinearLayout = (LinearLayout) findViewById(R.id.SettingEmailLinearLayout);
		settingLostPasswordLinearLayout = (LinearLayout) findViewById(R.id.SettingLostPasswordLinearLayout);
		settingSimLinearLayout = (LinearLayout) findViewById(R.id.SettingSimLinearLayout);
		settingUsbLinearLayout = (LinearLayout) findViewById(R.id.SettingUsbLinearLayout);
		mobileSettingAntiTextView = (TextView) findViewById(R.id.MobileSettingAntiTextView);
		settingAntiPasswordTextView = (TextView) findViewById(R.id.SettingAntiPasswordTextView);
		settingFriendsTextView = (TextView) findViewById(R.id.SettingFriendsTextView);
		settingMemberTextView = (TextView) findViewById(R.id.SettingMemberTextView);
		settingEmailTextView = (TextView) findViewById(R.id.SettingEmailTextView);
		mobileSettingAntiImageView = (ImageView) findViewById(R.id.MobileSettingAntiImageView);
		// Each label shows a confirmation, or the stored text itself for phone and email, when the
		// preference is non-null and non-empty, and a prompt string otherwise.
		String password = AntithiefPreference.getRemotePwd(AntiSettingActivity.this);
		if (password != null && !password.equals("")) {
			settingAntiPasswordTextView.setText(getResources().getString(R.string.antilost_setting_antipassword_ok));
		} else {
			settingAntiPasswordTextView.setText(getResources().getString(R.string.antilost_setting_antipassword));
		}
		String firendPhone = AntithiefPreference.getSecurityPhone(this);
		if (firendPhone != null && !firendPhone.equals("")) {
			settingFriendsTextView.setText(firendPhone);
		} else {
			settingFriendsTextView.setText(getResources().getString(R.string.antilost_setting_antifriend));
		}	
		String memberName = AntithiefPreference.getMemberName(AntiSettingActivity.this);		
		if (memberName != null && !memberName.equals("")) {
			settingMemberTextView.setText(getResources().getString(R.string.antilost_setting_antimember_ok));
		} else {
			settingMemberTextView.setText(getResources().getString(R.string.antilost_setting_antimember));
		}
		String email = AntithiefPreference.getEmail(AntiSettingActivity.this);
		if (email != null && !email.equals("")) {
			settingEmailTextView.setText(email);
		} else {
			settingEmailTextView.setText(getResources().getString(R.string.antilost_setting_antiemail));
		}
		// Draws the switch from the stored flag before any listener exists.
		settingAnti();
		// Shared by the listeners below; each sets its own target class just before starting, so
		// only the class changes between uses.
		final Intent intent = new Intent();
		mobileSettingAntiImageViewListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a usage count under category 3001 on every tap, before the toggle is
				// evaluated, so taps that change nothing are counted too.
				DatabaseHelper dh = new DatabaseHelper(AntiSettingActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiSettingActivity.this, 3001);
				dh.close();
				// Turning off always goes through; turning on happens only when both a security
				// phone and a remote password are stored, otherwise the flag and views stay as
				// they were.
				if (AntithiefPreference.isAntithiefEnabled(AntiSettingActivity.this)) {
					mobileSettingAntiImageView.setImageResource(R.drawable.anti_setting_close);
					mobileSettingAntiTextView.setText(AntiSettingActivity.this.getResources()
							.getString(R.string.antilost_setting_anticlose_ok));
					AntithiefPreference.setAntithiefStatus(AntiSettingActivity.this, false);
				} else {
					if (!AntithiefPreference.getSecurityPhone(AntiSettingActivity.this).equals("")
							&& !AntithiefPreference.getRemotePwd(AntiSettingActivity.this).equals("")) {
						mobileSettingAntiImageView.setImageResource(R.drawable.anti_setting_open);
						mobileSettingAntiTextView.setText(AntiSettingActivity.this.getResources()
								.getString(R.string.antilost_setting_antiopen_ok));
						AntithiefPreference.setAntithiefStatus(AntiSettingActivity.this, true);
					}
				}
				// Sent in both branches; settingAnti re-reads the stored flag, so the switch
				// matches storage even when enabling was refused.
				handler.sendEmptyMessage(ANTI_SETTING);
			}
		};
		settingAntiPasswordLinearLayoutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(AntiSettingActivity.this, ChangeSecurityPassword.class);
				startActivity(intent);
			}
		};
		settingFriendsLinearLayoutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(AntiSettingActivity.this, ChangePhoneNumber.class);
				startActivity(intent);

			}
		};
		settingMemberLinearLayoutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The stored user name is compared with a fixed string literal: a match opens
				// MemberLoginActivity, and any other name opens MemberCreatResult.
				if (AntithiefPreference.getUserName(AntiSettingActivity.this)
						.equals("\u672a\u6ce8\u518c")) {
					intent.setClass(AntiSettingActivity.this, MemberLoginActivity.class);					
				} else {
					intent.setClass(AntiSettingActivity.this, MemberCreatResult.class);
				}
				startActivity(intent);
			}
		};
		settingEmailLinearLayoutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(AntiSettingActivity.this, ChangeEmail.class);
				startActivity(intent);
			}
		};
		settingLostPasswordLinearLayoutListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(AntiSettingActivity.this, ForgetPassword.class);
				startActivity(intent);
			}
		};
		settingSimLinearLayoutListener  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each click and kept in a field so mOkListener can
				// dismiss it.
				dialog = new AlertDialog.Builder(AntiSettingActivity.this).create();
				LayoutInflater inflater = LayoutInflater.from(AntiSettingActivity.this);
				View dialogView = inflater.inflate(R.layout.re_sim_dialog, null);
				Button okButton = (Button) dialogView.findViewById(R.id.SmsRePwdButton);
				simLockCheckBox = (CheckBox) dialogView.findViewById(R.id.SimLockCheckBox);
				simFriendCheckBox = (CheckBox) dialogView.findViewById(R.id.SimFriendCheckBox);
				// The check boxes start from the stored SIM preferences, so the dialog opens
				// showing the current state.
				if (AntithiefPreference.getSimChange(AntiSettingActivity.this)) {
					simFriendCheckBox.setChecked(true);
				} else {
					simFriendCheckBox.setChecked(false);
				}
				if (AntithiefPreference.getSimChangeLock(AntiSettingActivity.this)) {
					simLockCheckBox.setChecked(true);
				} else {
					simLockCheckBox.setChecked(false);
				}
				okButton.setOnClickListener(mOkListener);
				// The custom view is set after show() because the dialog installs its own content
				// when first shown, which would replace a view set earlier.
				dialog.show();
				dialog.setContentView(dialogView);
			}
		};
		settingUsbLinearLayoutListener  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.jumpToCloseUsb(AntiSettingActivity.this);			
			}
		};
		
	}
	/**
	 * Sets the switch image and label purely from the stored flag; runs at start and, through the
	 * Handler, after each toggle tap.
	 */
	public void settingAnti() {
		if (AntithiefPreference.isAntithiefEnabled(AntiSettingActivity.this)) {
			mobileSettingAntiImageView.setImageResource(R.drawable.anti_setting_open);
			mobileSettingAntiTextView.setText(getResources()
					.getString(R.string.antilost_setting_antiopen_ok));
		} else {
			mobileSettingAntiImageView.setImageResource(R.drawable.anti_setting_close);
			mobileSettingAntiTextView.setText(getResources()
					.getString(R.string.antilost_setting_anticlose_ok));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		String firendPhone = AntithiefPreference.getSecurityPhone(this);
		if (firendPhone != null && !firendPhone.equals("")) {
			settingFriendsTextView.setText(firendPhone);
		} else {
			settingFriendsTextView.setText(getResources().getString(R.string.antilost_setting_antifriend));
		}	
	}
	/**
	 * Writes each check box straight to its preference; a checked box also records a usage count,
	 * 3007 for the lock box and 3008 for the friend box, each time OK is pressed.
	 */
	private final View.OnClickListener mOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			 if (simLockCheckBox.isChecked()) {
				 DatabaseHelper dh = new DatabaseHelper(AntiSettingActivity.this);
				 dh.insertUserAppPopularityBycatagory(AntiSettingActivity.this, 3007);
				 dh.close();
				 AntithiefPreference.setSimChangeLock(AntiSettingActivity.this, true);
			 } else {
				 AntithiefPreference.setSimChangeLock(AntiSettingActivity.this, false);
			 }
			 if (simFriendCheckBox.isChecked()) {
				 DatabaseHelper dh = new DatabaseHelper(AntiSettingActivity.this);
				 dh.insertUserAppPopularityBycatagory(AntiSettingActivity.this, 3008);
				 dh.close();
				 AntithiefPreference.setSimChange(AntiSettingActivity.this, true);
			 } else {
				 AntithiefPreference.setSimChange(AntiSettingActivity.this, false);
			 }
			 // Closes the dialog saved by the SIM-row listener.
			 dialog.dismiss();
		}
	};
}
