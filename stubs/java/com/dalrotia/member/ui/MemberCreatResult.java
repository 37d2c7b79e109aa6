// Stand-in for the maker's member library (com.dalrotia.member), not available to us: written from the app's calls.
// Member result screen: the stored member's name, phone and email, views built in code.
package com.dalrotia.member.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.member.data.UserPreference;

public class MemberCreatResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("会员信息");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addText(layout, "用户名：" + UserPreference.getUsername(this));
		addText(layout, "手机号：" + UserPreference.getPhoneNumber(this));
		addText(layout, "邮箱：" + UserPreference.getEmail(this));
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);
		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		layout.addView(tv);
	}
}
