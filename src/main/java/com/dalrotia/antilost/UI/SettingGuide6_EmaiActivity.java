/*
 * Email step where a security email is entered. The field is prefilled from the stored email, and
 * a help link opens anchor i of a bundled HTML page. Next records usage category 2007, saves any
 * non-empty trimmed address, then opens the finishing page; Back closes the page.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide6_EmaiActivity extends SettingGuideCycloStyle{

	EditText mEmailEditText;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide6);
		initViews();
	}
	private void initViews(){

		setTitle("绑定安全邮箱6/6");
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		// Filled from the anti-theft preferences, so an address saved earlier shows up for
		// editing.
		mEmailEditText.setText(AntithiefPreference.getEmail(SettingGuide6_EmaiActivity.this));
		// 如果邮箱存在则显现
		TextView textView=(TextView)findViewById(R.id.link);
		textView.setText(Html.fromHtml("<u>"+textView.getText()+"</u>")); // 下划线
		textView.setTextColor(Color.YELLOW);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(SettingGuide6_EmaiActivity.this,
						"file:///android_asset/html/sec_opt_answer.html#i", "");
			}
		});
		
	}

	@Override
	public void getNextAction() {
		DatabaseHelper dh = new DatabaseHelper(SettingGuide6_EmaiActivity.this);
		dh.insertUserAppPopularityBycatagory(SettingGuide6_EmaiActivity.this, 2007);
		dh.close();
		// Trimmed, so input made only of spaces counts as empty.
		String email = mEmailEditText.getText().toString().trim();
		// An empty field leaves any stored email unchanged. Both branches then open the same
		// finishing page.
		if ("".equals(email)) {
			Intent intent = new Intent();
			intent.setClass(SettingGuide6_EmaiActivity.this,
					SettingGuide_FinishActivity.class);
			startActivity(intent);
		} else {
			storeEmail(email);
			Intent intent = new Intent();
			intent.setClass(SettingGuide6_EmaiActivity.this,
					SettingGuide_FinishActivity.class);
			startActivity(intent);
		}
	}


	@Override
	public void getPreAction() {
		finish();
	}

	/**
	 * Writes the email to the anti-theft preferences and returns true in every case.
	 */
	protected boolean storeEmail(String email) {
		AntithiefPreference.setEmail(SettingGuide6_EmaiActivity.this, email);
		return true;
	}
}
