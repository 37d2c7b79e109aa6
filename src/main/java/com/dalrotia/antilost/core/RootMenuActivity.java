/*
 * A base screen that builds a four-entry options menu and routes each choice. Help and More open
 * web-view screens with a URL and a localized title, Member starts the login screen, and Share
 * opens an in-app dialog with e-mail and SMS choices. The menu item IDs are public constants, and
 * onOptionsItemSelected switches on the same IDs that onCreateOptionsMenu assigns. Each handler
 * starts another screen or dialog, and no state is kept between calls.
 */
package com.dalrotia.antilost.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.UI.HelpWebViewActivity2;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.member.ui.DalrotiaLoginActivity;

/**
 * Activity providing the common options menu (help, member, more, share).
 * 
 * @see Activity#onCreateOptionsMenu(Menu)
 * @see Activity#onOptionsItemSelected(MenuItem)
 * 
 */
public class RootMenuActivity extends Activity {
	private static final String TAG2 = "RootMemuActivity";
	private String URL_HELP = "file:///android_asset/html/help.html";

	private String URL_LICENSE = "file:///android_asset/html/license.html";
	/**
	 * Read once per instance from Constants and passed to HelpWebViewActivity when the More entry
	 * is chosen.
	 */
	private String URL_MORE = Constants.URL_MORE_FUNCTION;

	/**
	 * Invoked during init to give the Activity a chance to set up its Menu.
	 * 
	 * @param menu
	 *            the Menu to which entries may be added
	 * @return the result of the superclass call
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Titles come from string resources, so the menu follows the device locale.
		String help = getResources().getString(R.string.antilost_menu_help);
		String member = getResources().getString(R.string.antilost_menu_member);
		String more = getResources().getString(R.string.antilost_menu_more);
		String share = getResources().getString(R.string.antilost_menu_share);

		// The second argument is the item ID that onOptionsItemSelected matches, and the third
		// sets the display order, so Help shows first and Share last.
		menu.add(0, HELP, 0, help).setIcon(R.drawable.menu_help);
		menu.add(0, MEMBER, 1, member).setIcon(R.drawable.menu_member);
		menu.add(0, MORE, 2, more).setIcon(R.drawable.menu_more);
		menu.add(0, SHARE, 3, share).setIcon(R.drawable.menu_share);

		// Activity's default returns true, which is what lets the menu appear.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows a dialog letting the user share the app by e-mail or SMS/MMS.
	 */
	private void userShare() {
		// The list position is the contract with the click listener below: index 0 is e-mail and
		// index 1 is SMS/MMS.
		final String fileNameList[] = new String[]{getResources().getString(R.string.share_email), getResources().getString(R.string.share_mms)};
		final AlertDialog.Builder fileListBuilder = new AlertDialog.Builder(this);
		fileListBuilder.setTitle(getResources().getString(R.string.share_title));
		final ListView fileListView = new ListView(this);
		fileListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A cache color hint of 0 keeps the list background transparent while scrolling, so it
		// matches the dialog.
		fileListView.setCacheColorHint(0);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 sends plain text through a chooser, so the user picks any app that
				// handles ACTION_SEND.
				if (position == 0) {
					/* Create the Intent */
					final Intent it = new Intent(android.content.Intent.ACTION_SEND);
					/* Fill it with Data */
					it.putExtra(Intent.EXTRA_EMAIL, "");
					it.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));
					/* Set the MIME type */
					it.setType("text/plain");
					/* Send it out in the mail */
					startActivity(Intent.createChooser(it, "Choose Email Client"));
				} else if (position == 1) {
					// Position 1 opens the messaging app with the share text placed in the message
					// body through the "sms_body" extra.
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("sms_body", getResources().getString(R.string.share_content));
					it.setType("vnd.android-dir/mms-sms");
					startActivity(it);
				}
			}
		});
		// The single-choice row layout gives each entry a radio button, matching
		// CHOICE_MODE_SINGLE set above.
		final ArrayAdapter<String> notes = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, fileNameList);
		fileListView.setAdapter(notes);

		// The builder gets no buttons, so the list is the whole dialog body.
		fileListBuilder.setView(fileListView);
		fileListBuilder.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any ID without a case here, such as UPDATE or LICENSE, goes straight to the superclass
		// call.
		switch (item.getItemId()) {
			case HELP:
				LogUtil.d("Menu option", "Help clicked");
				// The help page URL is taken from Constants and opened in HelpWebViewActivity2,
				// with the help title.
				HelpWebViewActivity2.go(this, Constants.URL_HELP,
						getString(R.string.antilost_menu_help));
				break;

			case MEMBER:
				Intent intent = new Intent();
				intent.setClass(this, DalrotiaLoginActivity.class);
				startActivity(intent);
				break;
			case MORE:
				HelpWebViewActivity.go(this, URL_MORE,
						getString(R.string.antilost_menu_more));
				break;
			case SHARE:
				userShare();
				break;

		}
		// The superclass is called even after a case has handled the item; Activity's default
		// returns false.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * menu item IDs
	 */
	public static final int HELP = 1;
	public static final int MEMBER = 2;
	public static final int MORE = 3;
	public static final int UPDATE = 4;
	public static final int SHARE = 5;
	public static final int LICENSE = 6;


}
