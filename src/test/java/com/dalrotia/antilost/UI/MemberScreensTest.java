/*
 * Covers member login from the app's own login screen and from the library login screen, both of
 * which end on the result screen listing name, phone and email. setUp starts the test server and
 * registers alice with password secret1 through MpApi before each test. The texts helper builds
 * the result screen from the started intent and reads its first three text views, so assertions
 * compare what a user would see.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.member.ui.DalrotiaLoginActivity;
import com.dalrotia.member.ui.MemberCreatResult;
import com.dalrotia.mp.MpApi;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		server = startServer();
		// Registered under another device id, so this phone is not tied to alice.
		MpApi.getAPI().userRegister("alice", "secret1", "13900139000", "alice@example.com", "other-imei",
				"com.dalrotia.antilost", "1.5", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void memberLoginLogsInExistingMemberAndShowsIt() throws Exception {
		AntithiefPreference.setSecurityPhone(app(), "13800138000");
		AntithiefPreference.setEmail(app(), "me@example.com");
		MemberLoginActivity screen = Robolectric.setupActivity(MemberLoginActivity.class);
		((CheckBox) screen.findViewById(R.id.cb_is_member)).setChecked(true);
		type(screen, R.id.ed_old_user_name, "alice");
		type(screen, R.id.ed_old_user_psw, "wrong");
		screen.findViewById(R.id.bt_previous).performClick();
		// Login waits on the server, so the test waits for the first toast before reading it.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		type(screen, R.id.ed_old_user_psw, "secret1");
		screen.findViewById(R.id.bt_previous).performClick();
		waitFor(screen::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MemberCreatResult.class.getName(), next.getComponent().getClassName());
		assertEquals("alice", AntithiefPreference.getMemberName(app()));
		// Phone and email here come from the local preferences set above, not from alice's server
		// record; the library login test below shows the server's values instead.
		assertEquals("[用户名：alice, 手机号：13800138000, 邮箱：me@example.com]", texts(next).toString());

		// Logged in: the screen opens on the member's name and OK goes straight to the result.
		MemberLoginActivity again = Robolectric.setupActivity(MemberLoginActivity.class);
		// The box comes up checked and the name filled from the stored member, so one click opens
		// the result with no server call.
		assertTrue(((CheckBox) again.findViewById(R.id.cb_is_member)).isChecked());
		assertEquals("alice", ((EditText) again.findViewById(R.id.ed_old_user_name)).getText().toString());
		again.findViewById(R.id.bt_previous).performClick();
		assertEquals(MemberCreatResult.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void libraryLoginShowsMemberFromServer() throws Exception {
		DalrotiaLoginActivity screen = Robolectric.setupActivity(DalrotiaLoginActivity.class);
		// The library screen's form is the first child of the content view, with name, password
		// and button at positions 0 to 2.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("alice");
		((EditText) form.getChildAt(1)).setText("secret1");
		form.getChildAt(2).performClick();
		waitFor(screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// This screen shows the phone and email alice registered with on the server.
		assertEquals("[用户名：alice, 手机号：13900139000, 邮箱：alice@example.com]", texts(next).toString());
	}

	private static ArrayList<String> texts(Intent intent) {
		Activity result = Robolectric.buildActivity(MemberCreatResult.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		ArrayList<String> texts = new ArrayList<String>();
		// Only the first three children are read, which hold the name, phone and email lines in
		// that order.
		for (int i = 0; i < 3; i++)
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		return texts;
	}
}
