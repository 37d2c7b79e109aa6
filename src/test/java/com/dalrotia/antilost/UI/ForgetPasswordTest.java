/*
 * Tests the forgotten-password screen, which makes a new six-digit password, sends it by email
 * through the test member server or by SMS to the contact phone, and replaces the stored MD5 only
 * when sending worked. setUp starts the server and stores a known password before building the
 * screen, and tearDown stops the server. The send helper sets both boxes, clicks send and waits
 * for the toast, because the screen's answer arrives asynchronously.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	private MemberServer server;
	private ForgetPassword screen;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		forgetSentSms();
		server = startServer();
		AntithiefPreference.setRemotePwd(app(), "111111");
		screen = Robolectric.setupActivity(ForgetPassword.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String send(boolean email, boolean phone) throws Exception {
		// Clearing toasts first makes the wait below react only to this click's answer.
		ShadowToast.reset();
		((CheckBox) screen.findViewById(R.id.cb_send_psw_email)).setChecked(email);
		((CheckBox) screen.findViewById(R.id.cb_send_psw_phone)).setChecked(phone);
		screen.findViewById(R.id.sendPasswordBtn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String sentPassword(String text) {
		// The message body must be exactly "password:" followed by six digits; the digits are
		// returned so their MD5 can be compared with the store.
		assertTrue(text, text.matches("password:\\d{6}"));
		return text.substring("password:".length());
	}

	@Test
	public void emailGoesThroughServerAndPasswordChanges() throws Exception {
		AntithiefPreference.setEmail(screen, "owner@example.com");
		assertEquals("修改密码成功", send(true, false));
		assertEquals(1, server.mails().size());
		Map<String, String> mail = server.mails().get(0);
		assertEquals("owner@example.com", mail.get("to"));
		// The stored hash equals the MD5 of the mailed digits, so the mailed password is the one
		// that now works.
		assertEquals(MD5.toMD5(sentPassword(mail.get("text"))), AntithiefPreference.getRemotePwd(screen));
		assertNull(lastSentSms());
	}

	@Test
	public void smsGoesToContactAndPasswordChanges() throws Exception {
		AntithiefPreference.setSecurityPhone(screen, "13800138000");
		assertEquals("修改密码成功", send(false, true));
		assertEquals("13800138000", lastSmsAddress());
		assertEquals(MD5.toMD5(sentPassword(lastSentSms())), AntithiefPreference.getRemotePwd(screen));
		assertTrue(server.mails().isEmpty());
	}

	@Test
	public void missingAddressOrFailedSendKeepsPassword() throws Exception {
		// A missing email or phone each gets its own toast, and with neither box checked the
		// change fails; stopping the server makes a real email send fail too, and through all four
		// the old password's MD5 stays stored and no SMS goes out.
		assertEquals("您未设置安全邮箱", send(true, false));
		assertEquals("您未设置安全手机", send(false, true));
		assertEquals("修改密码失败", send(false, false));
		AntithiefPreference.setEmail(screen, "owner@example.com");
		server.stop();
		assertEquals("修改密码失败", send(true, false));
		assertEquals(MD5.toMD5("111111"), AntithiefPreference.getRemotePwd(screen));
		assertNull(lastSentSms());
	}
}
