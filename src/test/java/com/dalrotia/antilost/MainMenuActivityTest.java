/*
 * Robolectric tests for the launcher screen on later runs. On launch it shows the version, sends a
 * one-time shortcut broadcast, submits the channel ID until the server has accepted it, and
 * records an open event. After a delay it finishes and opens AntiMainActivity. Each test starts a
 * fresh MemberServer and marks first start as done so the licence screen is skipped.
 */
package com.dalrotia.antilost;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		server = startServer();
		AntithiefPreference.setFirstStart(app(), false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Resolves the launcher component from the manifest, so tests enter the app the same way a
	 * home-screen tap does; FirstStartActivityTest reuses this package-private helper.
	 */
	static MainMenuActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		intent.setComponent(app().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
		return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
	}

	/** Waits out the 5 s hand-over; the class it opened, or null. */
	private static String handOver(MainMenuActivity screen) throws Exception {
		// Finishing marks the hand-over, so polling until then waits out the delay.
		waitFor(() -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static List<Intent> shortcuts() {
		// Only broadcasts carrying the launcher's install-shortcut action are counted.
		return shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
	}

	@Test
	public void laterRunSetsUpThenOpensMainMenu() throws Exception {
		// Cleared so the later assertion shows that the launch set it from the server's
		// configuration.
		Constants.update_url = "";
		MainMenuActivity screen = launch();
		assertEquals("版本 1.5 版权所有 © Dalrotia", ((TextView) screen.findViewById(R.id.copyright_textview)).getText().toString());
		assertEquals(1, shortcuts().size());
		assertEquals("安卓分享", shortcuts().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(AntithiefPreference.getBBFXShortCut(app()));

		String imei = MpApi.getAPI().getPhoneMd5Imei(app());
		// Channel submission runs in the background, so the test waits for the stored channel
		// before checking the flag and the server's record keyed by the hashed IMEI.
		waitFor(() -> "0000".equals(AntithiefPreference.getChannelID(app())));
		assertTrue(AntithiefPreference.isSubmitChannelID(app()));
		assertEquals("0000", server.channelIds().get(imei));

		assertEquals(AntiMainActivity.class.getName(), handOver(screen));
		assertEquals(server.configPhoneNumber(), AntithiefPreference.getServerPhoneNumber(app()));
		assertEquals(server.url() + "/management/", Constants.update_url);
		// After a single launch, the usage table should hold exactly one open event with code 100.
		try (Cursor c = new DatabaseHelper(app()).getReadableDatabase()
				.rawQuery("SELECT count FROM usage WHERE kind = 'open' AND code = 100", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}
		// The first-run and the later-run reports go from two threads, in either order.
		assertEquals(new HashSet<>(Arrays.asList("static", "dynamic")),
				server.reports().stream().map(r -> r.get("type")).collect(Collectors.toSet()));
	}

	@Test
	public void shortcutAndChannelIdOnlyOnce() throws Exception {
		// The shortcut flag, the channel and the submit flag are preset, so the launch must
		// neither broadcast a shortcut nor send the channel to the server.
		AntithiefPreference.setBBFXShortCut(app(), true);
		AntithiefPreference.setChannelID(app(), "0000");
		AntithiefPreference.setSubmitChannelID(app(), true);
		MainMenuActivity screen = launch();
		assertEquals(AntiMainActivity.class.getName(), handOver(screen));
		assertTrue(shortcuts().isEmpty());
		assertTrue(server.channelIds().isEmpty());

		// Stored but never accepted by the server: submitted again.
		AntithiefPreference.setSubmitChannelID(app(), false);
		launch();
		// The flag turning true again, together with the server's record, shows that the ID was
		// submitted a second time.
		waitFor(() -> AntithiefPreference.isSubmitChannelID(app()));
		assertEquals("0000", server.channelIds().get(MpApi.getAPI().getPhoneMd5Imei(app())));
	}
}
