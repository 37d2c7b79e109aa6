/*
 * Walks the setup guide screen by screen, checking what each step stores, when it refuses input
 * and where Next leads. The next helper clicks Next, lets pending work run, asserts the started
 * class and builds that screen from the intent, so a test chains steps as a user would.
 * assertRefused checks the toast and that nothing was started. setUp clears the static
 * SettingGuideCycloStyle.mPassword, which outlives every activity and would carry state between
 * tests; tearDown stops the server only when a test started one.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrotia.antilost.AntiMainActivity;
import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class SettingGuideTest {
	private Application app;
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		app = app();
		SettingGuideCycloStyle.mPassword = null;
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void guideStoresEachStepAndMailsTheSummary() throws Exception {
		server = startServer();
		SettingGuide0_StartActivity start = Robolectric.setupActivity(SettingGuide0_StartActivity.class);
		// The first guide goes start, password, notice, contact, member intro, member, email and
		// finish, each reached through next.
		SettingGuide1_ChangePswActivity psw = next(start, SettingGuide1_ChangePswActivity.class);
		type(psw, R.id.ed_psw1, "12345");
		type(psw, R.id.ed_psw2, "12345");
		// Five digits are refused for length, then mismatched entries are refused, and no password
		// is stored until both entries match.
		assertRefused(psw, "密码必须为6到10位数字");
		type(psw, R.id.ed_psw2, "123457");
		type(psw, R.id.ed_psw1, "123456");
		assertRefused(psw, "密码不一致");
		assertEquals("", AntithiefPreference.getRemotePwd(app));
		type(psw, R.id.ed_psw2, "123456");
		SettingGuide2_Activity notice = next(psw, SettingGuide2_Activity.class);
		// Passing the step stores the MD5 of the password.
		assertEquals(MD5.toMD5("123456"), AntithiefPreference.getRemotePwd(app));

		SettingGuide3_SettingContactActivity contact = next(notice, SettingGuide3_SettingContactActivity.class);
		type(contact, R.id.ed_contact, "12345");
		assertRefused(contact, app.getString(R.string.antilost_phone_number_error));
		assertEquals("", AntithiefPreference.getSecurityPhone(app));
		type(contact, R.id.ed_contact, "13800138000");
		// Checking the send-message box texts the contact, and with a password already stored this
		// step also turns protection on.
		contact.findViewById(R.id.cb_sendmsg).performClick();
		SettingGuide4_Activity member = next(contact, SettingGuide4_Activity.class);
		assertEquals("13800138000", AntithiefPreference.getSecurityPhone(app));
		assertTrue(AntithiefPreference.isAntithiefEnabled(app));
		assertEquals(app.getString(R.string.antilost_sms_text), lastSentSms());
		assertEquals("13800138000", lastSmsAddress());

		SettingGuide5_MemberActivity join = next(member, SettingGuide5_MemberActivity.class);
		// The member step passes with no input, so the finish screen later shows the no-member
		// text.
		SettingGuide6_EmaiActivity email = next(join, SettingGuide6_EmaiActivity.class);
		type(email, R.id.et_email, "me@example.com");
		SettingGuide_FinishActivity finish = next(email, SettingGuide_FinishActivity.class);
		assertEquals("me@example.com", AntithiefPreference.getEmail(app));
		// The finish screen shows the plain password entered at the first step, which the stored
		// MD5 could not give back.
		assertEquals(app.getString(R.string.antilost_password) + "123456", text(finish, R.id.tv_user_password));
		assertEquals("未开启会员防盗", text(finish, R.id.tv_user_name));

		// Checking send-email mails a summary to the stored address through the server; the mail
		// must contain both the password and the contact.
		finish.findViewById(R.id.cb_send_email).performClick();
		finish.findViewById(R.id.bt_next).performClick();
		waitFor(finish::isFinishing);
		Map<String, String> mail = server.mails().get(0);
		assertEquals("me@example.com", mail.get("to"));
		assertTrue(mail.get("text"), mail.get("text").contains("123456") && mail.get("text").contains("13800138000"));
		assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
		assertStarted(finish, AntiMainActivity.class);
		// Finishing the guide closes every earlier step screen.
		for (Activity a : new Activity[] { start, notice, contact, member, join, email })
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
	}

	@Test
	public void missingPasswordIsMarkedAndOfferedAgain() {
		SettingGuide1_ChangePswActivity psw = Robolectric.setupActivity(SettingGuide1_ChangePswActivity.class);
		// Empty password fields pass without a toast and store no password.
		type(psw, R.id.ed_psw1, "");
		type(psw, R.id.ed_psw2, "");
		SettingGuide3_SettingContactActivity contact = next(next(psw, SettingGuide2_Activity.class),
				SettingGuide3_SettingContactActivity.class);
		type(contact, R.id.ed_contact, "13800138000");
		next(contact, SettingGuide4_Activity.class);
		assertEquals("13800138000", AntithiefPreference.getSecurityPhone(app));
		// Without a password, the contact is still stored but protection stays off and no SMS is
		// sent.
		assertFalse(AntithiefPreference.isAntithiefEnabled(app));
		assertNull(lastSentSms());

		SettingGuide_FinishActivity finish = Robolectric.setupActivity(SettingGuide_FinishActivity.class);
		// With no password the finish screen asks for one and marks setup as unfinished.
		assertEquals(app.getString(R.string.psw_must_insert), text(finish, R.id.tv_user_password));
		assertEquals(app.getString(R.string.setting_unfinishc), text(finish, R.id.tv_introduce));
		finish.findViewById(R.id.bt_next).performClick();
		// Yes in the prompt sends the user back to the password step.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertStarted(finish, SettingGuide1_ChangePswActivity.class);
		// Protection is forced on so the cancel path can be shown to turn it off again before
		// opening the main screen.
		AntithiefPreference.setAntithiefStatus(app, true);
		finish.findViewById(R.id.bt_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		idle();
		assertStarted(finish, AntiMainActivity.class);
		assertFalse(AntithiefPreference.isAntithiefEnabled(app));
		// The cancel path also closes the earlier guide screens.
		assertTrue(finish.isFinishing() && contact.isFinishing() && psw.isFinishing());
	}

	@Test
	public void storedSettingsOpenTheChangeScreens() {
		// With password, phone and email stored, each step opens its change variant instead of the
		// first-time screen, and a stored member name sends the member intro to its second
		// variant.
		AntithiefPreference.setRemotePwd(app, "123456");
		AntithiefPreference.setSecurityPhone(app, "13800138000");
		AntithiefPreference.setEmail(app, "me@example.com");
		next(Robolectric.setupActivity(SettingGuide0_StartActivity.class), SettingGuide1_2_ChangePswActivity.class);
		next(Robolectric.setupActivity(SettingGuide2_Activity.class), SettingGuide3_2_ChangeContactActivity.class);
		next(Robolectric.setupActivity(SettingGuide5_MemberActivity.class), SettingGuide6_2_EmailActivity.class);
		AntithiefPreference.setMemberName(app, "bob");
		next(Robolectric.setupActivity(SettingGuide4_Activity.class), SettingGuide5_2_Activity.class);
		// With a password stored, the finish screen reports it as set rather than showing it.
		assertEquals("密码已设置", text(Robolectric.setupActivity(SettingGuide_FinishActivity.class), R.id.tv_user_password));
	}

	/** Clicks Next and opens the screen started, which must be the expected one. */
	private static <T extends Activity> T next(Activity screen, Class<T> expected) {
		screen.findViewById(R.id.bt_next).performClick();
		idle();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Names the expected class in the failure when no activity was started.
		assertNotNull(expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void assertRefused(Activity screen, String toast) {
		screen.findViewById(R.id.bt_next).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static void assertStarted(Activity screen, Class<?> expected) {
		assertEquals(expected.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
