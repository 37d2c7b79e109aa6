/*
 * Shows an about page by loading Constants.URL_ABOUT into a WebView, reusing the help web view
 * layout with its header hidden; the return button just closes the activity.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.Constants;

public class AboutActivity extends Activity {
	private WebView mWebView;
	private Button mReturnBtn;

	private final View.OnClickListener mReturnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AboutActivity.this.finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_opt_help_webview);
		LinearLayout header = (LinearLayout) findViewById(R.id.helpHeaderView);
		// GONE rather than INVISIBLE, so the shared layout's header takes no space on this page.
		header.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.help_webview);
		mReturnBtn = (Button) findViewById(R.id.returnBtn);
		mReturnBtn.setOnClickListener(mReturnListener);
		// Color 0 is fully transparent, so the layout's own background shows behind the page.
		mWebView.setBackgroundColor(0);
		mWebView.loadUrl(Constants.URL_ABOUT);
	}
}
