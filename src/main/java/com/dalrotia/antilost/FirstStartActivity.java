/*
 * First-run license screen that shows the bundled license page in a WebView. Agreeing clears the
 * first-start flag, so MainMenuActivity stops sending the user here, then opens the setup guide
 * and finishes. Disagreeing only finishes and leaves the flag set, so the license appears again on
 * the next start.
 */
package com.dalrotia.antilost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalrotia.antilost.UI.SettingGuide0_StartActivity;
import com.dalrotia.antilost.core.AntithiefPreference;

public class FirstStartActivity extends Activity {

	private WebView mWebview;
	private Button mAgreeButton;
	private Button mDisagreeButton;
	
	private final View.OnClickListener mAgreeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AntithiefPreference.setFirstStart(FirstStartActivity.this, false);
			
			Intent it = new Intent();
			it.setClass(FirstStartActivity.this, SettingGuide0_StartActivity.class);
			startActivity(it);
			
			// Finishing removes this screen from the back stack, so pressing back in the guide
			// does not return to the license.
			FirstStartActivity.this.finish();
		}
	}; // AgreeButton's Listener
	
	private final View.OnClickListener mDisagreeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FirstStartActivity.this.finish();
		}
	}; // DisagreeButton's Listener
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_start);
		
		mWebview = (WebView) findViewById(R.id.license_webview);
		mWebview.loadUrl("file:///android_asset/html/license.html");
		
		mAgreeButton = (Button) findViewById(R.id.agree_button);
		mAgreeButton.setOnClickListener(mAgreeListener);
		mDisagreeButton = (Button) findViewById(R.id.disagree_button);
		mDisagreeButton.setOnClickListener(mDisagreeListener);
	}

}
