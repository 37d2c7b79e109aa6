/*
 * Checks the confirmation screens shown after a change: each builds its message from an intent
 * extra or a stored preference and finishes when OK is pressed. The phone result screen also lets
 * the user text the new contact, refusing text that is blank after trimming.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

	@Test
	public void resultScreensShowMessageAndCloseOnOk() {
		Activity email = Robolectric.buildActivity(ChangeEmailResult.class,
				new Intent(app(), ChangeEmailResult.class).putExtra("email", "me@example.com")).setup().get();
		// The address in the message comes from the "email" extra.
		assertEquals("安全邮箱 me@example.com 绑定成功！", text(email, R.id.bindEmailSuccessTV));
		assertClosesOnOk(email);

		AntithiefPreference.setEmail(app(), "me@example.com");
		Activity forget = Robolectric.setupActivity(ForgetPasswordResult.class);
		// This screen reads the address from preferences, so it must be stored before the screen
		// is set up.
		assertEquals("新密码已发送到您的安全邮箱 me@example.com，请查收。", text(forget, R.id.sendSmsSuccessTV));
		assertClosesOnOk(forget);

		assertClosesOnOk(Robolectric.setupActivity(ChangeSecurityPasswordResult.class));
		assertClosesOnOk(Robolectric.setupActivity(ChangePhoneNumberSMSResult.class));
	}

	@Test
	public void phoneResultRefusesEmptyTextAndSendsOne() throws Exception {
		grantPermissions();
		Activity screen = Robolectric.buildActivity(ChangePhoneNumberResult.class,
				new Intent(app(), ChangePhoneNumberResult.class).putExtra("phoneNumber", "13800138000")).setup().get();
		assertEquals("紧急联系人 13800138000 设置成功！", text(screen, R.id.bindPhoneTv));
		// Spaces-only text counts as empty, gives the empty-text toast and sends nothing.
		type(screen, R.id.smsInfoTxt, "  ");
		screen.findViewById(R.id.sendSMSBtn).performClick();
		assertEquals(screen.getString(R.string.antilost_sms_info_is_null), ShadowToast.getTextOfLatestToast());
		assertNull(lastSentSms());

		type(screen, R.id.smsInfoTxt, "你好");
		screen.findViewById(R.id.sendSMSBtn).performClick();
		assertEquals("你好", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());
		// A sent message opens the SMS result screen and finishes this one.
		assertEquals(ChangePhoneNumberSMSResult.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private static void assertClosesOnOk(Activity screen) {
		// Checking first that the screen is not finishing proves the OK click closes it; the class
		// name labels which screen failed.
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.okBtn).performClick();
		assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
	}
}
