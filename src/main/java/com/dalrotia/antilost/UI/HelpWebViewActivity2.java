/*
 * Shows a fixed four-entry help menu and routes each tapped entry by its title text. The question
 * entry opens HelpWebViewActivity with the static URL, and the update entry runs a version check
 * once networkAvailable allows it. The feedback and about entries start their own activities, and
 * the return button just finishes. URL is written by go() before the activity starts and read
 * later on click, so go() is the entry point that makes the question entry work.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.core.Update;
import com.dalrotia.antilost.utils.CommonFunction;
import com.dalrotia.mp.MpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpWebViewActivity2 extends Activity {
	/**
	 * Static so go() can hand the address over before an instance exists; it keeps the last value
	 * passed and is shared by every instance.
	 */
	public static String URL;
	ListView list = null;
	/**
	 * Filled by getData(); the click listener indexes it by list position, which lines up because
	 * the adapter is built from this same list.
	 */
	ArrayList<HashMap<String, String>> data = null;
	/**
	 * Handed to Update.checkVersion; its own handling adds nothing beyond the default.
	 */
	final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_opt_help_webview2);
		initViews();

	}
	private void initViews() {
		list = (ListView)findViewById(R.id.list);
		// Each row binds the "title" key of one map to helpListText.
		ListAdapter adapter = new SimpleAdapter(this, getData(), R.layout.sec_opt_scan_list_item5, new String[]{"title"}, new int[]{R.id.helpListText});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Entries are matched by their localized text rather than by position, so
				// reordering getData() keeps the branches working. Two resources with equal text
				// would both take the first matching branch.
				String title = data.get(position).get("title");

				if(title.equals(getString(R.string.help_question))){
					HelpWebViewActivity.go(HelpWebViewActivity2.this,URL,getString(R.string.help_question));
				}
				else if(title.equals(getString(R.string.help_update))){
					// With no network a dialog is shown and the check is skipped.
					if(!networkAvailable(HelpWebViewActivity2.this)){
						return;
					}

					MpApi mp = MpApi.getAPI();
					// A missing channel_id falls back to an empty string.
					SharedPreferences idSaving = getSharedPreferences("first_config", Context.MODE_PRIVATE);
					Update.checkVersion(HelpWebViewActivity2.this,HelpWebViewActivity2.this, handler,"com.dalrotia.antilost", Constants.PACKAGE_VERSION, Constants.PACKAGE_SOFTTYPE, 1, mp.getPhoneMd5Imei(HelpWebViewActivity2.this),idSaving.getString("channel_id", ""));

				}

				else if(title.equals(getString(R.string.help_feedback))){
					Intent i = new Intent();
					i.setClass(HelpWebViewActivity2.this, FeedBackActivity.class);
					startActivity(i);
				}else if(title.equals(getString(R.string.help_about))){
					Intent i = new Intent();
					i.setClass(HelpWebViewActivity2.this, AboutActivity.class);
					startActivity(i);
				}

			}

		});
		Button mReturnBtn = (Button)findViewById(R.id.returnBtn);
		View.OnClickListener mReturnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		mReturnBtn.setOnClickListener(mReturnListener);

	}
	private List<? extends Map<String, ?>> getData() {
		data = new ArrayList<HashMap<String, String>>();
		data.add(getTitleMap(getString(R.string.help_question)));
		data.add(getTitleMap(getString(R.string.help_update)));
		data.add(getTitleMap(getString(R.string.help_feedback)));
		data.add(getTitleMap(getString(R.string.help_about)));

		return data;
	}

	private HashMap<String, String> getTitleMap(String title) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		return map;
	}
	/**
	 * Returns true unless CommonFunction.getNetworkState reports 0. On 0 it shows a dialog
	 * offering the wireless settings screen or going back, and it returns false at once without
	 * waiting for the user's choice.
	 */
	private boolean networkAvailable(Context context) {

		boolean permit = true;
		if(CommonFunction.getNetworkState(context) == 0)
		{

			final AlertDialog dialog = new AlertDialog.Builder(context).create();

			View dialogView = LayoutInflater.from(context).inflate(R.layout.sec_opt_scan_stop_dialog, null);

			TextView popTitle=(TextView)dialogView.findViewById(R.id.popDialogTitle);
			popTitle.setText(getString(R.string.pop_badNetwork_title));
			TextView popInfo =(TextView)dialogView.findViewById(R.id.popDialogInfo);
			popInfo.setText(getString(R.string.pop_badNetwork_info));

			dialog.show();

			// Set after show(), since an AlertDialog installs its own layout when first shown and
			// would replace content set earlier.
			dialog.setContentView(dialogView);
			Button okButton = (Button)dialogView.findViewById(R.id.ButtonOK);

			okButton.setText(getString(R.string.pop_badNetwork_buttonLeft));
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it;
					it = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(it);
					dialog.dismiss();
				}
			});
			Button cancelButton = (Button)dialogView.findViewById(R.id.ButtonCancel);
			cancelButton.setText(getString(R.string.antilost_back));
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			permit = false;

		}
		return permit;
	}
	/**
	 * Stores url in the static URL field read by the question entry, then starts this activity
	 * from the given context.
	 */
	public static void go(Context context,String url,String title) {

		URL = url;
		Intent i = new Intent(context,HelpWebViewActivity2.class);

		context.startActivity(i);
	}
}
