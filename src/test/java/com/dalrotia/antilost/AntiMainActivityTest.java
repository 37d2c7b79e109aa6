/*
 * Robolectric tests for the main screen. Each test starts the MemberServer, opens AntiMainActivity
 * and waits until no thread is still running its start-up update check. It then clicks tiles or
 * sends back-key presses and inspects the started intents and the latest dialogs. Helpers wrap
 * clicking and reading the next started activity, registering packages and reading the message of
 * the showing alert.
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.View;

import com.dalrotia.antilost.ManageUI.ManagePhoneBackup;
import com.dalrotia.antilost.ManageUI.ManagePhoneDataDestroy;
import com.dalrotia.antilost.ManageUI.ManagePhoneLock;
import com.dalrotia.antilost.ManageUI.ManangePhoneLocation;
import com.dalrotia.antilost.UI.AntiSettingActivity;
import com.dalrotia.antilost.UI.SettingGuide0_StartActivity;
import com.dalrotia.antilost.UI.SettingLoginActivity;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Update;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class AntiMainActivityTest {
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

	/** Opens the screen and lets its start-up update check finish. */
	private AntiMainActivity open() throws Exception {
		AntiMainActivity screen = Robolectric.setupActivity(AntiMainActivity.class);
		int[] quiet = { 0 };
		// quiet counts consecutive polls with no checking thread and resets to 0 whenever one is
		// found, so waiting ends after four quiet polls in a row, e.g. true, false, false, false,
		// false.
		waitFor(() -> (checking() ? quiet[0] = 0 : ++quiet[0]) > 3);
		return screen;
	}

	/**
	 * Scans every live thread for a frame whose class name starts with Update's name, which covers
	 * its anonymous classes, or names any inner class of AntiMainActivity.
	 */
	private static boolean checking() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().startsWith(Update.class.getName()) || e.getClassName().startsWith(AntiMainActivity.class.getName() + "$"))
					return true;
		return false;
	}

	/**
	 * Returns the class name of the activity the click started, or null when nothing was started;
	 * idle runs posted main-looper work first.
	 */
	private String opens(AntiMainActivity screen, int tile) {
		screen.findViewById(tile).performClick();
		idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Registers a bare package with the shadow package manager, which is enough for lookups by
	 * package name.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null unless an alert dialog exists and is still showing, so an earlier dismissed
		// dialog does not count.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		AntiMainActivity screen = open();
		// With no remote password, the settings tile opens settings directly; once a password is
		// stored, it goes through the login screen.
		assertEquals(AntiSettingActivity.class.getName(), opens(screen, R.id.MobileSettingLinearLayout));
		AntithiefPreference.setRemotePwd(screen, "123456");
		assertEquals(SettingLoginActivity.class.getName(), opens(screen, R.id.MobileSettingLinearLayout));
		assertEquals(SettingGuide0_StartActivity.class.getName(), opens(screen, R.id.SettingGuideLinearLayout));
		assertEquals(ManagePhoneLock.class.getName(), opens(screen, R.id.MobileLockedLinearLayout));
		assertEquals(ManagePhoneBackup.class.getName(), opens(screen, R.id.DataBackupLinearLayout));
		assertEquals(ManagePhoneDataDestroy.class.getName(), opens(screen, R.id.DataDestroyLinearLayout));
		assertEquals(ManangePhoneLocation.class.getName(), opens(screen, R.id.MobileOrientationLinearLayout));

		// Without the backup package, nothing is started and a download confirmation appears;
		// after the package is installed, the tile launches its activity.
		assertNull(opens(screen, R.id.BackupDataLinearLayout));
		assertEquals("是否确认下载", latestMessage());
		install("com.dalrotia.system.backup");
		assertEquals("com.dalrotia.system.backup.StartLoadingActivity", opens(screen, R.id.BackupDataLinearLayout));
	}

	private Dialog back(AntiMainActivity screen) {
		// Only the down event is dispatched, so the exit dialog must appear from that event alone.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backOpensExitDialog() throws Exception {
		AntiMainActivity screen = open();
		Dialog dialog = back(screen);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ButtonCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());

		dialog = back(screen);
		dialog.findViewById(R.id.ButtonDown).performClick();
		idle();
		assertEquals("是否确认下载", latestMessage());
		// Confirming the download starts the install intent asynchronously, so the test waits for
		// it before checking the APK MIME type and file name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("AZFX_C122.apk"));

		back(screen).findViewById(R.id.ButtonOK).performClick();
		assertTrue(screen.isFinishing());

		// With that package present, a freshly opened screen hides the download button in its exit
		// dialog.
		install("com.dalrotia.appshare");
		assertEquals(View.GONE, back(Robolectric.setupActivity(AntiMainActivity.class)).findViewById(R.id.ButtonDown).getVisibility());
	}

	@Test
	public void startUpCheckOffersNewerVersionOnly() throws Exception {
		open();
		server.setLatestVersion("com.dalrotia.antilost", "1.5");
		open();
		assertNull(latestMessage());
		server.setLatestVersion("com.dalrotia.antilost", "1.10");
		open();
		assertEquals("发现新版本1.10，是否下载更新", latestMessage());
	}
}
