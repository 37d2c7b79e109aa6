/*
 * Robolectric tests for the licence screen shown on first start. The launcher activity is expected
 * to finish at once and forward to FirstStartActivity, which loads the bundled licence page.
 * Agreeing opens the setup guide and stops the licence from reappearing; disagreeing closes the
 * screen without clearing the first-start flag.
 */
package com.dalrotia.antilost;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrotia.antilost.UI.SettingGuide0_StartActivity;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static FirstStartActivity licenceFromLauncher() throws Exception {
		MainMenuActivity menu = MainMenuActivityTest.launch();
		assertTrue(menu.isFinishing());
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(FirstStartActivity.class.getName(), next.getComponent().getClassName());
		FirstStartActivity screen = Robolectric.buildActivity(FirstStartActivity.class, next).setup().get();
		assertEquals("file:///android_asset/html/license.html",
				shadowOf((WebView) screen.findViewById(R.id.license_webview)).getLastLoadedUrl());
		// Besides the WebView URL check, opening the asset fails the test with an IOException if
		// html/license.html is missing.
		screen.getAssets().open("html/license.html").close();
		return screen;
	}

	@Test
	public void agreeOpensGuideAndIsRemembered() throws Exception {
		FirstStartActivity screen = licenceFromLauncher();
		screen.findViewById(R.id.agree_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(SettingGuide0_StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A second launch stays open and starts nothing at once, which shows the agreement was
		// stored; the later hand-over is delayed, as MainMenuActivityTest shows.
		MainMenuActivity menu = MainMenuActivityTest.launch();
		assertFalse(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void disagreeCloses() throws Exception {
		FirstStartActivity screen = licenceFromLauncher();
		screen.findViewById(R.id.disagree_button).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(AntithiefPreference.isFirstStart(screen));
	}
}
