package com.dalrotia.antilost.background;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.ManageUI.ManagePhoneLock;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

	@Before
	public void setUp() throws Exception {
		grantPermissions();
	}

	@Test
	public void lockReplyReachesWaitingScreen() {
		ManagePhoneLock screen = Robolectric.setupActivity(ManagePhoneLock.class);
		((EditText) screen.findViewById(R.id.lostPhoneNumber)).setText("13800138000");
		((EditText) screen.findViewById(R.id.lostPhoneEditText)).setText("123456");
		screen.findViewById(R.id.executLock).performClick();
		assertEquals("action e10adc3949ba59abbe56e057f20f883e lock", lastSentSms());
		assertEquals("13800138000", lastSmsAddress());

		deliverSms("13800138000", "reply lock ok");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.antilost_lock_success), shadowOf(dialog).getMessage().toString());
	}
}
