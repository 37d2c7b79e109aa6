/*
 * Shows a help page in a WebView. Callers use go(), which puts the URL and TITLE extras on an
 * intent and starts the activity. onCreate loads that URL and shows the header view only when the
 * title equals the help_question string. The return button closes the screen.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrotia.antilost.R;

public class HelpWebViewActivity  extends Activity
{
	private WebView mWebView;
	private Button mReturnBtn;
	public static final String URL = "URL";
	public static final String TITLE = "TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_opt_help_webview);

		String mUrl = this.getIntent().getStringExtra(URL);
		// TITLE must be present, since a missing extra is null and calling equals on it throws; an
		// empty title, as ChangeSecurityPassword passes, simply hides the header.
		if(this.getIntent().getStringExtra(TITLE).equals(this.getString(R.string.help_question))){
			LinearLayout mHeader = (LinearLayout) this.findViewById(R.id.helpHeaderView);
			mHeader.setVisibility(View.VISIBLE);

		}else{
			LinearLayout mHeader = (LinearLayout) this.findViewById(R.id.helpHeaderView);
			mHeader.setVisibility(View.GONE);
		}

		mWebView = (WebView) findViewById(R.id.help_webview);

		// 返回按钮监听器
		final View.OnClickListener mReturnListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				HelpWebViewActivity.this.finish();
			}
		};
		mReturnBtn = (Button) findViewById(R.id.returnBtn);
		mReturnBtn.setOnClickListener(mReturnListener);

		// Colour 0 is fully transparent, so the layout behind shows through the page.
		mWebView.setBackgroundColor(0);
		mWebView.loadUrl(mUrl);
	}

	public static void go(Context context, String url, String title){
		Intent intent = new Intent(context,HelpWebViewActivity.class);
		intent.putExtra(HelpWebViewActivity.URL, url);
		intent.putExtra(HelpWebViewActivity.TITLE, title);
		context.startActivity(intent);
	}
}
