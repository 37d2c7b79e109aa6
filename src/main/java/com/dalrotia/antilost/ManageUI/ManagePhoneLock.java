/*
 * Lets the owner send a password-protected lock command by SMS to a lost phone and wait up to a
 * minute for its reply, or try the lock screen on this phone. Pressing execute validates the
 * input, registers a receiver for "phoneLock" broadcasts, sends "action <MD5 of password> lock",
 * shows a progress dialog and starts a polling thread. The receiver and the polling thread both
 * post to mHandler on the UI thread, which closes the dialog, reports the outcome and unregisters
 * the receiver. The volatile hasRet flag is shared between the UI thread and the polling thread
 * and tells the thread that a reply has already arrived.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.HelpWebViewActivity;
import com.dalrotia.antilost.background.actions.ActionLock;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class ManagePhoneLock extends RootMenuActivity
{
	private static final String TAG = "PhoneLock";

	LockReplyReceiver mReplyReceiver; 
    
	private Button mExperienceBtn;
	private Button mExecutLockBtn;
	private Button mBackBtn;
	private CheckBox mDisplayPwd;
	private EditText mLostPhoneNumberEdt;
	private EditText mLostPhonePwdEdt;
    private TextView m_help = null;
    
    /**
     * Message codes posted to mHandler: the first two come from LockReplyReceiver, LOCK_TIMEOUT
     * from the polling thread.
     */
    private final int LOCK_OK = 1;
    private final int LOCK_FAILED = 2;
    private final int LOCK_TIMEOUT = 3;
    
	private final View.OnClickListener m_helpListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            HelpWebViewActivity.go(ManagePhoneLock.this, "file:///android_asset/html/sec_opt_answer.html#h", "");
        }
    };	
	
    private CompoundButton.OnCheckedChangeListener mDisplayPwdListener = new CompoundButton.OnCheckedChangeListener()
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
        	// Plain TYPE_CLASS_TEXT shows the password as typed; adding the password variation
        	// masks it again.
        	if (isChecked) 
        	{
        		mLostPhonePwdEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        	}
        	else 
        	{
        		mLostPhonePwdEdt.setInputType(InputType.TYPE_CLASS_TEXT |
        	            InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	}
        	
        }
    };	
    ProgressDialog waitSMSDialog = null;
	private Handler mHandler = null;
	
	/**
	 * Written on the UI thread and read by the polling thread, so it is volatile to make each
	 * write visible to the next poll.
	 */
	private volatile boolean  hasRet=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.manage_phone_lock);
        		
        mLostPhoneNumberEdt = (EditText)findViewById(R.id.lostPhoneNumber);
        mLostPhonePwdEdt = (EditText)findViewById(R.id.lostPhoneEditText);        
        mExperienceBtn = (Button)findViewById(R.id.experience_lock_phone);
        mExperienceBtn.setOnClickListener(mExperienceListener);
        mExecutLockBtn = (Button)findViewById(R.id.executLock);
        mExecutLockBtn.setOnClickListener(mExecutLockListener);
        mBackBtn = (Button)findViewById(R.id.back);
        mBackBtn.setOnClickListener(mBackListener);
        mDisplayPwd = (CheckBox) findViewById(R.id.display_pwd);
        mDisplayPwd.setOnCheckedChangeListener(mDisplayPwdListener);        
        m_help = (TextView) findViewById(R.id.help);
        m_help.setOnClickListener(m_helpListener);
        // Wrapping the existing text in <u> underlines it so the help label looks like a link.
        m_help.setText(Html.fromHtml("<u>" + m_help.getText() + "</u>" ));
        m_help.setTextColor(Color.YELLOW);
    }
    
    private void showAlertDialog(String title,String msg){
 	   new AlertDialog.Builder(ManagePhoneLock.this).setTitle(title).setMessage(msg)
 	  								  .setPositiveButton(R.string.antilost_ok,new DialogInterface.OnClickListener(){
 	  									  public void onClick(DialogInterface dialog,int which){}
 	  								  }).show();
    }
    
    /**
     * Checks the phone number first, so when both fields are empty only the phone-number toast is
     * shown; returns true only when both are non-null and non-empty.
     */
    private boolean vertifyData(String pwd,String pn){
    	boolean ret = true;
    	if(null == pn || pn.equals("")){
    		ret = false;
    		Toast.makeText(ManagePhoneLock.this, R.string.antilost_phone_is_null, Toast.LENGTH_SHORT).show();
    	}else if(null == pwd || pwd.equals("")){
    		ret = false;
    		Toast.makeText(ManagePhoneLock.this, R.string.antilost_password_is_null, Toast.LENGTH_SHORT).show();
    	}
    	return ret;
    }
    
    private final View.OnClickListener mExecutLockListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	DatabaseHelper  dh = new DatabaseHelper(ManagePhoneLock.this);
			// Called on every click, before the input is validated, so rejected attempts reach
			// this call too.
			dh.insertUserAppPopularityBycatagory(ManagePhoneLock.this, 4001);
			dh.close();
        	String password = mLostPhonePwdEdt.getText().toString();
        	String phoneNumber = mLostPhoneNumberEdt.getText().toString();
        	if(vertifyData(password, phoneNumber)){
        	    //construct lock sms
            	startReceiver();
            	// Cleared for each new attempt; otherwise a value left true by a previous reply
            	// would stop the new polling thread on its first check.
            	hasRet = false;
            	// Only the MD5 of the password goes into the SMS, so the command text has the form
            	// "action <hash> lock".
            	String command = "action "+MD5.toMD5(password)+" lock";  
            	final Resources res = getResources();
            	// send the lock command and wait for the reply
            	String title = res.getString(R.string.antilost_lock_dialog_title);
            	String msg = res.getString(R.string.antilost_lock_dialog_message);
     		    // Indeterminate dialog; it stays up until one of the handler cases below dismisses
     		    // it.
     		    waitSMSDialog = ProgressDialog.show(ManagePhoneLock.this,title,msg,true);
            	SMSSender.sendMessage(ManagePhoneLock.this,phoneNumber, command);
            	mHandler = new Handler(){  
     			   @Override
     			   public void  handleMessage(Message msg) 
     			   {
     				    try{
     				    	switch(msg.what)
     				    	{
     				    		case LOCK_OK:
     				    			// Setting hasRet lets the polling thread exit on its next
     				    			// one-second check instead of posting a timeout.
     				    			hasRet = true;
     				    			waitSMSDialog.dismiss();
     				    			showAlertDialog(res.getString(R.string.antilost_lock_title),res.getString(R.string.antilost_lock_success));  
     				    			stopReceiver();
     				    			break;
     				    		case LOCK_FAILED:
     				    			hasRet = true;
     				    			waitSMSDialog.dismiss();
     				    			showAlertDialog(res.getString(R.string.antilost_lock_title),res.getString(R.string.antilost_err_lock_failed));  
     				    			stopReceiver();
     				    			break;
     				    		case LOCK_TIMEOUT:
     				    			// hasRet is not set here because the polling thread has
     				    			// already left its loop after posting this message.
     				    			waitSMSDialog.dismiss();
     				    			Toast.makeText(ManagePhoneLock.this, res.getString(R.string.antilost_err_lock_timeout), Toast.LENGTH_SHORT).show();
     				    			stopReceiver();
     				    			break;
     				    	}
     				    	
	      			   }catch(Exception e){
	      				   ;
	      			   }
	      			   super.handleMessage(msg);
      			   }
                  };
      			// A final local copy is needed for the anonymous thread to capture the handler.
      			final Handler tmpHandler = mHandler;
              new Thread(){  
		                 @Override
		                 public void  run(){
		                        try {  
					       			long startTime = System.currentTimeMillis();
				   					// DateUtils.MINUTE_IN_MILLIS is 60000, so with one-second
				   					// sleeps the thread checks about 60 times; a check at roughly
				   					// 60 s elapsed posts LOCK_TIMEOUT and ends the loop.
				   					long timeout = DateUtils.MINUTE_IN_MILLIS;
				   					
				   					while(true){ 
				    		           Thread.sleep(DateUtils.SECOND_IN_MILLIS);    
				    		           // A reply handled by LOCK_OK or LOCK_FAILED, or onDestroy,
				    		           // sets this flag and ends the wait without a timeout
				    		           // message.
				    		           if(hasRet){
				    		        	   break;
				    		           }else{
				    		        	   long nowTime = System.currentTimeMillis();
					   		        	   if(nowTime - startTime < timeout){//wait,check again
					   		        		   continue;
					   		        	   }else{
					    		        	   Message msg= new Message();
					    		               msg.what=LOCK_TIMEOUT;
					    		               tmpHandler.sendMessage(msg);
					   		        		   break;
					   		        	   }
				    		        	   }
				   					}
		    		           } catch (Exception e){ ; }
		                         }
		                  
	               }.start();//start thread
       		}
       }
    };
    
    private final View.OnClickListener mExperienceListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	DatabaseHelper  dh = new DatabaseHelper(ManagePhoneLock.this);
			dh.insertUserAppPopularityBycatagory(ManagePhoneLock.this, 4002);
			dh.close();
        	// The experience flag is stored before the lock action runs on this phone.
        	AntithiefPreference.setIsExperienceLockScreen(ManagePhoneLock.this,true);
        	ActionLock actionLock = new ActionLock(ManagePhoneLock.this);
            // preAction is called before doAction on the same ActionLock instance.
            actionLock.preAction();
            actionLock.doAction();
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
    
	/**
	 * Listens for broadcasts with the action "phoneLock"; each call creates and registers a new
	 * LockReplyReceiver in mReplyReceiver.
	 */
	private void startReceiver()
	{    

		try{
			LogUtil.d(TAG, "startReceiver()");  
	    	IntentFilter filter;  
	    	filter = new IntentFilter("phoneLock");
	    	mReplyReceiver = new LockReplyReceiver();  
	    	registerReceiver(mReplyReceiver, filter);  
		}catch (Exception e)
		{
			e.getStackTrace();
		}	
	}
	
	private void stopReceiver()
	{    
		LogUtil.d(TAG, "stopReceiver()");  
		unregisterReceiver(mReplyReceiver);
		// Clearing the field lets onDestroy tell whether a receiver is still registered.
		mReplyReceiver = null;
	}

	@Override
	protected void onDestroy()
	{
		// Stops a still-running polling thread at its next check, so it never posts a timeout
		// after the activity is gone.
		hasRet = true;
		if (mReplyReceiver != null)
		{
			stopReceiver();
		}
		super.onDestroy();
	}
	
	/**
	 * Turns a "phoneLock" broadcast into a handler message: only a reply equal to "reply lock
	 * failed" after trimming counts as failure, and any other text counts as success. A missing
	 * "reply" extra or missing extras throws inside the try and is only printed.
	 */
	public class LockReplyReceiver extends BroadcastReceiver {  
	     private static final String TAG = "LockReplyReceiver";
		 public void onReceive(Context context, Intent intent) {  
		  try
		  {			  
		  
		   String msg = intent.getExtras().getString("reply");  
		   LogUtil.d(TAG, "get replay"+ msg);
		   //check resposne  
		   if(msg.trim().equals("reply lock failed"))
		   {
			   Message handleMsg= new Message();
		       handleMsg.what = LOCK_FAILED;
	           mHandler.sendMessage(handleMsg);
		   }else
		   {   
			   Message handleMsg= new Message();
		       handleMsg.what = LOCK_OK;
		       mHandler.sendMessage(handleMsg);
		   }
		   
		  }catch(Exception ex)
		  {
			  ex.printStackTrace();
		  } 		 

		 }   
	}

}
