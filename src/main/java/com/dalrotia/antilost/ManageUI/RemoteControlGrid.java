/*
 * Shows a six-cell grid of remote actions for one phone and passes on, unchanged, the account and
 * phone extras it was started with to whichever action screen the user taps. onCreate reads the
 * extras first, then fills the header views and builds the parallel icon and label arrays. Only
 * then does it bind them to the grid, because initGrid loops over the arrays that createGridArray
 * allocates. The tapped cell's position picks the target: four cells open action activities with
 * the copied extras, one closes this screen and one opens the help page.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteControlGrid extends RootMenuActivity {
    private final static String TAG = "RemoteControlGrid";

    private GridView mGridView;

    private int[] mItemsImageId;
    private int[] mItemsTextId;

    private String userName;
    private String userId;
    private String phoneNumber;
    private String realPhoneNumber;
    private String password;
    private String phoneName;

    private TextView mPhoneNumberTextView;
    private TextView mPhoneNameTextView;

    /**
     * Copies the six extras into fields so setIntentData can pass the same values on. getExtras()
     * is used directly, so the code assumes the starting intent carries an extras bundle.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        userName = bundle.getString("username");
        userId = bundle.getString("userid");
        phoneNumber = bundle.getString("phone");
        realPhoneNumber = bundle.getString("realphone");
        password = bundle.getString("password");
        phoneName = bundle.getString("phone_name");
    }

    /**
     * Writes back the same six keys that getIntentData read, so each launched screen receives what
     * this one was given. A key that was absent from the starting intent is passed on as a null
     * string.
     */
    private void setIntentData(Intent intent) {
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);

        intent.putExtra("phone", phoneNumber);
        intent.putExtra("realphone", realPhoneNumber);

        intent.putExtra("password", password);
        intent.putExtra("phone_name", phoneName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control_grid_menu);

        getIntentData();

        mGridView = (GridView) findViewById(R.id.lost_manage_grid);
        mPhoneNumberTextView = (TextView) findViewById(R.id.userPhoneTextView);
        mPhoneNameTextView = (TextView) findViewById(R.id.userPhoneNameTextView);

        LogUtil.d(TAG, "phone name is " + phoneName);
        // An absent or empty name leaves the layout's own text in place instead of blanking the
        // view, while the number is set in every case.
        if (phoneName != null && !phoneName.equals("")) {
            mPhoneNameTextView.setText(phoneName);
        }
        mPhoneNumberTextView.setText(phoneNumber);

        createGridArray();
        initGrid();
    }

    /**
     * Fills two parallel arrays indexed by grid position. Each index must match a case number in
     * ItemClickListener: for example, index 4 is the back item and case 4 calls finish(). The
     * order in which the indices are assigned does not matter.
     */
    private void createGridArray() {
        // four remote actions plus the back and help items
        int items_number = 6;
        mItemsImageId = new int[items_number];
        mItemsTextId = new int[items_number];

        mItemsImageId[0] = R.drawable.remote_locate;
        mItemsTextId[0] = R.string.antilost_phone_location;

        mItemsImageId[1] = R.drawable.remote_lock;
        mItemsTextId[1] = R.string.antilost_phone_lock;

        mItemsImageId[2] = R.drawable.remote_backup;
        mItemsTextId[2] = R.string.antilost_data_backup;

        mItemsImageId[3] = R.drawable.remote_destroy;
        mItemsTextId[3] = R.string.antilost_data_destroy;

        mItemsImageId[5] = R.drawable.help;
        mItemsTextId[5] = R.string.antilost_menu_help;

        mItemsImageId[4] = R.drawable.antilost_return;
        mItemsTextId[4] = R.string.antilost_back;
    }

    /**
     * Turns each index i into one map whose keys match the adapter's from-array: ItemImage holds a
     * drawable id and ItemText the resolved string. The list keeps the array order, so adapter
     * position equals array index.
     */
    private void initGrid() {
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < mItemsImageId.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", mItemsImageId[i]);
            map.put("ItemText", getString(mItemsTextId[i]));
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.anti_lost_item,
                new String[] {
                        "ItemImage", "ItemText"
                }, new int[] {
                        R.id.ItemImage, R.id.ItemText
                });

        mGridView.setAdapter(saImageItems);
        mGridView.setOnItemClickListener(new ItemClickListener());

    }

    /**
     * Position is the adapter index of the tapped cell. Every branch shares one intent prepared up
     * front, but only the four action cases use it.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {

            Intent intent = new Intent();
            setIntentData(intent);

            switch (position) {
                case 0:
                    intent.setClass(RemoteControlGrid.this, PhoneLocation.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(RemoteControlGrid.this, PhoneLock.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(RemoteControlGrid.this, DataBackup.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(RemoteControlGrid.this, DataDestroy.class);
                    startActivity(intent);
                    break;
                case 4:
                    finish();
                    break;
                case 5:
                    // Help opens through a static helper with the help URL and the localized menu
                    // title rather than through the prepared intent, so the account extras are not
                    // passed to it.
                    HelpWebViewActivity.go(RemoteControlGrid.this, Constants.URL_HELP,
                            getString(R.string.antilost_menu_help));
                    break;
                default:
                    break;
            }
        }
    }

}
