/*
 * Checks the three change screens reached from the settings rows: security password, contact phone
 * and email. Each test opens its screen from the same intent the row starts, fills the fields,
 * presses the confirm button and reads the toast, the finishing state and the stored preference.
 * Refused input must keep the screen open and leave the stored value as it was; accepted input
 * stores it and finishes the screen. setUp grants permissions and clears the record of sent SMS so
 * the phone test can assert what, if anything, was texted.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class ChangeSettingsTest {

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		forgetSentSms();
	}

	/** Opens the change screen as the settings row does. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(int row, Class<T> type) {
		AntiSettingActivity settings = Robolectric.setupActivity(AntiSettingActivity.class);
		settings.findViewById(row).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<Activity>) (Class<?>) type, next).setup().get();
	}

	private static void ok(Activity screen) {
		// On each change screen the confirm action sits on the view with this id.
		screen.findViewById(R.id.bt_previous).performClick();
	}

	@Test
	public void passwordValidatedStoredAndClosed() {
		// A known old password lets the test show that a refused change keeps it.
		AntithiefPreference.setRemotePwd(app(), "111111");
		ChangeSecurityPassword screen = open(R.id.SettingAntiPasswordLinearLayout, ChangeSecurityPassword.class);
		type(screen, R.id.ed_psw1, "12345");
		type(screen, R.id.ed_psw2, "12345");
		ok(screen);
		// A five-digit password is refused for length even though both entries match.
		assertEquals("密码必须为6到10位数字", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.ed_psw1, "123456");
		type(screen, R.id.ed_psw2, "123457");
		ok(screen);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Passwords are stored as their MD5, so every comparison goes through MD5.toMD5.
		assertEquals(MD5.toMD5("111111"), AntithiefPreference.getRemotePwd(screen));

		type(screen, R.id.ed_psw2, "123456");
		ok(screen);
		assertTrue(screen.isFinishing());
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(screen));
	}

	@Test
	public void phoneValidatedStoredTextedAndClosed() {
		ChangePhoneNumber screen = open(R.id.SettingFriendsLinearLayout, ChangePhoneNumber.class);
		type(screen, R.id.ed_contact, "12345");
		ok(screen);
		assertEquals(screen.getString(R.string.antilost_phone_number_error), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// With no phone ever set, the stored value reads as an empty string.
		assertEquals("", AntithiefPreference.getSecurityPhone(screen));

		type(screen, R.id.ed_contact, "13800138000");
		ok(screen);
		assertTrue(screen.isFinishing());
		assertEquals("13800138000", AntithiefPreference.getSecurityPhone(screen));
		// Without the send-message box checked, saving the number texts nobody.
		assertNull(lastSentSms());

		screen = open(R.id.SettingFriendsLinearLayout, ChangePhoneNumber.class);
		// Reopening the screen shows the stored number prefilled.
		assertEquals("13800138000", ((EditText) screen.findViewById(R.id.ed_contact)).getText().toString());
		type(screen, R.id.ed_contact, "13900139000");
		((CheckBox) screen.findViewById(R.id.cb_sendmsg)).setChecked(true);
		ok(screen);
		assertEquals("13900139000", AntithiefPreference.getSecurityPhone(screen));
		assertEquals("13900139000", lastSmsAddress());
		// With the box checked, the new number receives the app's fixed SMS text.
		assertEquals(screen.getString(R.string.antilost_sms_text), lastSentSms());
	}

	@Test
	public void emailValidatedStoredAndClosed() {
		ChangeEmail screen = open(R.id.SettingEmailLinearLayout, ChangeEmail.class);
		// An empty string and an address with no dot after the @ both get the same error toast and
		// leave nothing stored.
		for (String bad : new String[] { "", "owner@mail" }) {
			type(screen, R.id.et_email, bad);
			ok(screen);
			assertEquals(screen.getString(R.string.antilost_email_error), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(screen.isFinishing());
		assertEquals("", AntithiefPreference.getEmail(screen));

		// The stored value shows that surrounding spaces are trimmed before saving.
		type(screen, R.id.et_email, " owner@example.com ");
		ok(screen);
		assertTrue(screen.isFinishing());
		assertEquals("owner@example.com", AntithiefPreference.getEmail(screen));
	}
}
