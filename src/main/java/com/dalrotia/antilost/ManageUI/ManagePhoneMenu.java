/*
 * Shows the phones stored in the user database as a single-choice list and opens VerifyPassword
 * for the chosen one. mPhoneData, mPhoneName and mSmsLogVector are parallel lists indexed by list
 * position: setChoosePhone fills them from the database, skipping numbers already present, and
 * showPhoneList builds the adapter rows from them and checks the first row. Row clicks move the
 * check and the selected index that the choose button uses. Refresh wipes the database and the
 * lists, re-imports entries from the SMS log and rebuilds; adding a phone appends one entry from
 * the AddPhone result and stores it in the database.
 */
package com.dalrotia.antilost.ManageUI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.core.SMSDb;
import com.dalrotia.antilost.core.SMSLog;
import com.dalrotia.antilost.core.UserDBAdapter;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ManagePhoneMenu extends RootMenuActivity {
	
	private static final String TAG = "ManagePhoneMenu";
	

	private Button mChoosePhoneButton;
	
	private Button mRefreshPhoneButton;
	
	private Button mBackButton;
	
	private Button mAddPhoneButton;
	
	private ListView mPhoneListView;
	
	private List<String> mPhoneData;
	private List<String> mPhoneName;
	
	private String phoneNumber;
	private String userName;
	private String userId;
	
	/**
	 * Per-row CHECK_OFF/CHECK_ON state, recreated all CHECK_OFF by each showPhoneList call.
	 */
	private int[] mCheckState;
	
	private Vector mSmsLogVector = null;
	
	/**
	 * Index into the parallel lists that the choose button reads.
	 */
	private int mCurrentSelectedId = 0;
	
	private int CHECK_OFF = 0;
	
	private int CHECK_ON = 1;
	
	/**
	 * Row whose checkbox image is on; -1 means no row has been checked yet.
	 */
	private int mCurrentCheckIdx = -1;
		
	
	private ArrayList<HashMap<String, Object>> mDisplayList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_phone_menu);
		mChoosePhoneButton = (Button) findViewById(R.id.choosePhoneBtn);
		mChoosePhoneButton.setOnClickListener(mChoosePhoneBtnListener);
		
		mBackButton = (Button) findViewById(R.id.backBtn);
		mBackButton.setOnClickListener(mBackListener);
		
		mAddPhoneButton = (Button) findViewById(R.id.addPhoneBtn);
		mAddPhoneButton.setOnClickListener(mAddPhoneListener);
		
		mRefreshPhoneButton = (Button) findViewById(R.id.refreshPhoneBtn);
		mRefreshPhoneButton.setOnClickListener(mRefreshPhoneBtnListener);
		
		mPhoneListView = (ListView) findViewById(R.id.phoneList);
		
		mCurrentCheckIdx = -1;
		
		mPhoneData = new ArrayList<String>();
		mPhoneName = new ArrayList<String>();
		refreshPhoneListItem();
		
	}
		
	
    @Override  
    protected void onResume() 
    {  
      super.onResume();  
    }  
		
	private void showPhoneList()
	{
		// Rebuilds every row from scratch, so any earlier click selection is reset to the first
		// row.
		mDisplayList = new ArrayList<HashMap<String, Object>>();
	
		for(int i =0;i<mPhoneData.size();i++)
		{
			HashMap<String, Object> map = new HashMap<String,Object>();
			String displayName = mPhoneName.get(i);
			String phoneNumber = mPhoneData.get(i);
			
			map.put("display_name", displayName);
			map.put("phone_number", phoneNumber);
			
			// The first row is always shown checked and selected, so a non-empty list always has a
			// selection.
			if(i == 0)
			{
				map.put("checkImg", R.drawable.checkbox_on);
				setCurrentSelectedId(0);
				
				mCurrentCheckIdx = 0;
			}
			else
			{
				map.put("checkImg", R.drawable.checkbox_off);
			}
			
			mDisplayList.add(map);
		}
		
		
		SimpleAdapter sa = new SimpleAdapter(this,
                mDisplayList,                                            
                R.layout.manage_phone_item,                                          
                new String[] {"display_name","phone_number","checkImg"},           
                new int[] {R.id.display_name,R.id.phone_number,R.id.contact_row_check_img
                	});
		
		mPhoneListView.setAdapter(sa);
		
		mCheckState = new int[mPhoneData.size()];
		
		mPhoneListView.setOnItemClickListener(phoneListItemClickListener);
	}
	
	private AdapterView.OnItemClickListener phoneListItemClickListener = new AdapterView.OnItemClickListener() 
	{

		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			LogUtil.d(TAG, "item cliecked "+ position+" mCurrentCheckIdx "+mCurrentCheckIdx);
			
			// Clicking the already-checked row does nothing, so the list cannot be left with no
			// row checked.
			if(position != mCurrentCheckIdx)
			{
				
					HashMap<String, Object> item = mDisplayList.get(position);
					
					HashMap<String, Object> lastItem = null;
					
					if(mCurrentCheckIdx != -1)
					{
						lastItem = mDisplayList.get(mCurrentCheckIdx);
					}
					
					// Example: three rows with row 0 current, click row 2: mCheckState[2] goes
					// CHECK_OFF to CHECK_ON, row 0 gets checkbox_off and CHECK_OFF, and row 2
					// becomes current and selected.
					if(mCheckState[position] == CHECK_OFF)
					{
						item.put("checkImg", R.drawable.checkbox_on);
						mCheckState[position] = CHECK_ON;
					}
					else if(mCheckState[position] == CHECK_ON)
					{
						item.put("checkImg", R.drawable.checkbox_off);
						mCheckState[position] = CHECK_OFF;
					}
					
					if(lastItem != null)
					{
						if(lastItem != item)
						{
							lastItem.put("checkImg", R.drawable.checkbox_off);
							mCheckState[mCurrentCheckIdx] = CHECK_OFF;
						}
						
					}
					
					
					
					mCurrentCheckIdx = position;
					
					((SimpleAdapter)mPhoneListView.getAdapter()).notifyDataSetInvalidated();
					
					setCurrentSelectedId(position);
					
			}
	    	
		}
		
	};  
	
	
	private final View.OnClickListener mChoosePhoneBtnListener = new View.OnClickListener()
	{
        public void onClick(View view)
        {
           
        	
        	// With no phones there is nothing to index, so it stops with a toast.
        	if(mPhoneData.isEmpty())
        	{
        		Toast.makeText(ManagePhoneMenu.this, getResources().getString(R.string.antilost_err_no_phone_choosed), 
     			   Toast.LENGTH_LONG).show();
        		return;
        	}
        	
        	Intent intent = new Intent();
        	
        	Bundle bundle = new Bundle();
        	
        	
        	int idx  = getCurrentSelectedId();
        	
        	// The same index is used for mSmsLogVector and mPhoneName, which depends on the lists
        	// having been appended in step.
        	SMSLog smslog = (SMSLog)mSmsLogVector.elementAt(idx);
        	
        	bundle.putString("userid", smslog.userId);
			bundle.putString("username", smslog.userName);
			bundle.putString("phone", smslog.phone);
			bundle.putString("realphone", smslog.realPhone);
			
			String phoneName = mPhoneName.get(idx);
			
			bundle.putString("phone_name", phoneName);
			
			intent.putExtras(bundle);
			
			intent.setClass(ManagePhoneMenu.this, VerifyPassword.class);
			
			startActivity(intent);
			
        }
	}; 
	
	//back button listener
	private final View.OnClickListener mBackListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	finish();
        }
    };
    
    private final View.OnClickListener mAddPhoneListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	Intent intent = new Intent();  
        	intent.setClass(ManagePhoneMenu.this, AddPhone.class);			
			startActivityForResult(intent,0);
        }
    };
	
    private final View.OnClickListener mRefreshPhoneBtnListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	// The lists must be emptied first because setChoosePhone skips any number still
        	// present in mPhoneData.
        	mPhoneData.clear();
        	mPhoneName.clear();
        	// Order matters: the database is wiped, repopulated from the SMS log, and then read
        	// back into the lists.
        	clearDb();
        	refreshSMS();
        	refreshPhoneListItem();
        }
    };
	
	private void refreshPhoneListItem()
	{
		setChoosePhone();
		showPhoneList();
	}
	
    
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{        
		// Switches on the result code only, so any activity result with RESULT_OK is handled here.
		switch (resultCode)
		{             

			case RESULT_OK:                 
				
				LogUtil.d(TAG, "get result code");
				Bundle bundle = data.getExtras();
				String phone = bundle.getString("phone");
				String name = bundle.getString("name");
				
				LogUtil.d(TAG, "phone is "+phone);
			
				// A number already listed is not added again, which keeps the three parallel lists
				// the same length.
				if(!mPhoneData.contains(phone))
				{
					mPhoneData.add(phone);  
					mPhoneName.add(name);
					
					SMSLog smsLog= new SMSLog();
					smsLog.phone = phone;
					// Added phones get the number as both phone and realPhone, and no user id or
					// user name.
					smsLog.realPhone = phone;
					
					mSmsLogVector.addElement(smsLog);
					
				}
				
				UserDBAdapter udb = new UserDBAdapter(this);
				udb.open();
				// The user row is written even when the number was already in the list.
				udb.insertUser("", "",phone, phone);
				udb.close();
				
				
				// Rebuilding the list moves the check back to the first row.
				showPhoneList();
				
			default:                 
				break;       
		}     
	}
	
	
	private void clearDb()
	{
		UserDBAdapter udb = new UserDBAdapter(this);
		udb.open();
		udb.deleteAllUsers();
		udb.close();
	}
	
	public void refreshSMS()
    {
        try
        {           
        	// Any failure while reading or storing the SMS log is only printed, leaving the
        	// database as it was after the wipe.
        	Vector smsLogVector = SMSDb.getSMSFromLog(this);
	       	SMSDb.storeVectorToDb(smsLogVector, this);
        } 
        catch (Exception ex) 
		{
			ex.printStackTrace();
		}   	
        
        
    }
	
    /**
     * Reads cursor columns 1 to 4 as user id, user name, phone and real phone; column 0 is not
     * read. When two rows share a phone number, only the first one read is kept.
     */
    private void setChoosePhone()
    {
    	    UserDBAdapter udb = new UserDBAdapter(this);    	   
    	    // A new vector is started each call, while mPhoneData and mPhoneName keep any entries
    	    // already present.
    	    mSmsLogVector = new Vector<SMSLog>();
    	    udb.open();
    	    Cursor c = udb.getAllUsers();     	    
    	    if(c.moveToFirst()){
    	    	do 
    	    	{
    	    		SMSLog smsLog= new SMSLog();
    	    		smsLog.userId = c.getString(1);
    	    		smsLog.userName = c.getString(2);
    	    		smsLog.phone = c.getString(3);
    	    		smsLog.realPhone = c.getString(4);    	 

    	    	    String displayString = smsLog.phone;
    	    	    
    	    	    // The contact name is looked up for every row, including rows later skipped as
    	    	    // duplicates.
    	    	    String phoneNameString = PhoneUtil.getDisplayNameFromPhone(this, displayString);
    	    	    
    	    		if(!mPhoneData.contains(displayString))
    	    		{
    	    			mSmsLogVector.addElement(smsLog);
    	    			mPhoneData.add(displayString);
    	    			mPhoneName.add(phoneNameString);
    	    		}
    	    		
    	    	}while (c.moveToNext());
    	    } 
    	    c.close();
    	    udb.close();
    	    
    	    LogUtil.d(TAG, "phonedata length is "+mPhoneData.size());
    	    
    	    LogUtil.d(TAG, "phoneName length is "+mPhoneName.size());
    	    
    }

    public void setCurrentSelectedId(int idx)
    {
    	mCurrentSelectedId = idx;
    }
    
    
    public int getCurrentSelectedId()
    {
    	return mCurrentSelectedId;
    }

}
