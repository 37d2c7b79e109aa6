/*
 * Drives the remote backup and wipe screens from form to reply. Each test first runs enter, which
 * checks that the first form refuses empty fields and returns the intent it starts. The second
 * screen is built from that intent. Check boxes are ticked, the action button is clicked, and the
 * SMS handed to SmsManager is read back. A reply SMS is then delivered from the same number, and
 * the latest alert dialog's message is compared with the success or failed string. setUp clears
 * the sent-SMS record before every test, so lastSentSms starts out null.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalrotia.antilost.R;

@RunWith(RobolectricTestRunner.class)
public class BackupDestroyTest {
	/**
	 * The lost phone's number typed in enter. Commands must be addressed to it, and replies are
	 * delivered from it.
	 */
	private static final String PHONE = "13800138000";

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	/** Fills the first screen: empty number, then empty password are refused; then it opens the second. */
	private Intent enter(Class<? extends Activity> first, Class<? extends Activity> second) {
		Activity screen = Robolectric.setupActivity(first);
		// Each row holds the number, the password and the name of the string resource the toast
		// must show; the name is resolved to an id through getIdentifier. The second row leaves
		// PHONE in the number field for the final click.
		String[][] cases = { { "", "123456", "antilost_phone_is_null" }, { PHONE, "", "antilost_password_is_null" } };
		for (String[] c : cases) {
			type(screen, R.id.lostPhoneNumber, c[0]);
			type(screen, R.id.lostPhoneEditText, c[1]);
			screen.findViewById(R.id.ok).performClick();
			assertEquals(screen.getString(screen.getResources().getIdentifier(c[2], "string", screen.getPackageName())),
					ShadowToast.getTextOfLatestToast());
			// A refused form must start nothing. getNextStartedActivity also takes the intent off
			// the queue, so the later call sees only the intent from the valid click.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		// Only the password is retyped, because the number field still holds PHONE from the last
		// case.
		type(screen, R.id.lostPhoneEditText, "123456");
		screen.findViewById(R.id.ok).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(second.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Checks the box with each given id. An id whose view is not a CheckBox throws
	 * ClassCastException.
	 */
	private void tick(Activity screen, int... ids) {
		for (int id : ids) {
			((CheckBox) screen.findViewById(id)).setChecked(true);
		}
	}

	/**
	 * Reply SMSes are shown as alert dialogs; this reads the newest dialog's message.
	 */
	private String replyDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void backupSendsTickedItemsAndShowsReply() {
		DataBackup screen = Robolectric.buildActivity(DataBackup.class, enter(ManagePhoneBackup.class, DataBackup.class))
				.setup().get();
		screen.findViewById(R.id.backupBtn).performClick();
		// With nothing ticked, the click only shows a toast and sends no SMS.
		assertEquals(screen.getString(R.string.antilost_err_no_choose_operation), ShadowToast.getTextOfLatestToast());
		assertNull(lastSentSms());

		tick(screen, R.id.contactChk, R.id.smsChk);
		screen.findViewById(R.id.backupBtn).performClick();
		// The command as sent is the word action, the password hash, the verb backup, and then the
		// ticked items.
		assertEquals("action e10adc3949ba59abbe56e057f20f883e backup contact sms", lastSentSms());
		assertEquals(PHONE, lastSmsAddress());
		// Counting the shown dialogs before the reply proves that the reply opens exactly one new
		// dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		deliverSms(PHONE, "reply backup ok");
		assertEquals(screen.getString(R.string.antilost_data_backup_success), replyDialog());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		// The boxes stay checked, so a second click sends again without re-ticking. A failed reply
		// then shows the failure string.
		screen.findViewById(R.id.backupBtn).performClick();
		deliverSms(PHONE, "reply backup failed");
		assertEquals(screen.getString(R.string.antilost_data_backup_failed), replyDialog());
	}

	@Test
	public void destroySendsTickedItemsAndShowsReply() {
		// Follows the same flow as backup, with the verb wipe and three ticked items.
		DataDestroy screen = Robolectric
				.buildActivity(DataDestroy.class, enter(ManagePhoneDataDestroy.class, DataDestroy.class)).setup().get();
		screen.findViewById(R.id.destroyBtn).performClick();
		assertEquals(screen.getString(R.string.antilost_err_no_choose_operation), ShadowToast.getTextOfLatestToast());
		assertNull(lastSentSms());

		tick(screen, R.id.contactChk, R.id.pictureChk, R.id.formatChk);
		screen.findViewById(R.id.destroyBtn).performClick();
		// The item words follow the verb in the order contact, picture, format.
		assertEquals("action e10adc3949ba59abbe56e057f20f883e wipe contact picture format", lastSentSms());
		assertEquals(PHONE, lastSmsAddress());
		deliverSms(PHONE, "reply wipe ok");
		assertEquals(screen.getString(R.string.antilost_data_destroy_success), replyDialog());

		// The second click reuses the ticked boxes, and the failed reply maps to the
		// destroy-failed string.
		screen.findViewById(R.id.destroyBtn).performClick();
		deliverSms(PHONE, "reply wipe failed");
		assertEquals(screen.getString(R.string.antilost_data_destroy_failed), replyDialog());
	}
}
