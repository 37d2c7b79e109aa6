/*
 * Email step for when an email is already stored. Its button opens the login settings page to
 * change the contact. Next records usage category 2007 and opens the finishing page, and Back
 * closes this page.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dalrotia.antilost.R;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide6_2_EmailActivity extends SettingGuideCycloStyle{
	
	Button mChangeContactButton = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide6_2);
		initViews(savedInstanceState);
	}
	private void initViews(Bundle savedInstanceState){
		
		setTitle("绑定安全邮箱6/6");
		mChangeContactButton = (Button) findViewById(R.id.btn_change_contact);
		
		mChangeContactButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The login page opens on top of this one, so leaving it returns to this step.
				intent.setClass(SettingGuide6_2_EmailActivity.this,SettingLoginActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void getNextAction() {
		DatabaseHelper dh = new DatabaseHelper(SettingGuide6_2_EmailActivity.this);
		dh.insertUserAppPopularityBycatagory(SettingGuide6_2_EmailActivity.this, 2007);
		dh.close();
		Intent intent = new Intent();
		intent.setClass(SettingGuide6_2_EmailActivity.this,SettingGuide_FinishActivity.class);
		startActivity(intent);
	}


	@Override
	public void getPreAction() {
		finish();
	}
}
