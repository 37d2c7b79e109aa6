/*
 * Checks the settings login screen against the password stored through AntithiefPreference. A
 * typed value that does not match only raises a toast and leaves the screen open. A match starts
 * AntiSettingActivity and finishes the login screen. A separate check confirms that the link view
 * opens ForgetPassword.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;

@RunWith(RobolectricTestRunner.class)
public class SettingLoginActivityTest {

	@Test
	public void storedPasswordOpensSettingsWrongOneRefused() {
		// The password is stored before setupActivity builds the screen, so the value is already
		// there whenever the screen reads it.
		AntithiefPreference.setRemotePwd(app(), "123456");
		SettingLoginActivity screen = Robolectric.setupActivity(SettingLoginActivity.class);
		EditText psw = (EditText) screen.findViewById(R.id.ed_psw1);
		psw.setText("654321");
		screen.findViewById(R.id.bt_previous).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refused password must start nothing and keep the screen alive, which the null intent
		// and the isFinishing check confirm together.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		// The same field and the same screen instance are reused, so the second click runs on the
		// screen that has just refused a password.
		psw.setText("123456");
		screen.findViewById(R.id.bt_previous).performClick();
		assertEquals(AntiSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void linkOpensForgetPassword() {
		SettingLoginActivity screen = Robolectric.setupActivity(SettingLoginActivity.class);
		screen.findViewById(R.id.link).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ForgetPassword.class.getName(), next.getComponent().getClassName());
	}
}
