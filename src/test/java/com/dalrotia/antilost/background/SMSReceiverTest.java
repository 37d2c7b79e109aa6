/*
 * Exercises the SMS command protocol by delivering messages as if they were received and reading
 * back the SMS sent in reply. Commands take the forms "action <hash> lock|locate" and "verify
 * password <hash>". setUp stores the password "123456", whose MD5 is the MD5 constant, so any
 * other 32-hex value acts as a wrong password. tearDown unlocks the screen so that a lock set by
 * one test does not carry over into the next.
 */
package com.dalrotia.antilost.background;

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

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.ManageUI.ManagePhoneLock;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.LockInterface;
import com.dalrotia.antilost.core.LockScreen;
import com.dalrotia.antilost.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
	private static final String OWNER = "13900139000";
	/**
	 * This is the lowercase hex MD5 of "123456", the same value UtilsTest checks MD5.toMD5
	 * against. Commands carry this hash rather than the plain password.
	 */
	private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		AntithiefPreference.setRemotePwd(app(), "123456");
	}

	@After
	public void tearDown() {
		LockInterface.unlockScreen(app());
	}

	@Test
	public void lockReplyReachesWaitingScreen() {
		ManagePhoneLock screen = Robolectric.setupActivity(ManagePhoneLock.class);
		type(screen, R.id.lostPhoneNumber, "13800138000");
		type(screen, R.id.lostPhoneEditText, "123456");
		// On the sending side, the screen builds the command from the MD5 of the typed password
		// and sends it to the number typed in, as the expected SMS shows.
		screen.findViewById(R.id.executLock).performClick();
		assertEquals("action e10adc3949ba59abbe56e057f20f883e lock", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());

		// A reply from that number reaches the waiting screen, which shows the success dialog.
		deliverSms("13800138000", "reply lock ok");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.antilost_lock_success), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void lockCommandLocksThisPhoneOnlyWithRightPassword() {
		// Protection must be on for a lock command to take effect; the last block of this test
		// turns it off to get the failed reply.
		AntithiefPreference.setAntithiefStatus(app(), true);
		AntithiefPreference.setIsExperienceLockScreen(app(), true); // left by an earlier experience
		// A wrong hash is dropped silently: the phone stays unlocked, no reply is sent and no
		// screen is started.
		deliverSms(OWNER, "action 0123456789abcdef0123456789abcdef lock");
		assertFalse(AntithiefPreference.isPhoneLocked(app()));
		assertNull(lastSentSms());
		assertNull(shadowOf(app()).getNextStartedActivity());

		deliverSms(OWNER, "action " + MD5 + " lock");
		assertTrue(AntithiefPreference.isPhoneLocked(app()));
		// The locking date is recorded as today's date, taken from Util.getCurrentDate.
		assertEquals(Util.getCurrentDate(), AntithiefPreference.getLockingDate(app()));
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
		LockScreen locked = Robolectric.buildActivity(LockScreen.class, started).setup().get();
		// The exit-experience button stays hidden on a real lock even though the experience flag
		// was set beforehand.
		assertEquals(View.GONE, locked.findViewById(R.id.exit_exprience).getVisibility());
		assertEquals("reply lock ok", lastSentSms());
		assertEquals(OWNER, lastSmsAddress());

		// protection off: not locked, answered failed
		LockInterface.unlockScreen(app());
		AntithiefPreference.setAntithiefStatus(app(), false);
		deliverSms(OWNER, "action " + MD5 + " lock");
		assertFalse(AntithiefPreference.isPhoneLocked(app()));
		assertEquals("reply lock failed", lastSentSms());
	}

	@Test
	public void verifyPasswordIsAnswered() {
		deliverSms(OWNER, "verify password " + MD5);
		assertEquals("reply password ok", lastSentSms());
		assertEquals(OWNER, lastSmsAddress());
		deliverSms(OWNER, "verify password 0123456789abcdef0123456789abcdef");
		assertEquals("reply password failed", lastSentSms());
	}

	@Test
	public void locateCommandAnswersOwnPosition() throws Exception {
		deliverSms(OWNER, "action " + MD5 + " locate");
		// With no location provider set up, the lookup fails. The reply may come after the
		// delivery returns, hence the polling.
		waitFor(() -> lastSentSms() != null);
		assertEquals("reply locate failed", lastSentSms());

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.5);
		here.setLongitude(116.25);
		// Both GPS and network providers are enabled with the same fix, so whichever one the
		// receiver asks for gives 39.5, 116.25.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		deliverSms(OWNER, "action " + MD5 + " locate");
		waitFor(() -> lastSentSms().startsWith("reply locate ok"));
		// Coordinates are sent as whole millionths of a degree: 39.5 becomes 39500000 and 116.25
		// becomes 116250000.
		assertEquals("reply locate ok 39500000 116250000", lastSentSms());
		assertEquals(OWNER, lastSmsAddress());
	}
}
