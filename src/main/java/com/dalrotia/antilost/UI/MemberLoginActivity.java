/*
 * Adapts the parent member guide screen by setting its own title and button labels and making the
 * next action just close the screen. The previous action logs a popularity entry through
 * DatabaseHelper before running the parent's next action.
 */
package com.dalrotia.antilost.UI;

import com.dalrotia.antilost.R;
import com.dalrotia.member.ui.MemberCreatResult;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class MemberLoginActivity extends SettingGuide5_MemberActivity {
	@Override
	public void initViews() {
		super.initViews();
		this.setTitle(getResString(R.string.member_antilost));
		initButton();
	}

	@Override
	public void getNextAction() {
		finish();
	}

	@Override
	public void getPreAction() {
		// insert into AppPopularity
		DatabaseHelper dh = new DatabaseHelper(this);
		dh.insertUserAppPopularityBycatagory(this, 3004);
		dh.close();
		// Calls the parent's version, not this class's override that only finishes.
		super.getNextAction();
	}

	private void initButton() {
		bt_left.setText(getResString(R.string.antilost_ok));
		bt_right.setText(getResString(R.string.antilost_back));
		bt_left.setBackgroundResource(R.drawable.btn_navigator_bottom_common);
		bt_right.setBackgroundResource(R.drawable.btn_navigator_bottom_common);
	}

	@Override
	public void openNewActivity() {
		finish();
		startActivity(this, MemberCreatResult.class);
	}
}
