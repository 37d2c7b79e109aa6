/*
 * Tests the guide's member step, which registers a new member or logs in an existing one against
 * the test server and then moves on to the next guide screen. The register helper creates a member
 * through MpApi with password 000000 under a given device id. submit resets toasts, types a name,
 * clicks Next and waits for the answering toast. On success the member name is stored in both
 * AntithiefPreference and UserPreference, and the screen finishes after starting
 * SettingGuide5_2_Activity.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.member.data.UserPreference;
import com.dalrotia.mp.MpApi;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class SettingGuide5_MemberActivityTest {
	private Application app;
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		app = app();
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// alice is registered under another device id, so her name is taken but this phone is
		// free.
		register("alice", "another phone");
		SettingGuide5_MemberActivity screen = Robolectric.setupActivity(SettingGuide5_MemberActivity.class);
		assertEquals("用户名已占用", submit(screen, R.id.ed_new_user_name, "alice"));
		assertEquals("登陆成功", submit(screen, R.id.ed_new_user_name, "bob"));
		// A member made from the guide gets 000000 as the server password.
		assertEquals("000000", server.members().get("bob").get("password"));
		assertEquals("bob", AntithiefPreference.getMemberName(app));
		assertEquals("bob", UserPreference.getUsername(app));
		assertMemberShown(screen);

		// The same member on a fresh install logs in.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		UserPreference.setUsername(app, "");
		screen = Robolectric.setupActivity(SettingGuide5_MemberActivity.class);
		// Clicking the box switches the screen to the login fields.
		screen.findViewById(R.id.cb_is_member).performClick();
		type(screen, R.id.ed_old_user_psw, "111111");
		// A wrong password fails and leaves no member name stored.
		assertEquals("登陆失败", submit(screen, R.id.ed_old_user_name, "bob"));
		assertEquals("", AntithiefPreference.getMemberName(app));
		type(screen, R.id.ed_old_user_psw, "000000");
		assertEquals("登陆成功", submit(screen, R.id.ed_old_user_name, "bob"));
		assertEquals("bob", AntithiefPreference.getMemberName(app));
		assertEquals("bob", UserPreference.getUsername(app));
		assertMemberShown(screen);
	}

	@Test
	public void registeredPhoneOffersToRegisterAgain() throws Exception {
		// carol is registered under this phone's own hashed device id, so registering dave brings
		// up the re-register prompt.
		register("carol", MpApi.getAPI().getPhoneMd5Imei(app));
		SettingGuide5_MemberActivity screen = Robolectric.setupActivity(SettingGuide5_MemberActivity.class);
		type(screen, R.id.ed_new_user_name, "dave");
		screen.findViewById(R.id.bt_next).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded to wait for the prompt itself
		// rather than the progress spinner.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("重新注册", shadowOf(dialog).getTitle());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		// After confirming, dave is the only member on the server, so carol's record for this
		// phone is gone.
		assertEquals(Collections.singleton("dave"), server.members().keySet());
		assertEquals("dave", AntithiefPreference.getMemberName(app));
		assertMemberShown(screen);
	}

	private static void register(String name, String md5Imei) {
		MpApi.getAPI().userRegister(name, "000000", "", "", md5Imei, "com.dalrotia.antilost", "1.5", Constants.CHANNELID);
	}

	/** Enters the name, clicks Next and waits for the screen's answer (a toast). */
	private static String submit(SettingGuide5_MemberActivity screen, int field, String name) throws Exception {
		ShadowToast.reset();
		type(screen, field, name);
		screen.findViewById(R.id.bt_next).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertMemberShown(SettingGuide5_MemberActivity screen) {
		// Success both finishes this screen and starts the next guide step.
		assertTrue(screen.isFinishing());
		assertEquals(SettingGuide5_2_Activity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
