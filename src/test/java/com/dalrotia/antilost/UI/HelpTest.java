/*
 * Exercises the help paths: the main grid's options menu, the help list with its web pages, update
 * check and network dialog, and the feedback form posting to the test server. The menu helper
 * builds a fresh RoboMenu, checks it holds four items, selects one by position and returns the
 * started intent, and follow-up screens are built from those intents so their extras are used. The
 * update check and the feedback post reach the server, so the helpers wait for the answer before
 * reading it. A server is started before each test and stopped after it.
 */
package com.dalrotia.antilost.UI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.member.ui.DalrotiaLoginActivity;
import com.dalrotia.server.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	private MemberServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void optionsMenuOpensHelpMemberMoreAndShare() {
		Activity screen = Robolectric.setupActivity(AntiLostGrid.class);
		// Item 0 opens the help list, whose page comes from a static URL field that must equal the
		// help constant.
		assertEquals(HelpWebViewActivity2.class.getName(), menu(screen, 0).getComponent().getClassName());
		assertEquals(Constants.URL_HELP, HelpWebViewActivity2.URL);
		assertEquals(DalrotiaLoginActivity.class.getName(), menu(screen, 1).getComponent().getClassName());
		// The more-functions page hides its header, while the help page opened from the list shows
		// it.
		Activity more = Robolectric.buildActivity(HelpWebViewActivity.class, menu(screen, 2)).setup().get();
		assertPage(more, Constants.URL_MORE_FUNCTION, View.GONE);
		more.findViewById(R.id.returnBtn).performClick();
		assertTrue(more.isFinishing());

		// Item 3 shows a chooser dialog rather than starting a screen, so the returned intent is
		// ignored and the dialog's list is clicked instead.
		menu(screen, 3);
		ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String share = screen.getString(R.string.share_content);
		choices.performItemClick(null, 0, 0);
		// Position 0 wraps a send intent in a chooser, so the real intent is read from
		// EXTRA_INTENT; position 1 starts the SMS app directly with the text in sms_body.
		Intent mail = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + share, mail.getAction() + mail.getStringExtra(Intent.EXTRA_TEXT));
		choices.performItemClick(null, 1, 1);
		Intent sms = next(screen);
		assertEquals("vnd.android-dir/mms-sms" + share, sms.getType() + sms.getStringExtra("sms_body"));
	}

	@Test
	public void helpListOpensPagesChecksUpdateAndOffersNetworkSettings() throws Exception {
		Activity help = Robolectric.buildActivity(HelpWebViewActivity2.class,
				menu(Robolectric.setupActivity(AntiLostGrid.class), 0)).setup().get();
		ListView list = (ListView) help.findViewById(R.id.list);
		// List positions 0, 2 and 3 open the help page, feedback and about; position 1 is the
		// update check tested below.
		list.performItemClick(null, 0, 0);
		assertPage(Robolectric.buildActivity(HelpWebViewActivity.class, next(help)).setup().get(), Constants.URL_HELP,
				View.VISIBLE);
		list.performItemClick(null, 2, 2);
		assertEquals(FeedBackActivity.class.getName(), next(help).getComponent().getClassName());
		list.performItemClick(null, 3, 3);
		assertPage(Robolectric.buildActivity(AboutActivity.class, next(help)).setup().get(), Constants.URL_ABOUT,
				View.GONE);

		// The host's network has no type name, as a phone's has.
		ConnectivityManager cm = (ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
		// The server reports 1.6 as newer and 1.5 as current for this package, so the two messages
		// differ only by the version set here.
		server.setLatestVersion("com.dalrotia.antilost", "1.6");
		assertEquals("发现新版本1.6，是否下载更新", updateCheck(list));
		server.setLatestVersion("com.dalrotia.antilost", "1.5");
		assertEquals("当前已是最新版本", updateCheck(list));

		// With no active network, position 1 shows the bad-network dialog instead of checking; its
		// left button opens wireless settings and closes the dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button settings = (Button) dialog.findViewById(R.id.ButtonOK);
		assertEquals(help.getString(R.string.pop_badNetwork_buttonLeft), settings.getText().toString());
		settings.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(help).getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsItToServer() throws Exception {
		Activity screen = Robolectric.setupActivity(FeedBackActivity.class);
		ViewGroup fill = (ViewGroup) screen.findViewById(R.id.fill);
		// Submitting an empty form gives the empty-submit toast and posts nothing.
		screen.findViewById(R.id.submit).performClick();
		assertEquals(screen.getString(R.string.submit_null), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());

		String[] texts = { "锁屏后无法解锁，请帮忙看看", "Location is slow & wrong: 50%" };
		for (int i = 0; i < texts.length; i++) {
			// Each round builds a fresh screen; the content field is child 2 and the contact field
			// child 4 of the fill layout, so a layout change moves these indices.
			screen = Robolectric.setupActivity(FeedBackActivity.class);
			fill = (ViewGroup) screen.findViewById(R.id.fill);
			((EditText) fill.getChildAt(2)).setText(texts[i]);
			((EditText) fill.getChildAt(4)).setText("bob@mail.example.com");
			screen.findViewById(R.id.submit).performClick();
			// The server keeps feedbacks in arrival order, so index i is this round's post; the
			// texts check that Chinese and characters such as & and % arrive unchanged.
			Map<String, String> sent = server.feedbacks().get(i);
			assertEquals(texts[i], sent.get("content"));
			assertEquals("bob@mail.example.com", sent.get("contact"));
			assertEquals(screen.getString(R.string.submit_ok), ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
		}
	}

	/**
	 * Builds the options menu by hand on the given activity, then selects an item by position as a
	 * tap would.
	 */
	private static Intent menu(Activity screen, int item) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		screen.onOptionsItemSelected(menu.getItem(item));
		return next(screen);
	}

	private static String updateCheck(ListView list) throws InterruptedException {
		// Reset so the wait sees only the dialog this click produces.
		ShadowAlertDialog.reset();
		list.performItemClick(null, 1, 1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Checks the last URL loaded into the help web view and the header visibility expected for
	 * that screen.
	 */
	private static void assertPage(Activity screen, String url, int header) {
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertEquals(header, screen.findViewById(R.id.helpHeaderView).getVisibility());
	}

	private static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}
}
