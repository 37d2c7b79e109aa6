/*
 * Step 3 of 6, used when an emergency contact already exists. A button opens SettingLoginActivity
 * to change the contact. Back finishes this page. Next records category 2004 and opens
 * SettingGuide4_Activity, leaving this page on the stack.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrotia.antilost.R;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide3_2_ChangeContactActivity extends SettingGuideCycloStyle{

	
	Button mChangeContactButton = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide3_2);
		
		initViews(savedInstanceState);
		
	}
	
	private void initViews(Bundle savedInstanceState) {
        // The title reads "Set emergency contact 3/6".
        this.setTitle("设置紧急联系人3/6");
		mChangeContactButton = (Button)findViewById(R.id.btn_change_contact);
		mChangeContactButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingGuide3_2_ChangeContactActivity.this, SettingLoginActivity.class);
				startActivity(intent);
			}
		});
        
    }
	@Override
	public void getPreAction() {
		finish();
		
	}
	@Override
	public void getNextAction() {

		DatabaseHelper dh = new DatabaseHelper(this);
		dh.insertUserAppPopularityBycatagory(this, 2004);
		dh.close();
		Intent intent = new Intent();
		intent.setClass(SettingGuide3_2_ChangeContactActivity.this, SettingGuide4_Activity.class);
		startActivity(intent);
		
	}
	

}
