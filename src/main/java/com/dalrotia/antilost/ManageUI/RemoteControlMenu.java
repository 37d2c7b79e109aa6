/*
 * Presents the four remote actions as a list and routes a tapped row to the matching action
 * screen, passing on the account and phone extras this activity was started with. onCreate looks
 * up the views before getIntentData and refreshListItems run, so the list view exists when the
 * adapter is attached. The activity itself is the click listener, and the row order built by
 * buildListForSimpleAdapter fixes which activity each position opens.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteControlMenu extends RootMenuActivity implements AdapterView.OnItemClickListener {
    private List<Map<String, Object>> menulist;

    private TextView hintTV;
    private ListView remoteControlList = null;
    private String userName;
    private String userId;
    private String phoneNumber;
    private String realPhoneNumber;
    private String password;

    /**
     * Reads five extras but not the phone name that the grid screen also carries. The code assumes
     * an extras bundle is present.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        userName = bundle.getString("username");
        userId = bundle.getString("userid");
        phoneNumber = bundle.getString("phone");
        realPhoneNumber = bundle.getString("realphone");
        password = bundle.getString("password");
    }

    /**
     * Passes on exactly the five keys read above, so a screen opened from here receives no
     * phone_name extra.
     */
    private void setIntentData(Intent intent) {
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);

        intent.putExtra("phone", phoneNumber);
        intent.putExtra("realphone", realPhoneNumber);

        intent.putExtra("password", password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control_menu);

        remoteControlList = (ListView) findViewById(R.id.remoteControlList);
        hintTV = (TextView) findViewById(R.id.hintTV);

        getIntentData();
        refreshListItems();
    }

    /**
     * Builds the backing list again and attaches a new adapter on each call; setSelection(0)
     * scrolls to the first row.
     */
    private void refreshListItems() {
        menulist = buildListForSimpleAdapter();
        SimpleAdapter notes = new SimpleAdapter(this, menulist,
                R.layout.item_row,
                new String[] { "name", "img" },
                new int[] { R.id.name, R.id.img });

        remoteControlList.setAdapter(notes);
        remoteControlList.setOnItemClickListener(this);
        remoteControlList.setSelection(0);
    }

    /**
     * Returns four maps in a fixed order: location, lock, backup, destroy. Each row gets its own
     * new HashMap, because reusing one map would make every row show the last values. The initial
     * capacity of 4 matches the row count.
     */
    private List<Map<String, Object>> buildListForSimpleAdapter() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(4);
        Resources res = getResources();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("name", res.getString(R.string.antilost_phone_location));
        map.put("img", R.drawable.remote_locate);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", res.getString(R.string.antilost_phone_lock));
        map.put("img", R.drawable.remote_lock);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", res.getString(R.string.antilost_data_backup));
        map.put("img", R.drawable.remote_backup);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", res.getString(R.string.antilost_data_destroy));
        map.put("img", R.drawable.remote_destroy);
        list.add(map);

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View v,
            int position,
            long id) {

        Intent intent = new Intent();
        setIntentData(intent);

        // Positions 0 to 3 follow the list order built above, and any other position does nothing.
        switch (position) {
            case 0:
                intent.setClass(RemoteControlMenu.this, PhoneLocation.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(RemoteControlMenu.this, PhoneLock.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(RemoteControlMenu.this, DataBackup.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(RemoteControlMenu.this, DataDestroy.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
