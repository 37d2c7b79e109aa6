/*
 * Drives the anti-theft settings screen under Robolectric by clicking its rows and checking what
 * each click stores or starts. The toggle helper clicks the protection switch, reads the flag that
 * was actually stored and asserts that the status label agrees with it, so a test can chain
 * toggles and check each outcome. Row navigation is read from the shadow activity's queue of
 * started intents, and the SIM dialog from the latest dialog shown. Preferences written in one
 * step of a test carry into the next, so the order of steps inside each test matters.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.member.ui.MemberCreatResult;

@RunWith(RobolectricTestRunner.class)
public class AntiSettingActivityTest {

	/**
	 * Clicks a row and returns the class name of the activity it started; if the click started
	 * nothing, getNextStartedActivity gives null and this throws instead of returning.
	 */
	private static String opens(AntiSettingActivity screen, int row) {
		screen.findViewById(row).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	/**
	 * Returns the flag the switch left in preferences, not what the click asked for, so a refused
	 * toggle reads as false.
	 */
	private static boolean toggle(AntiSettingActivity screen) {
		screen.findViewById(R.id.MobileSettingAntiImageView).performClick();
		idle();
		boolean on = AntithiefPreference.isAntithiefEnabled(screen);
		// The label must match the stored flag in both states, so the screen showing one state
		// while storing the other fails here.
		assertEquals(on ? "防盗保护已开启" : "防盗保护已关闭",
				((TextView) screen.findViewById(R.id.MobileSettingAntiTextView)).getText().toString());
		return on;
	}

	@Test
	public void switchNeedsPasswordAndContact() {
		AntiSettingActivity screen = Robolectric.setupActivity(AntiSettingActivity.class);
		// With neither remote password nor security phone the switch stays off, and with only the
		// password it still stays off; only with both stored does it turn on, and the fourth click
		// turns it off again.
		assertFalse(toggle(screen));
		AntithiefPreference.setRemotePwd(screen, "123456");
		assertFalse(toggle(screen));
		AntithiefPreference.setSecurityPhone(screen, "13800138000");
		assertTrue(toggle(screen));
		assertFalse(toggle(screen));
	}

	@Test
	public void rowsOpenTheirScreens() {
		AntiSettingActivity screen = Robolectric.setupActivity(AntiSettingActivity.class);
		assertEquals(ChangeSecurityPassword.class.getName(), opens(screen, R.id.SettingAntiPasswordLinearLayout));
		assertEquals(ChangePhoneNumber.class.getName(), opens(screen, R.id.SettingFriendsLinearLayout));
		assertEquals(ChangeEmail.class.getName(), opens(screen, R.id.SettingEmailLinearLayout));
		assertEquals(ForgetPassword.class.getName(), opens(screen, R.id.SettingLostPasswordLinearLayout));
		// With no username stored the member row opens the login screen; after setUsername the
		// same row opens the member result screen instead.
		assertEquals(MemberLoginActivity.class.getName(), opens(screen, R.id.SettingMemberLinearLayout));
		UserPreference.setUsername(screen, "zhangsan");
		assertEquals(MemberCreatResult.class.getName(), opens(screen, R.id.SettingMemberLinearLayout));
		// The USB row targets a system settings class by name, so its intent is read directly
		// rather than through opens.
		screen.findViewById(R.id.SettingUsbLinearLayout).performClick();
		assertEquals("com.android.settings.DevelopmentSettings",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void simDialogStoresBothFlags() {
		AntiSettingActivity screen = Robolectric.setupActivity(AntiSettingActivity.class);
		screen.findViewById(R.id.SettingSimLinearLayout).performClick();
		// On first open both boxes are checked; clearing one and confirming must close the dialog
		// and store the two flags separately.
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox lock = (CheckBox) dialog.findViewById(R.id.SimLockCheckBox);
		CheckBox friend = (CheckBox) dialog.findViewById(R.id.SimFriendCheckBox);
		assertTrue(lock.isChecked() && friend.isChecked());
		lock.setChecked(false);
		dialog.findViewById(R.id.SmsRePwdButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(AntithiefPreference.getSimChangeLock(screen));
		assertTrue(AntithiefPreference.getSimChange(screen));

		// Reopening shows the stored choices, so the lock box now starts unchecked; the reversed
		// choice then overwrites both flags.
		screen.findViewById(R.id.SettingSimLinearLayout).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertFalse(((CheckBox) dialog.findViewById(R.id.SimLockCheckBox)).isChecked());
		((CheckBox) dialog.findViewById(R.id.SimLockCheckBox)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.SimFriendCheckBox)).setChecked(false);
		dialog.findViewById(R.id.SmsRePwdButton).performClick();
		assertTrue(AntithiefPreference.getSimChangeLock(screen));
		assertFalse(AntithiefPreference.getSimChange(screen));
	}
}
