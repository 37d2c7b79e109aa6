/*
 * Reuses the contact step of the setup guide as an edit screen for the security phone: the pre
 * action validates, optionally sends an SMS notice, saves and closes, while the next action just
 * closes.
 */
package com.dalrotia.antilost.UI;

import android.os.Bundle;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ChangePhoneNumber extends SettingGuide3_SettingContactActivity {
	
	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setTitle(getResString(R.string.antilost_modify_security_phone));
	}
	

	@Override
	public int getButtonStyle() {
		return BUTTON_STYLE_COMMON;
	}

	@Override
	public void getNextAction() {
		finish();
	}

	@Override
	public void getPreAction() {
		// The usage count under category 3003 is recorded before validation, so rejected numbers
		// are counted too.
		DatabaseHelper dh = new DatabaseHelper(ChangePhoneNumber.this);
		dh.insertUserAppPopularityBycatagory(ChangePhoneNumber.this, 3003);
		dh.close();
		if (!phoneNumberCheck()) {
			LogUtil.d(TAG, "Phone Number checked failed!");
			Toast.makeText(ChangePhoneNumber.this, R.string.antilost_phone_number_error, Toast.LENGTH_SHORT).show();
		} else {
			//如果选择了发送短信提示修改联系人
			if (mSmsInfoCheckBox.isChecked()) {
				sendMsg();
			}
			// Reached only after phoneNumberCheck passes; when chosen, the SMS goes out before the
			// number is stored.
			storePhoneNumber();
			Toast.makeText(ChangePhoneNumber.this, "联系人修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
}
