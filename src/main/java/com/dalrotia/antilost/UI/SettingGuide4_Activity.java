/*
 * Fourth page of the anti-theft setup guide. Its Next handler records usage category 2005 and then
 * chooses the membership page from the stored member name. Back closes the page.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide4_Activity extends SettingGuideCycloStyle{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide4);
		initViews();
	}
	private void initViews(){
		setTitle("会员防盗功能4/6");
	}
	@Override
	public void getNextAction() {
		DatabaseHelper dh = new DatabaseHelper(SettingGuide4_Activity.this);
		dh.insertUserAppPopularityBycatagory(this, 2005);
		dh.close();
		Intent intent = new Intent();
		// A member name equal to the '未注册' marker, or an empty one, counts as not registered, so
		// the member sign-up page opens. Any other name skips ahead to the page that shows the
		// bound account.
		if (AntithiefPreference.getMemberName(SettingGuide4_Activity.this).equals("未注册")
				|| AntithiefPreference.getMemberName(SettingGuide4_Activity.this).equals("")) {
			intent.setClass(SettingGuide4_Activity.this,
					SettingGuide5_MemberActivity.class);			
		} else {
			intent.setClass(SettingGuide4_Activity.this,
					SettingGuide5_2_Activity.class);				
		}
		startActivity(intent);
	}
	@Override
	public void getPreAction() {
		finish();
	}
}
