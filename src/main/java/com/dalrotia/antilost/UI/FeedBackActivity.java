/*
 * Builds a feedback form at runtime and submits it to a server. onCreate inflates the layout,
 * finds the "fill" container and makes it vertical, then calls initViews, which adds two labels, a
 * content box and a contact box to it. The submit listener URL-encodes both texts and sends them
 * through the shared MpApi instance with the phone's hashed IMEI. Only a "2001" reply counts as
 * success, which closes the screen.
 */
package com.dalrotia.antilost.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.mp.MpApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends Activity{
	
	//服务器地址的设置
	private static final String SERVER_SETTING = "server_setting";
	private static final String	SERVER_URL = "url";
	
	/**
	 * Null until onCreate assigns it; initViews calls addView on it, so initViews must not run
	 * before that assignment.
	 */
	LinearLayout fill = null;
	
	public void initViews()
	{
		Button mReturnBtn;
		
		// 返回按钮监听器
		final View.OnClickListener mReturnListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FeedBackActivity.this.finish();
			}
		};
		mReturnBtn = (Button) findViewById(R.id.returnBtn);
		mReturnBtn.setOnClickListener(mReturnListener);
		
		// The parameter sets differ only in top margin (in pixels): 15 separates each group, while
		// 2 keeps the contact box close to its label.
		LinearLayout.LayoutParams exp1=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);       
		exp1.setMargins(10, 15, 10, 0);
		
		LinearLayout.LayoutParams exp2=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		exp2.setMargins(10, 2, 10, 0);
		
		LinearLayout.LayoutParams exp3=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		exp3.setMargins(10, 10, 10, 0);
		
		TextView thankyou = new TextView(this);
		thankyou.setText(R.string.feedback_thankyou);
		thankyou.setTextSize(12);
		thankyou.setTextColor(0xfffffffe);
		fill.addView(thankyou, exp1);
		
		TextView faqLabel = new TextView(this);
		faqLabel.setText(R.string.feedback_faq);
		faqLabel.setTextSize(16);
		// Colours are ARGB values with a fully opaque alpha byte.
		faqLabel.setTextColor(0xff95c70d);
		fill.addView(faqLabel, exp1);
		
		
		// Declared final so the submit listener created below can read its text at click time.
		final EditText contentEdit = new EditText(this);
		contentEdit.setMinLines(2);
		contentEdit.setMaxLines(5);
		fill.addView(contentEdit, exp1);
		
		
		TextView telephoneLabel = new TextView(this);
		telephoneLabel.setText(R.string.feedback_telephone);
		telephoneLabel.setTextSize(16);
		telephoneLabel.setTextColor(0xff95c70d);
		fill.addView(telephoneLabel, exp1);
		
		final EditText contactEdit = new EditText(this);
		contactEdit.setTextSize(16);
		contactEdit.setTextColor(0xff95c70d);
		contactEdit.setMaxLines(2);
		fill.addView(contactEdit, exp2);
		
		final Button submitBtn = (Button)findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				MpApi mp = MpApi.getAPI();
				// The URL is set on the shared MpApi instance before every submit, because other
				// callers of that instance may have changed it.
				mp.setUserInfoURL(Constants.feed_back_url);
				String md5Imei = mp.getPhoneMd5Imei(FeedBackActivity.this);
				String content = contentEdit.getText().toString();
				// Only empty content is rejected; the contact field may be empty, and
				// whitespace-only content passes because it is not trimmed.
				if(content.length() == 0){
					Toast.makeText(FeedBackActivity.this, getString(R.string.submit_null), Toast.LENGTH_SHORT).show();
				}else{
				    String contact = contactEdit.getText().toString();
				    //进行字符特殊处理
				    try {
				        // Encoding turns a space into "+" and non-ASCII text into %XX byte
				        // sequences; UTF-8 is always available in Java, and if the catch ever ran
				        // the texts would stay unencoded.
				        content = URLEncoder.encode(content,"utf-8");
				        contact = URLEncoder.encode(contact,"utf-8");
                                     } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                     }
  
				    String ret = mp.submitFeedBack("com.dalrotia.keyoptimization", md5Imei, content, contact);
				    // A null reply shows no toast and leaves the form open; any non-null reply
				    // other than "2001" shows the failure toast.
				    if(ret != null)
				    {
				        if(ret.equals("2001")){
				            Toast.makeText(FeedBackActivity.this, getString(R.string.submit_ok), Toast.LENGTH_LONG).show();
				            FeedBackActivity.this.finish();
				        }
				        else
				        {
				            Toast.makeText(FeedBackActivity.this, getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
				        }
				    }
				}
			}
		});
		
	}
	

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.sec_opt_help_feedback);
		
		this.setTitle(R.string.help_feedback);
		
		// Looked up before initViews so the runtime-built views have a container.
		fill = (LinearLayout)findViewById(R.id.fill);
		fill.setOrientation(LinearLayout.VERTICAL);
		
		initViews();
	}
	
}
