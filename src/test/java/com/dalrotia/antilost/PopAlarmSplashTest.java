/*
 * Checks PopAlarmActivity, which takes a new remote password from the newPassword extra, and the
 * splash screen. pop builds the activity with that extra, and body reads the text of the latest
 * dialog. A valid password is stored as its MD5 and shown after the body string. An invalid one
 * shows the error string and leaves the stored hash unchanged. The splash test checks the
 * full-screen flag and the lock layout's unlock button.
 */
package com.dalrotia.antilost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrotia.antilost.ManageUI.PopAlarmActivity;
import com.dalrotia.antilost.UI.ChangeSecurityPassword;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class PopAlarmSplashTest {

	private PopAlarmActivity pop(String password) {
		return Robolectric.buildActivity(PopAlarmActivity.class, new Intent().putExtra("newPassword", password)).setup().get();
	}

	private static String body() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.RePasswordBodyTextView)).getText().toString();
	}

	@Test
	public void newPasswordOfSixToTenDigitsStored() {
		// Ten digits is the longest password accepted.
		PopAlarmActivity screen = pop("1234567890");
		assertEquals(MD5.toMD5("1234567890"), AntithiefPreference.getRemotePwd(screen));
		assertEquals(screen.getString(R.string.antilost_sms_re_pwd_body) + "1234567890", body());
		// The dialog's button opens ChangeSecurityPassword.
		ShadowDialog.getLatestDialog().findViewById(R.id.SmsRePwdButton).performClick();
		assertEquals(ChangeSecurityPassword.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Five digits, eleven digits, and a letter among digits are each refused, so the stored
		// value stays the previous hash.
		for (String wrong : new String[] { "12345", "12345678901", "12345a" }) {
			screen = pop(wrong);
			assertEquals(screen.getString(R.string.antilost_sms_re_pwd_error), body());
			assertEquals(MD5.toMD5("1234567890"), AntithiefPreference.getRemotePwd(screen));
		}
		// Six digits is the shortest password accepted.
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(pop("123456")));
	}

	@Test
	public void splashOpensFullScreenWithLockLayout() {
		SplashActivity screen = Robolectric.setupActivity(SplashActivity.class);
		// Full screen is checked through the window's layout flag bit.
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(screen.findViewById(R.id.unlockBtn));
	}
}
