/*
 * Lets the user pick one phone number from the device contacts and returns it to the caller.
 * onCreate shows a progress dialog and starts a thread that builds one row per contact number
 * passing Util.isPhoneNumberValid2, so a contact with two valid numbers gives two rows. The thread
 * then posts message 1, and the handler on the main thread closes the dialog and binds the rows.
 * Taps keep a single checked row through mCurrentCheckIdx and mCheckState, and the contact button
 * returns that row's name and number as extras.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.contact.contactAPI.ContactAPI;
import com.dalrotia.contact.contactAPI.objects.Contact;
import com.dalrotia.contact.contactAPI.objects.ContactList;
import com.dalrotia.contact.contactAPI.objects.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "SelectContactActivity";

	private ListView mListView;

	private Button mContactButton;

	private Intent mLastIntent;

	private Handler mHandler = null;

	private List<Map<String, Object>> mArrayList = null;

	private ProgressDialog mWaitProgressDialog;

	/**
	 * Index of the checked row, or -1 while nothing is checked.
	 */
	private int mCurrentCheckIdx = -1;
	/**
	 * Per-row check flags, created in refreshList() with the row count; it stays null until the
	 * first load finishes, and no rows can be tapped before then either.
	 */
	private int mCheckState[];
	private int CHECK_OFF = 0;
	private int CHECK_ON = 1;

	private final View.OnClickListener mContactListener = new View.OnClickListener() {
		public void onClick(View v) {
			// With nothing checked the activity finishes without calling setResult, so the caller
			// receives RESULT_CANCELED and no extras.
			if (mCurrentCheckIdx == -1) {
				finish();
			} else {
				Map<String, Object> map = mArrayList.get(mCurrentCheckIdx);
				Bundle bl = new Bundle();
				Intent intent = new Intent();
				String contactName = (String) map.get("display_name");
				String contactPhoneNumber = (String) map.get("number");
				LogUtil.d(TAG, "conatacName " + contactName
						+ " contactPhoneNumber " + contactPhoneNumber);
				// The caller reads the result under these two keys.
				bl.putString("contact_name", contactName);
				bl.putString("contact_phone_number", contactPhoneNumber);
				intent.putExtras(bl);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact);

		mLastIntent = getIntent();
		mCurrentCheckIdx = -1;
		mListView = (ListView) findViewById(R.id.contact_list);
		mListView.setOnItemClickListener(this);
		mContactButton = (Button) findViewById(R.id.contact_button);
		mContactButton.setOnClickListener(mContactListener);
		mArrayList = new ArrayList<Map<String, Object>>();
		showProgressDialog();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					LogUtil.d(TAG, "handleMessage");
					closeProgressDialog();
					refreshList();
					break;
				}
			}
		};
		// Loads on a separate thread; all rows are added to mArrayList before the message is sent,
		// and the adapter is built from the list only afterwards, in the handler.
		new Thread() {
			public void run() {
				try {
					ContentResolver cr = getContentResolver();
					ContactAPI mContactAPI = ContactAPI.getAPI();
					mContactAPI.setCr(cr);
					ContactList mContactList = mContactAPI.newContactList();

					ArrayList<Contact> mList = mContactList.getContacts();
					LogUtil.d(TAG, "mlist size is " + mList.size());

					for (int i = 0; i < mList.size(); i++) {
						Contact c = mList.get(i);
						ArrayList<Phone> phoneList = c.getPhone();
						if (phoneList != null) {
							for (int j = 0; j < phoneList.size(); j++) {
								Phone p = phoneList.get(j);
								if (Util.isPhoneNumberValid2(p.getNumber())) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("display_name", c.getDisplayName()); // 显示姓名
									map.put("number", p.getNumber()); // 显示电话
									map.put("checkImg",
											R.drawable.checkbox_off);
									mArrayList.add(map);
								}
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Sent even after a failure, so the dialog always closes and any rows gathered so
				// far are shown.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Closed with its window; a later message from the loading thread finds it closed.
		closeProgressDialog();
		super.onDestroy();
	}

	private void showProgressDialog() {
		Resources res = getResources();
		String title = res.getString(R.string.antilost_select_contact_title);
		String msg = res.getString(R.string.antilost_select_contact);

		mWaitProgressDialog = ProgressDialog.show(this, title, msg, true);
	}

	private void closeProgressDialog() {
		mWaitProgressDialog.dismiss();
	}

	private void refreshList() {
		LogUtil.d(TAG, "refreshList called");
		SimpleAdapter adapter = new SimpleAdapter(this, mArrayList,
				R.layout.select_contact_row, new String[] { "display_name",
						"number", "checkImg" }, new int[] {
						R.id.name,// 显示姓名
						R.id.phonenumber,// 显示电话
						R.id.contact_row_check_img });

		mListView.setAdapter(adapter);
		// Sized to the current row count; every flag starts at CHECK_OFF, matching the
		// checkbox_off image each row was given.
		mCheckState = new int[mArrayList.size()];
	}

	/**
	 * Keeps exactly one checked row: tapping the checked row does nothing, and tapping another
	 * turns it on and the previous one off. Example: with row 0 checked, tapping row 2 sets row 2
	 * to checkbox_on, resets row 0 to checkbox_off and moves mCurrentCheckIdx to 2.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == mCurrentCheckIdx)
			return;

		Map<String, Object> item = mArrayList.get(position);
		Map<String, Object> lastItem = null;
		if (mCurrentCheckIdx != -1)
			lastItem = mArrayList.get(mCurrentCheckIdx);

		if (mCheckState[position] == CHECK_OFF) {
			item.put("checkImg", R.drawable.checkbox_on);
			mCheckState[position] = CHECK_ON;
		} else if (mCheckState[position] == CHECK_ON) {
			item.put("checkImg", R.drawable.checkbox_off);
			mCheckState[position] = CHECK_OFF;
		}
		if (lastItem != null && lastItem != item) {
			lastItem.put("checkImg", R.drawable.checkbox_off);
			mCheckState[mCurrentCheckIdx] = CHECK_OFF;
		}
		// The adapter reads checkImg from these same maps, so invalidating it redraws the changed
		// images.
		mCurrentCheckIdx = position;
		((SimpleAdapter) mListView.getAdapter()).notifyDataSetInvalidated();
	}
}
