/*
 * Step 2 of 6 in the setup guide, about notifying the emergency contact. Back finishes this page.
 * Next records category 2003 and picks the step-3 page from the stored security phone.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide2_Activity extends SettingGuideCycloStyle {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupCurrentView(R.layout.setting_guide2);
        initViews();
    }
	
    
    private void initViews() {
        // The title reads "Notify emergency contact 2/6".
        this.setTitle("通知紧急联系人2/6");
        
    }
    
    @Override
    public void getPreAction() {
        finish();
    }

	@Override
	public void getNextAction() {
	    DatabaseHelper dh=new DatabaseHelper(this);
        dh.insertUserAppPopularityBycatagory(this,2003);
        dh.close();
		Intent intent = new Intent();
		String phone = AntithiefPreference.getSecurityPhone(this);
		// Only an exactly empty stored phone opens SettingGuide3_SettingContactActivity. Any
		// non-empty value, and also null, opens SettingGuide3_2_ChangeContactActivity.
		if (phone != null && phone.equals("")) {
			intent.setClass(SettingGuide2_Activity.this, SettingGuide3_SettingContactActivity.class);
		}else {
			intent.setClass(SettingGuide2_Activity.this, SettingGuide3_2_ChangeContactActivity.class);
		}
		startActivity(intent);
	}
	

	
	
	
	
}
