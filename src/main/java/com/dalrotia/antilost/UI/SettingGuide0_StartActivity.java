/*
 * First page of the setup guide, introducing the anti-theft feature with the back button hidden.
 * On Next it records category 2001 through DatabaseHelper. It then opens one of two password
 * pages, depending on whether a remote password is already stored.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide0_StartActivity extends SettingGuideCycloStyle{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide0);
		
		initViews();
		
	}
	
	
	private void initViews() {
		// The title reads "Anti-theft feature introduction" and the right button reads "Start".
		// getPreAction does nothing, so the left button is hidden.
		this.setTitle("防盗功能介绍");
		bt_right.setText("开始");
		bt_left.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void getPreAction() {
		
	}

	@Override
	public void getNextAction() {
		
		DatabaseHelper dh = new DatabaseHelper(this);
		dh.insertUserAppPopularityBycatagory(this, 2001);
		dh.close();
		
		Intent intent = new Intent();
		// A null or empty stored password leads to the page that sets a new one. Any other value
		// leads to the page that offers to change it. This page is not finished, so Back returns
		// here.
		if (getLocalPsw() == null || "".equals(getLocalPsw())) {
			intent.setClass(this, SettingGuide1_ChangePswActivity.class);
			startActivity(intent);
		} else {
			intent.setClass(this, SettingGuide1_2_ChangePswActivity.class);
			startActivity(intent);
		}
	}
	
	private String getLocalPsw() {
		
		return AntithiefPreference.getRemotePwd(this);
	}



	
}
