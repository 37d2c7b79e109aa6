/*
 * Main menu screen of the app. onCreate inflates the layout and calls initWidget, which looks up
 * the seven tiles and builds their click listeners; the tiles are then wired up and a background
 * update check starts. All tile listeners but one record a usage entry through DatabaseHelper
 * under their own category number before opening their screen. The shared handler owns the
 * progress dialog and is passed to the update and download helpers. Pressing back opens an exit
 * dialog from closeApp instead of closing the screen at once.
 */
package com.dalrotia.antilost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.antilost.ManageUI.CommActivity;
import com.dalrotia.antilost.ManageUI.ManagePhoneBackup;
import com.dalrotia.antilost.ManageUI.ManagePhoneDataDestroy;
import com.dalrotia.antilost.ManageUI.ManagePhoneLock;
import com.dalrotia.antilost.ManageUI.ManangePhoneLocation;
import com.dalrotia.antilost.UI.AntiSettingActivity;
import com.dalrotia.antilost.UI.SettingGuide0_StartActivity;
import com.dalrotia.antilost.UI.SettingLoginActivity;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Update;
import com.dalrotia.antilost.utils.DownApp;
import com.dalrotia.mp.MpApi;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class AntiMainActivity extends CommActivity {
	final Activity activity = this;
	final Context context = this;
	/**
	 * Wait dialog driven by the handler. It is null whenever no dialog is showing, and that null
	 * test is how message 9 chooses between showing and closing.
	 */
	ProgressDialog progress;
	
	public LinearLayout mobileSettingLinearLayout;
	public LinearLayout settingGuideLinearLayout;
	public LinearLayout backupDataLinearLayout;
	public LinearLayout mobileLockedLinearLayout;
	public LinearLayout dataBackupLinearLayout;
	public LinearLayout dataDestroyLinearLayout;
	public LinearLayout mobileOrientationLinearLayout;
	
	public OnClickListener mobileSettingLinearLayoutListener;
	public OnClickListener settingGuideLinearLayoutListener;
	public OnClickListener backupDataLinearLayoutListener;
	public OnClickListener mobileLockedLinearLayoutListener;
	public OnClickListener dataBackupLinearLayoutListener;
	public OnClickListener dataDestroyLinearLayoutListener;
	public OnClickListener mobileOrientationLinearLayoutListener;
	
	

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread and may touch the dialog even when messages are posted from worker threads.
     */
    final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {   
          switch (msg.what) {   
            // Code 2 dismisses the dialog and clears the field, so the next code 9 builds a fresh
            // dialog instead of toggling a stale one.
            case 2:
            	if(progress!=null){
            		progress.dismiss();
            		progress=null;
            	}
                break;
            case 9: 
            	// shows the wait dialog, or closes it if it is already shown
            	if(progress==null){
            		progress=new ProgressDialog(AntiMainActivity.this);
            		 progress.setMessage(getResources().getText(R.string.down_waiting));
            		 progress.setIndeterminate(true);
                     // Not cancelable, so only a later message closes it; the back key cannot.
                     progress.setCancelable(false);
                     progress.show();
            	}else{
            		handler.sendEmptyMessage(2);
            	}
            
                break;
       }
      }
 };
	/**
	 * Runs the version check off the main thread because it needs the MD5 IMEI value from MpApi.
	 * The channel id is read from the "first_config" preferences and is "" when none is stored.
	 * Any exception is printed and dropped, so a failed check leaves the menu usable.
	 */
	Thread updateThread=new Thread(){
    	public void run() {
	        try{
	        	MpApi mp=MpApi.getAPI();
	        	SharedPreferences preferences = getSharedPreferences("first_config",0);
	        	Update.checkVersion(context, activity, handler, "com.dalrotia.antilost", "1.5", "1", 0,mp.getPhoneMd5Imei(activity),preferences.getString("channel_id", "") );
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        }

    	}
    };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.anti_main);
		
		// initWidget must run first, because it fills the layout fields and listener fields that
		// the setOnClickListener calls below read; in the other order the first call would throw
		// on a null layout.
		initWidget();
		mobileSettingLinearLayout.setOnClickListener(mobileSettingLinearLayoutListener);
		settingGuideLinearLayout.setOnClickListener(settingGuideLinearLayoutListener);
		backupDataLinearLayout.setOnClickListener(backupDataLinearLayoutListener);
		mobileLockedLinearLayout.setOnClickListener(mobileLockedLinearLayoutListener);
		dataBackupLinearLayout.setOnClickListener(dataBackupLinearLayoutListener);
		dataDestroyLinearLayout.setOnClickListener(dataDestroyLinearLayoutListener);
		mobileOrientationLinearLayout.setOnClickListener(mobileOrientationLinearLayoutListener);
		// Started once per activity instance; a Java Thread object cannot be started a second
		// time.
		updateThread.start();
	}
	
	/**
	 * Resolves the seven tile views and builds one listener per tile. onCreate assigns them only
	 * after this method returns.
	 */
	private void initWidget() {
		mobileSettingLinearLayout = (LinearLayout)findViewById(R.id.MobileSettingLinearLayout);
		settingGuideLinearLayout = (LinearLayout)findViewById(R.id.SettingGuideLinearLayout);
		backupDataLinearLayout = (LinearLayout)findViewById(R.id.BackupDataLinearLayout);
		mobileLockedLinearLayout = (LinearLayout)findViewById(R.id.MobileLockedLinearLayout);
		dataBackupLinearLayout = (LinearLayout)findViewById(R.id.DataBackupLinearLayout);
		dataDestroyLinearLayout = (LinearLayout)findViewById(R.id.DataDestroyLinearLayout);
		mobileOrientationLinearLayout = (LinearLayout)findViewById(R.id.MobileOrientationLinearLayout);
		
		mobileSettingLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the tap under this tile's category number and closes the helper at once,
				// so no database handle outlives the click.
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5001);
				dh.close();

				// When getRemotePwd returns a non-empty value, the user must pass
				// SettingLoginActivity first; otherwise the settings screen opens directly.
				if(!"".equals(AntithiefPreference.getRemotePwd(AntiMainActivity.this))) {
					Intent intent = new Intent();
					intent.setClass(AntiMainActivity.this, SettingLoginActivity.class);
					
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(AntiMainActivity.this, AntiSettingActivity.class);
					startActivity(intent);
				}				
			}
		}; // mobileSettingLinearLayout Click Perform Action
		
		settingGuideLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5002);
				dh.close();

				Intent intent = new Intent();
				intent.setClass(AntiMainActivity.this, SettingGuide0_StartActivity.class);
				
				startActivity(intent);
			}
		}; // settingGuideLinearLayout Click Perform Action
		
		backupDataLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5003);
				dh.close();

				// Calls the inherited downApp() instead of opening a screen.
				downApp();
			}
		}; // backupDataLinearLayoutListener Click Perform Action
		
		
		mobileLockedLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5004);
				dh.close();

				Intent intent = new Intent();
				intent.setClass(AntiMainActivity.this, ManagePhoneLock.class);
				startActivity(intent);
			}
		}; // mobileLockedLinearLayout Click Perform Action
		
		dataBackupLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other tiles, this one records no usage entry before opening its
				// screen.
				Intent intent = new Intent();
				intent.setClass(AntiMainActivity.this, ManagePhoneBackup.class);
				startActivity(intent);
			}
		}; // dataBackupLinearLayout Click Perform Action
		
		dataDestroyLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5005);
				dh.close();

				Intent intent = new Intent();
				intent.setClass(AntiMainActivity.this, ManagePhoneDataDestroy.class);
				startActivity(intent);
			}
		}; // dataDestroyLinearLayout Click Perform Action
		
		mobileOrientationLinearLayoutListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dh=new DatabaseHelper(AntiMainActivity.this);
				dh.insertUserAppPopularityBycatagory(AntiMainActivity.this,5006);
				dh.close();

				Intent intent = new Intent();
				intent.setClass(AntiMainActivity.this, ManangePhoneLocation.class);
				startActivity(intent);
			}
		}; // mobileOrientationLinearLayoutListener Click Perform Action
	}
	
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back event is handled here; repeat events from a held key fall through
		 // to the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 closeApp();
			 
			 // Because super.onKeyDown is skipped, the default back action does not finish the
			 // activity; only the dialog's OK button does.
			 return false;
			 
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	
	/**
	 * Builds the exit dialog from a custom layout. Its text and download button depend on whether
	 * one other package is installed.
	 */
	public void closeApp() {
	    	PackageManager manager = getPackageManager();
	    	boolean shareFlag = false;
	    	
     		try {
     			// getPackageInfo throws when the package is not installed, so shareFlag ends up
     			// true only if that package is present.
     			PackageInfo info = manager.getPackageInfo("com.dalrotia.appshare", 0);
     			if(info != null)
     				shareFlag = true;
     		} catch(Exception e) {
     		    shareFlag = false;
     		}
     		
    		final AlertDialog dialog = new AlertDialog.Builder(AntiMainActivity.this).create();
    		
    		View v = LayoutInflater.from(AntiMainActivity.this).inflate(R.layout.logout_dialog,null);
    		TextView title = (TextView)v.findViewById(R.id.popDialogTitle);
    		title.setText("退出提示");
    		TextView info = (TextView)v.findViewById(R.id.popDialogInfo);
    		// With the package present, the dialog shows only the site line and hides the download
    		// button; otherwise it adds the download offer and shows the button.
    		if(shareFlag) {
    			info.setText("更多精彩请登录 www.portal.example");
    			v.findViewById(R.id.ButtonDown).setVisibility(View.GONE);
    		}
    		else {
    			info.setText("是否下载安卓分享？安卓分享可以让你发现更多更好的安卓应用和游戏！" + "\n\n" + "更多精彩请登录 www.portal.example");
    			v.findViewById(R.id.ButtonDown).setVisibility(View.VISIBLE);
    		}
    		
    		
    		dialog.show();
    		// Set after show because AlertDialog installs its own content when it is first shown;
    		// a view set earlier would be replaced.
    		dialog.setContentView(v);
    		
    		// The buttons are looked up in the inflated view v, which is now the dialog's content.
    		Button down = (Button)v.findViewById(R.id.ButtonDown);
    		down.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog is closed before the download starts. DownApp is given this
					// activity's handler, the one that owns the wait dialog.
					DownApp.checkVersion(AntiMainActivity.this, handler, "http://www.apps.example/azfxqd/AZFX_C122.apk");
				}
			});
    		
    		Button ok = (Button)v.findViewById(R.id.ButtonOK);
    		ok.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Finishing here is what closes the screen after a back press.
					finish();
					
				}
			});
    		
    		Button cancel = (Button)v.findViewById(R.id.ButtonCancel);
    		cancel.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog and leaves the menu open.
					dialog.dismiss();
				}
			});
	    }
}
