/*
 * Fifth guide page, shown for an already bound member. It underlines and colours a help link that
 * opens a bundled HTML page, and adds the stored user name to the name label. On Next it opens the
 * email-binding page, and Back closes it.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;

public class SettingGuide5_2_Activity extends SettingGuideCycloStyle {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupCurrentView(R.layout.setting_guide5_2);
		initViews();
	}

	private void initViews(){
		setTitle("开启会员防盗5/6");
		TextView textView = (TextView) findViewById(R.id.link);
		// Wraps the layout's own link text in an underline tag so it reads as a link. The click
		// handler below opens anchor f of the help page.
		textView.setText(Html.fromHtml("<u>" + textView.getText() + "</u>")); // 下划线
		textView.setTextColor(Color.YELLOW);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(SettingGuide5_2_Activity.this,
						"file:///android_asset/html/sec_opt_answer.html#f", "");
			}
		});
		TextView nameTextView = (TextView) findViewById(R.id.tv_user_name);
		String userNameStr = nameTextView.getText().toString();
		// The label text from the layout acts as a prefix, and the stored user name is added after
		// it.
		nameTextView.setText(userNameStr
				+ AntithiefPreference.getUserName(this));
	}
	@Override
	public void getNextAction() {
		Intent intent = new Intent();
		intent.setClass(SettingGuide5_2_Activity.this,
				SettingGuide6_EmaiActivity.class);
		startActivity(intent);
	}
	@Override
	public void getPreAction() {
		finish();
	}
}
