/*
 * Shows the lock_screen layout full screen with no title bar. startAntiLost reads the remote
 * password, security phone and email from AntithiefPreference and tests each one for the empty
 * string; it takes no action on either result, and onCreate does not call it.
 */
package com.dalrotia.antilost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;

public class SplashActivity extends RootMenuActivity {
	
	private static final String TAG = "SplashActivity";
	private void startAntiLost() {
		LogUtil.d(TAG, "startAntiLost");
		Intent remoteService = new Intent();		
		String remotePwd = AntithiefPreference.getRemotePwd(this);
		if (remotePwd != null &&  remotePwd.equals("")){
			
		}
		String securityPhone = AntithiefPreference.getSecurityPhone(this);
		if (securityPhone != null && securityPhone.equals("")){
			
		}
		String email = AntithiefPreference.getEmail(this);
		if (email != null && email.equals("")){
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_screen);
		
	}

}
