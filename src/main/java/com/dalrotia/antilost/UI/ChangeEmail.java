/*
 * Reuses the email step of the setup guide as a standalone edit screen: it retitles the page, adds
 * an underlined yellow link to the email help page and redefines both guide buttons. The pre
 * action validates and saves the address, then closes; the next action closes without saving.
 */
package com.dalrotia.antilost.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ChangeEmail extends SettingGuide6_EmaiActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews() {
		setTitle(getResString(R.string.antilost_modify_email));
		TextView link = (TextView) findViewById(R.id.link);
		link.setText(Html.fromHtml("<u>"+getResString(R.string.how_to_use_email_get_back_psw)+"</u>"));
		link.setTextColor(Color.YELLOW);
		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(ChangeEmail.this, "file:///android_asset/html/sec_opt_answer.html#i", "");
			}
		});		
	}

	@Override
	public int getButtonStyle() {
		return BUTTON_STYLE_COMMON;
	}

	@Override
	public void getPreAction() {
		String mail = mEmailEditText.getText().toString().trim();
		// An address failing Util.isEmail only shows a toast and keeps the screen open; a valid
		// one is stored, counted under category 3005, confirmed with a fixed message, and the
		// screen finishes.
		if( mail != null && !Util.isEmail(mail)) {
			Toast.makeText(this, R.string.antilost_email_error, Toast.LENGTH_SHORT).show();
		} else {
			storeEmail(mail);
			Toast.makeText(this, "修改安全邮箱成功", Toast.LENGTH_SHORT).show();
			DatabaseHelper dh = new DatabaseHelper(ChangeEmail.this);
			dh.insertUserAppPopularityBycatagory(ChangeEmail.this, 3005);
			dh.close();
			finish();
		}
	}

	@Override
	public void getNextAction() {
		finish();
	}
	
}
