/*
 * Tests the lock screen that LockInterface.lockScreen starts: unlocking with the stored password,
 * the emergency call button, resetting the password by email and SMS, and the task that reopens
 * the screen while the phone is locked. setUp starts a local MemberServer, turns protection on,
 * stores "123456" and locks the phone, then builds LockScreen from the intent that locking
 * started. tearDown unlocks and stops the server so that no state leaks into the next test.
 */
package com.dalrotia.antilost.core;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private MemberServer server;
	private LockScreen screen;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		// The reset test reads the mails this server has received through server.mails().
		server = startServer();
		AntithiefPreference.setAntithiefStatus(app(), true);
		AntithiefPreference.setRemotePwd(app(), "123456");
		LockInterface.lockScreen(app());
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(LockScreen.class, started).setup().get();
	}

	@After
	public void tearDown() {
		LockInterface.unlockScreen(app());
		server.stop();
	}

	private void unlock(String password) {
		type(screen, R.id.passwordET, password);
		screen.findViewById(R.id.unlockBtn).performClick();
	}

	private static String dialogText() {
		// The screen reports both unlock errors and reset results in the body text of its latest
		// dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogBodyTextView)).getText().toString();
	}

	@Test
	public void storedPasswordUnlocksWrongOneRefused() {
		assertEquals(View.GONE, screen.findViewById(R.id.exit_exprience).getVisibility());
		unlock("654321");
		assertEquals(screen.getString(R.string.antilost_lockscreen_password_error), dialogText());
		// A wrong password clears the field and keeps the phone locked.
		assertEquals("", ((EditText) screen.findViewById(R.id.passwordET)).getText().toString());
		assertTrue(AntithiefPreference.isPhoneLocked(app()));
		assertFalse(screen.isFinishing());

		unlock("123456");
		assertFalse(AntithiefPreference.isPhoneLocked(app()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void callButtonDialsEmergencyContact() {
		AntithiefPreference.setSecurityPhone(app(), "13700137000");
		screen.findViewById(R.id.call_number_button).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13700137000", call.getDataString());
	}

	private void reset() throws Exception {
		screen.findViewById(R.id.reset_password_button).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.LockScreenRePwdButton).performClick();
		// The reset result arrives later, so the test polls until the latest dialog has a body
		// text view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.DialogBodyTextView) != null);
	}

	@Test
	public void resetSendsNewPasswordByEmailAndSmsAndStoresIt() throws Exception {
		reset();
		// With no email or security phone stored, the reset fails and the stored password keeps
		// its old hash.
		assertEquals(screen.getString(R.string.lockscreen_send_password_error), dialogText());
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(app()));

		AntithiefPreference.setEmail(app(), "owner@example.com");
		AntithiefPreference.setSecurityPhone(app(), "13700137000");
		reset();
		assertEquals(screen.getString(R.string.lockscreen_send_password_ok), dialogText());
		// The new password is taken from the mail text. The SMS carries the same value after a
		// fixed prefix, and only its MD5 is stored.
		String mailed = server.mails().get(0).get("text");
		assertEquals("owner@example.com", server.mails().get(0).get("to"));
		assertEquals("手机防盗重置密码为：" + mailed, lastSentSms());
		assertEquals("13700137000", lastSmsAddress());
		assertEquals(MD5.toMD5(mailed), AntithiefPreference.getRemotePwd(app()));
	}

	@Test
	public void lockScreenTaskBringsScreenBackWhileLocked() {
		screen.finish();
		// Three seconds of main-looper time after the screen finishes are enough for the task to
		// start LockScreen again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent back = shadowOf(app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), back.getComponent().getClassName());

		LockInterface.unlockScreen(app());
		// Once the phone is unlocked, six more seconds pass with nothing started, so the task no
		// longer brings the screen back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
