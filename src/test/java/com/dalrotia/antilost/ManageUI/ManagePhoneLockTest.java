/*
 * Tests the remote-lock form and the local experience lock. send fills the number and password
 * fields and clicks the lock button, so refusals appear as toasts and a valid send waits for a
 * reply SMS. The experience test turns protection on and triggers the lock. It then follows the
 * started LockScreen intent and leaves through the exit button, checking the stored lock flags at
 * each step. tearDown unlocks the screen after every test, so a lock set here does not reach later
 * tests.
 */
package com.dalrotia.antilost.ManageUI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.LockInterface;
import com.dalrotia.antilost.core.LockScreen;

@RunWith(RobolectricTestRunner.class)
public class ManagePhoneLockTest {
	/**
	 * setUp builds a new form before each test.
	 */
	private ManagePhoneLock screen;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		screen = Robolectric.setupActivity(ManagePhoneLock.class);
	}

	@After
	public void tearDown() {
		LockInterface.unlockScreen(app());
	}

	private void send(String number, String password) {
		type(screen, R.id.lostPhoneNumber, number);
		type(screen, R.id.lostPhoneEditText, password);
		screen.findViewById(R.id.executLock).performClick();
	}

	@Test
	public void emptyFieldsRefusedAndFailedReplyShown() {
		send("", "123456");
		assertEquals(screen.getString(R.string.antilost_phone_is_null), ShadowToast.getTextOfLatestToast());
		send("13800138000", "");
		assertEquals(screen.getString(R.string.antilost_password_is_null), ShadowToast.getTextOfLatestToast());
		// Neither refusal sends an SMS.
		assertNull(lastSentSms());

		send("13800138000", "123456");
		// A failed lock reply is shown as an alert dialog carrying the lock-failed string.
		deliverSms("13800138000", "reply lock failed");
		assertEquals(screen.getString(R.string.antilost_err_lock_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void experienceLocksThisPhoneUntilExitExperience() {
		// Protection is switched on before the click; this is the state in which the test expects
		// the phone to become locked.
		AntithiefPreference.setAntithiefStatus(app(), true);
		screen.findViewById(R.id.experience_lock_phone).performClick();
		assertTrue(AntithiefPreference.isPhoneLocked(app()));
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());

		LockScreen lock = Robolectric.buildActivity(LockScreen.class, started).setup().get();
		View exit = lock.findViewById(R.id.exit_exprience);
		// The exit button is visible on a LockScreen opened in experience mode.
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		assertFalse(AntithiefPreference.isPhoneLocked(app()));
		assertFalse(AntithiefPreference.getIsExperienceLockScreen(app()));
		// Exiting clears both the locked flag and the experience flag, and finishes the lock
		// screen.
		assertTrue(lock.isFinishing());
	}
}
