/*
 * Drives the setup wizard screens under Robolectric: the password screen, the security phone
 * screen with its contact picker, the email screen, the result summary and the feature grid. Each
 * check clicks a button and reads back what the screen did through the next started intent, the
 * latest toast, stored AntithiefPreference values or the sent SMS. The helpers ok, email and next
 * turn one click into the class name of the started screen, or into null when nothing was started.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.*;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.member.ui.DalrotiaLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	@Test
	public void passwordWizardRefusesBadPasswordsAndStoresGoodOne() {
		Activity screen = Robolectric.setupActivity(SetPasswordWizard.class);
		// The cases are read in pairs as cases[2i] for the password and cases[2i+1] for the
		// confirmation, and pair i must raise errors[i]. For example, i=2 gives "12345"/"12345",
		// which must raise the length error, and i=3 gives "123456"/"654321", which must raise the
		// not-equal error.
		String[] cases = { "", "123456", "123456", "", "12345", "12345", "123456", "654321" };
		int[] errors = { R.string.antilost_password_is_null, R.string.antilost_confirm_password_is_null,
				R.string.antilost_password_length_error, R.string.antilost_password_not_equal };
		for (int i = 0; i < errors.length; i++) {
			// A refused pair must not start the next wizard screen, so ok returns null.
			assertNull(ok(screen, cases[2 * i], cases[2 * i + 1]));
			assertEquals(screen.getString(errors[i]), ShadowToast.getTextOfLatestToast());
		}
		// After all four refusals nothing has been stored, and the stored password is still the
		// empty string.
		assertEquals("", AntithiefPreference.getRemotePwd(screen));
		assertEquals(SetSecurityPhoneWizard.class.getName(), ok(screen, "123456", "123456"));
		// The stored value is the MD5 of the password, not the plain text, so any code that reads
		// it back must compare hashes.
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(screen));
	}

	@Test
	public void phoneWizardTakesPickedContactTextsCommandAndTurnsProtectionOn() throws Exception {
		// The platform's contacts: one contact with two numbers, one with a number too short to list.
		registerProvider(ContactsContract.AUTHORITY, (uri, projection) -> {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, "张三", "13800138000" });
			c.addRow(new Object[] { 1, "张三", "+8613900139000" });
			c.addRow(new Object[] { 2, "李四", "10086" });
			return c;
		});
		Activity screen = Robolectric.setupActivity(SetSecurityPhoneWizard.class);
		// A five-digit number is refused with the phone-number error before the picker is even
		// used.
		type(screen, R.id.phoneNumberTxt, "12345");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals(screen.getString(R.string.antilost_phone_number_error), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.contact_button).performClick();
		// The picker is started for a result. Its intent is kept so the picker can be built from
		// it and its answer fed back later.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.contact_list);
		// The list's adapter only appears once the contact query returns, so the test polls for it
		// instead of asserting at once.
		waitFor(() -> list.getAdapter() != null);
		// Three rows come back from the provider but only two entries are listed. Item 0 is the
		// first number of contact 1, which the phone field later shows.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		picker.findViewById(R.id.contact_button).performClick();
		// The picker and the wizard are separate controllers, so the picker's result code and
		// intent are handed to the wizard by hand through receiveResult.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("张三", text(screen, R.id.contact_name_textview));
		assertEquals("13800138000", text(screen, R.id.phoneNumberTxt));

		((CheckBox) screen.findViewById(R.id.smsChk)).setChecked(true);
		type(screen, R.id.smsEt, "你好");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals("13800138000", AntithiefPreference.getSecurityPhone(screen));
		assertTrue(AntithiefPreference.isAntithiefEnabled(screen));
		// The SMS sent to the new number is the fixed command text from
		// R.string.antilost_sms_command, while the check's own text typed into smsEt is "你好".
		assertEquals(screen.getString(R.string.antilost_sms_command), lastSentSms());
		assertEquals("13800138000", lastSmsAddress());
		assertEquals(SetSecurityEmailWizard.class.getName(), next(screen));
	}

	@Test
	public void contactPickerRotatedWhileLoadingClosesItsDialog() throws Exception {
		// The provider blocks on this latch, which holds the picker in its loading state until the
		// test counts it down.
		CountDownLatch loading = new CountDownLatch(1);
		registerProvider(ContactsContract.AUTHORITY, (uri, projection) -> {
			try {
				loading.await();
			} catch (InterruptedException e) {
			}
			return new MatrixCursor(projection);
		});
		ActivityController<SelectContactActivity> picker = Robolectric.buildActivity(SelectContactActivity.class).setup();
		// The dialog shown during setup is kept. After recreate, the test can then check that the
		// destroyed instance's dialog was closed.
		Dialog loadingDialog = ShadowDialog.getLatestDialog();
		picker.recreate();
		assertFalse(loadingDialog.isShowing());
		// Releasing the latch lets the query finish. The new instance must then end with its own
		// dialog hidden as well.
		loading.countDown();
		ListView list = (ListView) picker.get().findViewById(R.id.contact_list);
		waitFor(() -> list.getAdapter() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emailWizardSkipsBlankRefusesInvalidAndSummaryShowsStored() {
		String summary = SetResultSummaryWizard.class.getName();
		// Each email call builds a fresh wizard. An address with no domain starts nothing and
		// raises the email error toast.
		assertNull(email("me@"));
		assertEquals(app().getString(R.string.antilost_email_error), ShadowToast.getTextOfLatestToast());
		// Blank input counts as skipping the step: the summary opens and the stored email stays
		// empty.
		assertEquals(summary, email(" "));
		assertEquals("", AntithiefPreference.getEmail(app()));
		assertEquals(summary, email("me@example.com"));
		assertEquals("me@example.com", AntithiefPreference.getEmail(app()));

		// The phone number is stored directly, because this test never runs the phone wizard.
		AntithiefPreference.setSecurityPhone(app(), "13800138000");
		ActivityController<SetResultSummaryWizard> controller = Robolectric.buildActivity(SetResultSummaryWizard.class).setup();
		Activity s = controller.get();
		assertEquals("13800138000", text(s, R.id.PhoneTv));
		assertEquals("me@example.com", text(s, R.id.EmailTv));
		assertEquals(s.getString(R.string.antilost_enable_online), text(s, R.id.register_user));
		s.findViewById(R.id.register_user).performClick();
		assertEquals(DalrotiaLoginActivity.class.getName(), next(s));
		UserPreference.setPhoneNumber(s, "13900139000");
		// Pausing and resuming makes the summary redraw the button. Once the member phone number
		// is set, the button shows the member menu label instead of the enable-online one.
		controller.pause().resume();
		assertEquals(s.getString(R.string.antilost_menu_member), text(s, R.id.register_user));
	}

	@Test
	public void gridOpensItsCellsScreens() {
		Activity grid = Robolectric.setupActivity(AntiLostGrid.class);
		GridView view = (GridView) grid.findViewById(R.id.anti_lost_grid);
		// The grid has eight cells, but only cells 0 to 6 start a screen; cell 7 finishes the grid
		// instead.
		assertEquals(8, view.getAdapter().getCount());
		Class<?>[] screens = { ChangeSecurityPassword.class, ChangePhoneNumber.class, ChangeEmail.class,
				ForgetPassword.class, null, DalrotiaLoginActivity.class, HelpWebViewActivity.class };
		Intent next = null;
		for (int i = 0; i < screens.length; i++) {
			view.performItemClick(null, i, i);
			next = shadowOf(grid).getNextStartedActivity();
			assertEquals(screens[i] == null ? "com.android.settings.DevelopmentSettings" : screens[i].getName(),
					next.getComponent().getClassName());
		}
		// After the loop, next holds the intent from cell 6, the help screen, whose URL extra must
		// be the more-functions address.
		assertEquals(Constants.URL_MORE_FUNCTION, next.getStringExtra(HelpWebViewActivity.URL));
		view.performItemClick(null, 7, 7);
		assertTrue(grid.isFinishing());
	}

	private static String ok(Activity screen, String password, String confirm) {
		type(screen, R.id.password_edittext, password);
		type(screen, R.id.password_confirm_edittext, confirm);
		screen.findViewById(R.id.ok_button).performClick();
		return next(screen);
	}

	private static String email(String address) {
		Activity screen = Robolectric.setupActivity(SetSecurityEmailWizard.class);
		type(screen, R.id.EmailTxt, address);
		screen.findViewById(R.id.okBtn).performClick();
		return next(screen);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only what has
	 * started since the previous call.
	 */
	private static String next(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
