package com.dalrotia.antilost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.utils.FileUtil;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.member.Config;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;
import com.dalrotia.mp.api.util.MpUtil;
import com.dalrotia.mp.api.view.MpMessage;

public class MainMenuActivity extends Activity{
	
	private static final String TAG = "MainMenuActivity";
	ProgressDialog progress;
	private Handler mHandler = null;
	
	public ProgressDialog getSMSDialog = null;
	
	public TextView mCopyRightTextView = null;

	/**
	 * Builds a VIEW intent on a fixed download link; the home-screen shortcut below opens it.
	 */
	private static Intent visitWebSite(Context context) {
		String url = "http://www.apps.example/azfxqd/AZFX_C122.apk";
		Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
		return intent;
	}

	/**
	 * Asks the launcher for a home-screen shortcut through the INSTALL_SHORTCUT broadcast with
	 * "duplicate" set to true. onCreate calls it only while getBBFXShortCut is false.
	 */
	public static void addShortcut(Context context) {
		Intent visitIntent = visitWebSite(context);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", visitIntent);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", "安卓分享");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.bbfx_icon);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				iconResource);
		shortcutIntent.putExtra("duplicate", true);
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		
		context.sendBroadcast(shortcutIntent);
	}
	
	/**
	 * The only message code the handler acts on; other codes are ignored.
	 */
	public static final int CONTINUE = 0x108;
	 
	   final Handler handler = new Handler() {  
	        public void handleMessage(Message msg) {   
	          switch (msg.what) {   
	            
	        	  case CONTINUE:
	        		
	        		  Intent it = new Intent();
		  				// Runs on the main thread. It opens the main menu and finishes this
		  				// screen, so back does not return to the loading view.
		  				it.setClass(getApplicationContext(), AntiMainActivity.class);
		  				
		  			
		  				
		  				startActivity(it);
		  				MainMenuActivity.this.finish();
	        		  break;
	       }
	      }
	 };
	
	
	/**
	 * Logs the URLs that saveConfig has just built; it runs after saveConfig on the same worker
	 * thread.
	 */
	private void dumpUrl()
	{
		LogUtil.d("userinfo URL", Constants.userinfo_url);
		LogUtil.d("antilost URL", Constants.antilost_url);
		LogUtil.d("update URL", Constants.update_url);
		LogUtil.d("back URL", Constants.backup_url);
		LogUtil.d("backinfo URL", Constants.back_info_url);
	}
	private void saveConfig()
	{
		
		MpApi mp=MpApi.getAPI();
			String ip = mp.getValue("config_ip", MainMenuActivity.this);
			if(!ip.equals(""))
			{
				Constants.userinfo_url = ip + "/management/mobileUserInfo.do";
				Constants.antilost_url = ip + "/management/theftDeterrent.do";
				Constants.update_url = ip + Constants.UPDATESERVER_FOLLOW;
				Constants.server_config_url = ip + "/management/programManage.do";
				
				Constants.back_info_url = ip + "/backinfo";
				Constants.feed_back_url = ip + Constants.FEEDBACK_FOLLOW;
			}
			
			String phoneNumber = AntithiefPreference.getSecurityPhone(MainMenuActivity.this);
			// An empty security phone makes the stored server phone number fall back to
			// Constants.default_phonenumber.
			if(phoneNumber.equals(""))
			{
				AntithiefPreference.setServerPhoneNumber(MainMenuActivity.this, Constants.default_phonenumber);
			}
			mp.setUserInfoURL(Constants.userinfo_url);
			mp.setAntiLostUrl(Constants.antilost_url);
			mp.setServerConfigURL(Constants.server_config_url);
			
			if(!Constants.update_url.startsWith("http"))
					Constants.update_url = "http://"+Constants.update_url;
			if(!Constants.back_info_url.startsWith("http"))
					Constants.back_info_url = "http://"+Constants.back_info_url;
			
			// The getConfig result decides whether the URLs are rebuilt a second time; only 2003
			// triggers that.
			int configRet = mp.getConfig(this);
			LogUtil.d("MainMenuActivity", "saveConfig ret "+configRet);
			
		
			if(configRet == 2003)
			{
				// Re-reads config_ip after getConfig and rebuilds from it. In this branch
				// update_url ends in "/management/" and feed_back_url keeps its earlier value.
				ip = mp.getValue("config_ip", MainMenuActivity.this);
			
				
					Constants.userinfo_url = ip + "/management/mobileUserInfo.do";
					Constants.antilost_url = ip + "/management/theftDeterrent.do";
					Constants.server_config_url = ip + "/management/programManage.do";
					
					Constants.update_url = ip + "/management/";
					Constants.back_info_url = ip + "/backinfo";
					
					
				
				
				if(!Constants.back_info_url.startsWith("http"))
					Constants.back_info_url = "http://"+Constants.back_info_url;
				if(!Constants.update_url.startsWith("http"))
					Constants.update_url = "http://"+Constants.update_url;
					
				
				mp.setUserInfoURL(Constants.userinfo_url);
				mp.setAntiLostUrl(Constants.antilost_url);
				mp.setServerConfigURL(Constants.server_config_url);
				
				String phone = mp.getValue("config_phonenumber", MainMenuActivity.this);
				// A non-empty config_phonenumber replaces the default number both in Constants and
				// in the stored server phone.
				if(!phone.equals(""))
				{
					Constants.default_phonenumber = phone;
					LogUtil.d(TAG, "Constants.default_phonenumber is "+Constants.default_phonenumber);
					AntithiefPreference.setServerPhoneNumber(MainMenuActivity.this, Constants.default_phonenumber);
				}
			}
	}
	/**
	 *1002 success
	 */
	private void submitChannelId()
	{
		// The channel id from the channel_id file is compared with the id stored after the last
		// successful submit. A new id is submitted after MpUtil is set up; the same id is
		// resubmitted only while the submitted flag is false. For example, with file "c7" and
		// stored "", the id is submitted, and on "1002" the stored id becomes "c7", so later
		// resumes skip it; a failed submit is retried on the next resume.
		String localChannelID = AntithiefPreference.getChannelID(MainMenuActivity.this);
		
		
		
		String channelID = FileUtil.readFile(MainMenuActivity.this, "channel_id");
		
		
		
		// Set before the empty check, so Constants.CHANNELID also takes a null or empty value.
		Constants.CHANNELID = channelID;
		LogUtil.d(TAG, "channalID is"+channelID);
		if((null !=channelID) && (!channelID.equals("")))
		{
				
			if(!localChannelID.equals(channelID))
			{
				
			
				MpUtil.setMobileVersion("1.5");
				MpUtil.setPackageName("com.dalrotia.antilost");
				MpUtil.setUrl("http://member.portal.example/management/");
				MpMessage.onCreateMpStatic(this);
				
				
				// The version string is the package name, "_" and the version name, for example
				// ending in "_1.5".
				String version = "com.dalrotia.antilost"+"_"+Util.getVersionName(this);
				MpApi mpApi=MpApi.getAPI();
				mpApi.setUserInfoURL(Constants.userinfo_url);
				
				String imei = mpApi.getPhoneMd5Imei(MainMenuActivity.this);
				String submitRet = mpApi.submitChannelID(imei, version, channelID);
				LogUtil.d(TAG, "submitChannelID channelID is "+submitRet);
				
				
				if((submitRet != null) && submitRet.equals("1002"))
				{
					AntithiefPreference.setSubmitChannelID(MainMenuActivity.this, true);
					
					AntithiefPreference.setChannelID(MainMenuActivity.this, channelID);
				}
			}
			else
			{
				boolean isSubmitted = AntithiefPreference.isSubmitChannelID(MainMenuActivity.this);
				
				if(!isSubmitted)
				{
					LogUtil.d(TAG, "should not to here!!!");
					String version = "com.dalrotia.antilost"+"_"+Util.getVersionName(this);
					MpApi mp=MpApi.getAPI();
					String imei = mp.getPhoneMd5Imei(MainMenuActivity.this);
					
					
					String submitRet = mp.submitChannelID(imei, version, channelID);
					if((submitRet != null) && submitRet.equals("1002"))
					{
						
						AntithiefPreference.setSubmitChannelID(MainMenuActivity.this, true);
						AntithiefPreference.setChannelID(MainMenuActivity.this, channelID);
					
					}
				}
				
			}
		}
	}
	private void setInitTitle()
	{
		// Runs on every onResume, so a changed user name shows when the user returns to this
		// screen.
		setTitle(Util.getUserName(MainMenuActivity.this));
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_loading);
		
		MpUtil.setMobileVersion("1.5");
		MpUtil.setPackageName("com.dalrotia.antilost");
		// Each start of this screen marks the session as not logged in.
		Config.setLogined(false);
		
		// Save the SIM IMSI if none is stored yet.
		if(AntithiefPreference.getBoundSimIMSI(MainMenuActivity.this) != null && AntithiefPreference.getBoundSimIMSI(MainMenuActivity.this).equals("")) {
			AntithiefPreference.storeSimIMSI(MainMenuActivity.this);
		}
		
		// 检查是否为第一次启动
		if(AntithiefPreference.isFirstStart(this)) {
			Intent it = new Intent();
			it.setClass(MainMenuActivity.this, FirstStartActivity.class);
			startActivity(it);
			
			// Finishing means this screen is not shown again after the license; FirstStartActivity
			// opens the guide itself.
			MainMenuActivity.this.finish();
		} else {
			mCopyRightTextView = (TextView) findViewById(R.id.copyright_textview);
			String copyRight = Util.getCopyRight(MainMenuActivity.this);
			mCopyRightTextView.setText(copyRight);
			
			  Thread configThread=new Thread(){	//call the network to get server data
			    	public void run() {
				        // Exceptions are printed and dropped, so a failure stops the rebuild
				        // part-way and dumpUrl is not reached.
				        try{
				        	
				        	LogUtil.d("adfasfadfads", "adfafasdfasfadsfadsf");
				        	saveConfig();
				        	dumpUrl();
				        }catch(Exception ex){
				        	ex.printStackTrace();
				        }

			        }
			    };
			    	configThread.start();
			 // if is not first start app then start the thread
					
			if(AntithiefPreference.isFirstStart(this) == false) {
				Intent intent = new Intent();
				if(AntithiefPreference.getFirstStartApp(MainMenuActivity.this)) {
					AntithiefPreference.setFirstStartApp(MainMenuActivity.this, false);
				}
			
				// Holds the loading screen for 5000 ms after recording the launch with
				// DatabaseHelper, then posts CONTINUE. An interrupt also posts CONTINUE, so the
				// screen still moves on.
				final Thread sleepThread = new Thread() {
					public void run() {
						try {
							MpUtil.setMobileVersion("1.5");
							MpUtil.setPackageName("com.dalrotia.antilost");
							MpUtil.setUrl("http://member.portal.example/management/");
							MpMessage.onCreateMpDynamic(MainMenuActivity.this);
							DatabaseHelper dh=new DatabaseHelper(MainMenuActivity.this);
							dh.insertUserAppPopularityByAppOpenTime(MainMenuActivity.this,100);
							Thread.sleep(5000);
							handler.sendEmptyMessage(CONTINUE);
						} catch (InterruptedException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(CONTINUE);
							
						}
					}
				};
				sleepThread.start();
		
			}
			
			// 检查是否需要添加快捷方式
			final Handler shortcutHandler = new Handler() {
				public void handleMessage(Message msg) {
				}
			};
				// The flag is set right after the broadcast, so the shortcut is requested only
				// while the stored flag is still false.
				if(!AntithiefPreference.getBBFXShortCut(MainMenuActivity.this)) {
				addShortcut(MainMenuActivity.this);
				AntithiefPreference.setBBFXShortCut(MainMenuActivity.this,true);
			}
		}
		
	}
	
	protected void onResume() {
		setInitTitle();
		
		// A new thread is started at each resume, which keeps the channel submit off the main
		// thread.
		Thread submitThread = new Thread() {
			public void run() {
				try {
					
				
					
					submitChannelId();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		submitThread.start();

		super.onResume(); 
	}

}
