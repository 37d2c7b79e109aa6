/*
 * Checks that MD5.toMD5 gives lowercase hex, and that SMSSender.sendMessage refuses an empty
 * address, sends short text as one message and splits long text into several parts.
 */
package com.dalrotia.antilost.utils;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import android.telephony.SmsManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void md5IsLowercaseHex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.toMD5("123456"));
	}

	@Test
	public void smsSenderHandsTextToSmsManagerSplittingLongOnes() throws Exception {
		grantPermissions();
		// An empty address returns false and nothing is sent.
		assertFalse(SMSSender.sendMessage(app(), "", "reply lock ok"));
		assertNull(lastSentSms());

		assertTrue(SMSSender.sendMessage(app(), "13800138000", "reply lock ok"));
		assertEquals("reply lock ok", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());

		StringBuilder longText = new StringBuilder();
		// Twenty copies of a ten-character prefix make 200 characters, more than one SMS holds, so
		// the multipart path is used.
		for (int i = 0; i < 20; i++) {
			longText.append("手机防盗重置密码为：");
		}
		assertTrue(SMSSender.sendMessage(app(), "13800138001", longText.toString()));
		ShadowSmsManager.TextMultipartParams parts = shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		assertTrue(parts.getParts().size() > 1);
		assertEquals("13800138001", parts.getDestinationAddress());
		assertEquals(longText.toString(), lastSentSms());
	}
}
