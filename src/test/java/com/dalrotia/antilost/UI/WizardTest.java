package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.member.ui.DalrotiaLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/** The platform's contacts provider, as the test fills it. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, "张三", "13800138000" });
			c.addRow(new Object[] { 1, "张三", "+8613900139000" });
			c.addRow(new Object[] { 2, "李四", "10086" });
			return c;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	@Test
	public void passwordWizardRefusesBadPasswordsAndStoresGoodOne() {
		Activity screen = Robolectric.setupActivity(SetPasswordWizard.class);
		String[][] cases = { { "", "123456" }, { "123456", "" }, { "12345", "12345" }, { "123456", "654321" } };
		int[] errors = { R.string.antilost_password_is_null, R.string.antilost_confirm_password_is_null,
				R.string.antilost_password_length_error, R.string.antilost_password_not_equal };
		for (int i = 0; i < cases.length; i++) {
			enter(screen, R.id.password_edittext, cases[i][0]);
			enter(screen, R.id.password_confirm_edittext, cases[i][1]);
			screen.findViewById(R.id.ok_button).performClick();
			assertEquals(screen.getString(errors[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", AntithiefPreference.getRemotePwd(screen));
		enter(screen, R.id.password_edittext, "123456");
		enter(screen, R.id.password_confirm_edittext, "123456");
		screen.findViewById(R.id.ok_button).performClick();
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(screen));
		assertNext(screen, SetSecurityPhoneWizard.class);
	}

	@Test
	public void phoneWizardTakesPickedContactTextsCommandAndTurnsProtectionOn() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity screen = Robolectric.setupActivity(SetSecurityPhoneWizard.class);
		enter(screen, R.id.phoneNumberTxt, "12345");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals(screen.getString(R.string.antilost_phone_number_error), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.contact_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.contact_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("+8613900139000", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("number"));
		list.performItemClick(null, 0, 0);
		picker.findViewById(R.id.contact_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("张三", ((TextView) screen.findViewById(R.id.contact_name_textview)).getText().toString());
		assertEquals("13800138000", ((EditText) screen.findViewById(R.id.phoneNumberTxt)).getText().toString());

		((CheckBox) screen.findViewById(R.id.smsChk)).setChecked(true);
		enter(screen, R.id.smsEt, "你好");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals("13800138000", AntithiefPreference.getSecurityPhone(screen));
		assertTrue(AntithiefPreference.isAntithiefEnabled(screen));
		assertEquals(screen.getString(R.string.antilost_sms_command), lastSentSms());
		assertEquals("13800138000", lastSmsAddress());
		assertNext(screen, SetSecurityEmailWizard.class);

		// Nothing ticked: the picker closes with no result.
		Activity empty = Robolectric.setupActivity(SelectContactActivity.class);
		waitFor(() -> ((ListView) empty.findViewById(R.id.contact_list)).getAdapter() != null);
		empty.findViewById(R.id.contact_button).performClick();
		assertTrue(empty.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
	}

	@Test
	public void emailWizardSkipsBlankRefusesInvalidAndSummaryShowsStored() {
		Activity screen = Robolectric.setupActivity(SetSecurityEmailWizard.class);
		enter(screen, R.id.EmailTxt, "me@");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals(screen.getString(R.string.antilost_email_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		enter(screen, R.id.EmailTxt, " ");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals("", AntithiefPreference.getEmail(screen));
		assertNext(screen, SetResultSummaryWizard.class);

		screen = Robolectric.setupActivity(SetSecurityEmailWizard.class);
		enter(screen, R.id.EmailTxt, "me@example.com");
		screen.findViewById(R.id.okBtn).performClick();
		assertEquals("me@example.com", AntithiefPreference.getEmail(screen));
		assertNext(screen, SetResultSummaryWizard.class);

		AntithiefPreference.setSecurityPhone(screen, "13800138000");
		ActivityController<SetResultSummaryWizard> summary = Robolectric.buildActivity(SetResultSummaryWizard.class).setup();
		Activity s = summary.get();
		assertEquals("13800138000", ((TextView) s.findViewById(R.id.PhoneTv)).getText().toString());
		assertEquals("me@example.com", ((TextView) s.findViewById(R.id.EmailTv)).getText().toString());
		Button member = (Button) s.findViewById(R.id.register_user);
		assertEquals(s.getString(R.string.antilost_enable_online), member.getText().toString());
		member.performClick();
		assertNext(s, DalrotiaLoginActivity.class);
		UserPreference.setPhoneNumber(s, "13900139000");
		summary.pause().resume();
		assertEquals(s.getString(R.string.antilost_menu_member), member.getText().toString());
	}

	@Test
	public void gridOpensItsCellsScreens() {
		Activity grid = Robolectric.setupActivity(AntiLostGrid.class);
		GridView view = (GridView) grid.findViewById(R.id.anti_lost_grid);
		assertEquals(8, view.getAdapter().getCount());
		Class<?>[] screens = { ChangeSecurityPassword.class, ChangePhoneNumber.class, ChangeEmail.class,
				ForgetPassword.class, null, DalrotiaLoginActivity.class, HelpWebViewActivity.class };
		for (int i = 0; i < screens.length; i++) {
			view.performItemClick(null, i, i);
			Intent next = shadowOf(grid).getNextStartedActivity();
			assertEquals(screens[i] == null ? "com.android.settings.DevelopmentSettings" : screens[i].getName(),
					next.getComponent().getClassName());
			if (i == 6)
				assertEquals(Constants.URL_MORE_FUNCTION, next.getStringExtra(HelpWebViewActivity.URL));
		}
		view.performItemClick(null, 7, 7);
		assertTrue(grid.isFinishing());
	}

	private static void enter(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void assertNext(Activity screen, Class<?> next) {
		assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
