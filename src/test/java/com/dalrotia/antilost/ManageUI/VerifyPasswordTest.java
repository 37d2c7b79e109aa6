/*
 * Tests the password check that opens the remote-control grid, and the lock command sent from that
 * grid. verify types a password, checks the verify password SMS and delivers a reply. lock builds
 * the grid from an intent, opens grid item 1 as PhoneLock, clicks lock and delivers a reply. Both
 * helpers check the outgoing SMS text and address before replying, so a test fails at the send if
 * the format changes.
 */
package com.dalrotia.antilost.ManageUI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.AdapterView;

import com.dalrotia.antilost.R;

@RunWith(RobolectricTestRunner.class)
public class VerifyPasswordTest {
	/**
	 * The hash expected in every command sent after the password 123456 is typed or passed in an
	 * intent.
	 */
	private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	private VerifyPassword verify(String reply) {
		Intent start = new Intent().putExtra("phone", "13800138000").putExtra("phone_name", "张三");
		VerifyPassword screen = Robolectric.buildActivity(VerifyPassword.class, start).setup().get();
		type(screen, R.id.passwordET, "123456");
		screen.findViewById(R.id.verifyBtn).performClick();
		assertEquals("verify password " + MD5, lastSentSms());
		assertEquals("13800138000", lastSmsAddress());
		deliverSms("13800138000", reply);
		return screen;
	}

	/**
	 * Clicks a grid cell by position and returns the intent it started.
	 */
	private Intent item(RemoteControlGrid screen, int position) {
		((AdapterView<?>) screen.findViewById(R.id.lost_manage_grid)).performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	private PhoneLock lock(Intent grid, String reply) {
		RemoteControlGrid screen = Robolectric.buildActivity(RemoteControlGrid.class, grid).setup().get();
		// Grid item 1 opens PhoneLock; item 0 opens PhoneLocation, as used below.
		PhoneLock lock = Robolectric.buildActivity(PhoneLock.class, item(screen, 1)).setup().get();
		lock.findViewById(R.id.phoneLockBtn).performClick();
		assertEquals("action " + MD5 + " lock", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());
		deliverSms("13800138000", reply);
		return lock;
	}

	@Test
	public void passwordOkOpensGridWhosePhoneLockLocks() {
		VerifyPassword screen = verify("reply password ok");
		Intent grid = shadowOf(screen).getNextStartedActivity();
		assertEquals(RemoteControlGrid.class.getName(), grid.getComponent().getClassName());
		// On an ok reply, the verify screen starts the grid and finishes itself.
		assertTrue(screen.isFinishing());

		PhoneLock lock = lock(grid, "reply lock ok");
		assertEquals(lock.getString(R.string.antilost_lock_success),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The lost phone checks each command's password against the MD5 it stores: hashed once, as for the lock.
		RemoteControlGrid remote = Robolectric.buildActivity(RemoteControlGrid.class, grid).setup().get();
		// Setting up PhoneLocation alone sends the locate command; no click is needed.
		Robolectric.buildActivity(PhoneLocation.class, item(remote, 0)).setup();
		assertEquals("action " + MD5 + " locate", lastSentSms());
	}

	@Test
	public void failedRepliesShown() {
		VerifyPassword screen = verify("reply password failed");
		assertEquals(screen.getString(R.string.antilost_verify_password_failed), ShadowToast.getTextOfLatestToast());
		// A failed reply only shows a toast, starts nothing and leaves the screen open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		// A grid intent holding the raw password shows that PhoneLock hashes it before sending.
		Intent grid = new Intent().putExtra("phone", "13800138000").putExtra("password", "123456");
		PhoneLock lock = lock(grid, "reply lock failed");
		assertEquals(lock.getString(R.string.antilost_err_lock_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
