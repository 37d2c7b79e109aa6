/*
 * Builds an eight-cell menu grid of icon and label pairs and routes each tap to a screen or action
 * by its position. createGridArray fills two parallel arrays of resource ids, initGrid turns them
 * into rows for a SimpleAdapter, and ItemClickListener switches on the tapped position. The grid
 * is built once in onCreate, so slot 5 reflects the online flag as read at that moment.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.member.ui.DalrotiaLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AntiLostGrid extends RootMenuActivity {
	private GridView mGridView;
	/**
	 * Parallel to mItemsTextId: index i of both arrays describes grid cell i, and initGrid walks
	 * both by this array's length.
	 */
	private int[] mItemsImageId;
	private int[] mItemsTextId;
	
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.anti_lost_grid);
		mGridView = (GridView) findViewById(R.id.anti_lost_grid);
		
		createGridArray();
		initGrid();
		
	}
	/**
	 * Every index from 0 to 7 must be set in both arrays; an unset entry stays 0, which is not a
	 * resource id, and getString in initGrid would throw for it.
	 */
	private void createGridArray() {
		mItemsImageId = new int[8];
		mItemsTextId = new int[8];
		mItemsImageId[0] = R.drawable.modify_password;
		mItemsTextId[0] = R.string.antilost_modify_password;
		mItemsImageId[1] = R.drawable.bind_phone;
		mItemsTextId[1] = R.string.antilost_modify_security_phone;
		mItemsImageId[2] = R.drawable.modify_email;
		mItemsTextId[2] = R.string.antilost_modify_email;
		mItemsImageId[3] = R.drawable.forget_password;
		mItemsTextId[3] = R.string.antilost_forget_password;
		mItemsImageId[4] = R.drawable.close_usb;
		mItemsTextId[4] = R.string.antilost_close_usb;
		mItemsImageId[6] = R.drawable.more;
		mItemsTextId[6] = R.string.antilost_more_function;
		// Slot 5 shows either the enable-online entry or the member-center entry, depending on the
		// stored online flag. Either way, a click on it opens DalrotiaLoginActivity.
		if (!AntithiefPreference.isEnableOnline(this)) {
			mItemsTextId[5] = R.string.antilost_enable_online;
			mItemsImageId[5] = R.drawable.enable_online;
		} else {
			mItemsTextId[5] = R.string.antilost_menu_member;
			mItemsImageId[5] = R.drawable.member_center;
		}
		mItemsImageId[7] = R.drawable.antilost_return;
		mItemsTextId[7] = R.string.antilost_back;
	}
	
	private void initGrid() {
		// Each map is one cell; its keys must match the from array given to SimpleAdapter, which
		// binds them in order to the ItemImage and ItemText views of anti_lost_item.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemsImageId.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", mItemsImageId[i]);
			map.put("ItemText", getString(mItemsTextId[i]));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,
				R.layout.anti_lost_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] {R.id.ItemImage, R.id.ItemText});
		mGridView.setAdapter(saImageItems);
		mGridView.setOnItemClickListener(new ItemClickListener());
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.d("ItemClickListener", "clicked " + position);
			Intent intent = new Intent();
			// Positions are compared with Constants values, so each constant must equal the slot
			// index its cell uses in createGridArray; a tap on cell 4 reaches the close-USB case
			// only if ANTILOST_CLOSE_USB is 4.
			switch (position) {
			case Constants.ANTILOST_MODIFY_PASSWORD:
				intent.setClass(AntiLostGrid.this, ChangeSecurityPassword.class);
				startActivity(intent);				
				break;
			case Constants.ANTILOST_MODIFY_PHONE:
				intent.setClass(AntiLostGrid.this, ChangePhoneNumber.class);
				startActivity(intent);
				break;
			case Constants.ANTILOST_MODIFY_EMAIL:
				intent.setClass(AntiLostGrid.this, ChangeEmail.class);
				startActivity(intent);
				break;
			case Constants.ANTILOST_FORGET_PASSWORD:
				intent.setClass(AntiLostGrid.this, ForgetPassword.class);
				startActivity(intent);
				break;
			case Constants.ANTILOST_CLOSE_USB:				
				Util.jumpToCloseUsb(AntiLostGrid.this);
				break;
			case Constants.ANTILOST_REGISTER:
				intent.setClass(AntiLostGrid.this, DalrotiaLoginActivity.class);
				startActivity(intent);
				break;
			case Constants.ANTILOST_MORE_FUNCTION:
				// The page title comes from antilost_menu_more, not from the
				// antilost_more_function label shown on the cell.
				HelpWebViewActivity.go(AntiLostGrid.this, Constants.URL_MORE_FUNCTION, getString(R.string.antilost_menu_more));
				break;
			case Constants.ANTILOST_RETURN:
				AntiLostGrid.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
