/*
 * Reuses the password-setup guide screen to change the security password. initViews relabels the
 * inherited layout, hides the intro text and the help link, and clears both password fields.
 * getPreAction validates the input, records a usage entry, saves and closes. getNextAction and
 * startSuccessActivity only finish, so no later guide step is shown. saveData also copies the new
 * password into SettingLoginActivity.mPassword.
 */
package com.dalrotia.antilost.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ChangeSecurityPassword extends SettingGuide1_ChangePswActivity {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		((TextView)findViewById(R.id.tv_introduce)).setVisibility(View.GONE);
		TextView insertPsw = (TextView)findViewById(R.id.tv_insert_psw);
		TextView insertPswConfirm = (TextView)findViewById(R.id.tv_insert_psw_confirm);
		insertPsw.setText(this.getResString(R.string.antilost_password_insert));
		insertPswConfirm.setText(this.getResString(R.string.antilost_password_insert_agn));
		// INVISIBLE keeps the link's layout space, unlike GONE; its text and click handler are
		// still set, so it works if made visible again.
		link.setVisibility(View.INVISIBLE);
		link.setText(Html.fromHtml("<u>"+this.getResString(R.string.data_swap_introduce)+"</u>"));
		link.setTextColor(Color.YELLOW);
		link.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HelpWebViewActivity.go(ChangeSecurityPassword.this,"file:///android_asset/html/sec_opt_answer.html#j","");
				}
			});
		
		this.setTitle(this.getResString(R.string.antilost_modify_password));
		// Both fields start empty whatever the superclass setup put in them.
		mPwdEditText.setText("");//设置为空
		mPwdConfirmEditText.setText("");//设置为空
	}

	@Override
	public int getButtonStyle() {
		return BUTTON_STYLE_COMMON;
	}

	@Override
	protected void startSuccessActivity() {
		finish();

	}
	@Override
	public void getNextAction() {
		finish();
	}

	@Override
	public void getPreAction() {
		// Nothing is saved or closed unless avalidatePsw passes; on failure the screen stays open.
		if(avalidatePsw()){//验证密码输入的合法性
			DatabaseHelper dh = new DatabaseHelper(this);
			// Logs a usage record under category 3002; the helper is closed right away so the
			// database connection is not held.
			dh.insertUserAppPopularityBycatagory(this, 3002);
			dh.close();
			saveData();
			finish();
		}
	}
	
	@Override
	protected void saveData() {
		super.saveData();
		// Runs after super.saveData, storing the entered plain text in a static field that other
		// code in the same process can read.
		SettingLoginActivity.mPassword = mPwdEditText.getText().toString();
	}

	
}
