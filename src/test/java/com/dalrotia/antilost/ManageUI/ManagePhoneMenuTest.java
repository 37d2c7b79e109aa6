/*
 * Tests the lost-phone list, adding a phone, and the two remote-control screens. setUp registers
 * two content providers: an SMS inbox holding four messages, and a contacts lookup that names only
 * two numbers. The names in the list come from those cursors. Phones stored through UserDBAdapter
 * appear when the menu starts, and the refresh button rebuilds the list from the inbox. listed
 * reads the rows back as "number name" strings, and click selects a row by position before a
 * button acts on it.
 */
package com.dalrotia.antilost.ManageUI;

import static com.dalrotia.antilost.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.UI.SelectContactActivity;
import com.dalrotia.antilost.core.UserDBAdapter;

@RunWith(RobolectricTestRunner.class)
public class ManagePhoneMenuTest {

	@Before
	public void setUp() throws Exception {
		grantPermissions();
		// The platform's SMS inbox (address, body) and the contacts' phone lookup.
		registerProvider("sms", (uri, projection) -> {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "address", "body" });
			c.addRow(new Object[] { 1, "+8613800138000", app().getString(R.string.antilost_sms_log_prefix) + "张三的手机丢了，"
					+ app().getString(R.string.antilost_sms_log_postfix) });
			c.addRow(new Object[] { 2, "13900139000", "晚上一起吃饭" });
			c.addRow(new Object[] { 3, "13700137000", app().getString(R.string.antilost_sim_change) });
			c.addRow(new Object[] { 4, "13800138000", app().getString(R.string.antilost_sms_command) });
			return c;
		});
		registerProvider("com.android.contacts", (uri, projection) -> {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name" });
			// The number is the URI's last segment. Only two numbers get a name, built from 名 and
			// the number's third character: 13800138000 gives 名8 and 13600136000 gives 名6. Any
			// other number gets an empty cursor.
			String phone = uri.getLastPathSegment();
			if (phone.equals("13800138000") || phone.equals("13600136000")) {
				c.addRow(new Object[] { "名" + phone.charAt(2) });
			}
			return c;
		});
	}

	/**
	 * Each adapter item is read as a map, and its phone_number and display_name are joined with
	 * one space. A number without a name therefore ends in a bare space.
	 */
	private static List<String> listed(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("phone_number") + " " + row.get("display_name"));
		}
		return rows;
	}

	private static void click(AdapterView<?> list, int position) {
		// Passes null for the view and uses the position as the row id too.
		list.performItemClick(null, position, position);
	}

	@Test
	public void listsInboxAndStoredPhonesAndVerifiesPasswordForTicked() {
		UserDBAdapter db = new UserDBAdapter(app()).open();
		db.insertUser("", "", "13600136000", "13600136000");
		db.close();
		ManagePhoneMenu menu = Robolectric.setupActivity(ManagePhoneMenu.class);
		AdapterView<?> list = (AdapterView<?>) menu.findViewById(R.id.phoneList);
		// Before refresh, the list holds only the stored phone, named 名6 by the contacts lookup.
		assertEquals(Arrays.asList("13600136000 名6"), listed(list));

		menu.findViewById(R.id.refreshPhoneBtn).performClick();
		// Refresh replaces the list, so the stored 13600136000 is no longer shown. The +86 is
		// stripped to give 13800138000 名8. Only the log-wrapped message and the SIM-change message
		// produce rows; the chat and the command SMS produce none.
		assertEquals(Arrays.asList("13800138000 名8", "13700137000 "), listed(list));

		// Row 1 is 13700137000, and its number reaches VerifyPassword as the phone extra.
		click(list, 1);
		menu.findViewById(R.id.choosePhoneBtn).performClick();
		Intent verify = shadowOf(menu).getNextStartedActivity();
		assertEquals(VerifyPassword.class.getName(), verify.getComponent().getClassName());
		assertEquals("13700137000", verify.getStringExtra("phone"));
	}

	@Test
	public void phoneAddedTwiceListedOnceAndNextOneChosen() {
		UserDBAdapter db = new UserDBAdapter(app()).open();
		// The same number is inserted twice. The list shows it once, so position 1 is the next
		// distinct number, 13500135000.
		for (String phone : new String[] { "13600136000", "13600136000", "13500135000" }) {
			db.insertUser("", "", phone, phone);
		}
		db.close();
		ManagePhoneMenu menu = Robolectric.setupActivity(ManagePhoneMenu.class);
		AdapterView<?> list = (AdapterView<?>) menu.findViewById(R.id.phoneList);
		assertEquals(Arrays.asList("13600136000 名6", "13500135000 "), listed(list));
		click(list, 1);
		menu.findViewById(R.id.choosePhoneBtn).performClick();
		assertEquals("13500135000", shadowOf(menu).getNextStartedActivity().getStringExtra("phone"));
	}

	@Test
	public void addPhoneTypedOrPickedFromContacts() {
		ManagePhoneMenu menu = Robolectric.setupActivity(ManagePhoneMenu.class);
		// With no row chosen, the button shows a toast and starts nothing.
		menu.findViewById(R.id.choosePhoneBtn).performClick();
		assertEquals(menu.getString(R.string.antilost_err_no_phone_choosed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.addPhoneBtn).performClick();
		// AddPhone is started for a result, and its intent is replayed into a built AddPhone.
		ShadowActivity.IntentForResult forAdd = shadowOf(menu).getNextStartedActivityForResult();
		AddPhone add = Robolectric.buildActivity(AddPhone.class, forAdd.intent).setup().get();
		EditText number = (EditText) add.findViewById(R.id.lostPhoneNumberTxt);
		add.findViewById(R.id.addPhoneBtn).performClick();
		assertEquals(add.getString(R.string.antilost_phone_is_null), ShadowToast.getTextOfLatestToast());
		// A ten-digit number is refused with the number-error toast, and the screen stays open.
		number.setText("1380013800");
		add.findViewById(R.id.addPhoneBtn).performClick();
		assertEquals(add.getString(R.string.antilost_phone_number_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		add.findViewById(R.id.contact_button).performClick();
		ShadowActivity.IntentForResult forContact = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(SelectContactActivity.class.getName(), forContact.intent.getComponent().getClassName());
		Bundle picked = new Bundle();
		picked.putString("contact_name", "李四");
		picked.putString("contact_phone_number", "13500135000");
		// Plays SelectContactActivity returning a name and a number in its extras.
		shadowOf(add).receiveResult(forContact.intent, Activity.RESULT_OK, new Intent().putExtras(picked));
		assertEquals("李四", ((TextView) add.findViewById(R.id.contact_name_textview)).getText().toString());
		// With a picked contact, the add succeeds and the screen finishes with RESULT_OK.
		add.findViewById(R.id.addPhoneBtn).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Handing AddPhone's result to the menu lists the new phone under the picked name and
		// stores exactly one database row for it.
		shadowOf(menu).receiveResult(forAdd.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		AdapterView<?> list = (AdapterView<?>) menu.findViewById(R.id.phoneList);
		assertEquals(Arrays.asList("13500135000 李四"), listed(list));
		Cursor stored = new UserDBAdapter(app()).open().queryPhone("13500135000");
		assertEquals(1, stored.getCount());
		stored.close();
	}

	@Test
	public void gridAndMenuOpenTheRemoteScreens() {
		// The grid and the menu get the same start intent. The password is already a hash, and it
		// must be forwarded unchanged.
		Intent start = new Intent().putExtra("phone", "13800138000").putExtra("phone_name", "张三")
				.putExtra("password", "e14fcd72fc01736928c70c08a0328de5");
		RemoteControlGrid grid = Robolectric.buildActivity(RemoteControlGrid.class, start).setup().get();
		assertEquals("张三", ((TextView) grid.findViewById(R.id.userPhoneNameTextView)).getText().toString());
		assertEquals("13800138000", ((TextView) grid.findViewById(R.id.userPhoneTextView)).getText().toString());
		RemoteControlMenu menu = Robolectric.buildActivity(RemoteControlMenu.class, start).setup().get();
		// Positions 0 to 3 of both the grid and the list open these screens in order, each
		// receiving the phone and password extras.
		Class<?>[] screens = { PhoneLocation.class, PhoneLock.class, DataBackup.class, DataDestroy.class };
		for (Activity screen : new Activity[] { grid, menu }) {
			AdapterView<?> cells = (AdapterView<?>) screen.findViewById(
					screen == grid ? R.id.lost_manage_grid : R.id.remoteControlList);
			for (int i = 0; i < screens.length; i++) {
				click(cells, i);
				Intent next = shadowOf(screen).getNextStartedActivity();
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
				assertEquals("13800138000", next.getStringExtra("phone"));
				assertEquals("e14fcd72fc01736928c70c08a0328de5", next.getStringExtra("password"));
			}
		}
		// On the grid, position 5 opens the help page and position 4 finishes the grid. The list
		// is checked only for its first four rows.
		click((AdapterView<?>) grid.findViewById(R.id.lost_manage_grid), 5);
		assertEquals(HelpWebViewActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		click((AdapterView<?>) grid.findViewById(R.id.lost_manage_grid), 4);
		assertTrue(grid.isFinishing());
	}
}
