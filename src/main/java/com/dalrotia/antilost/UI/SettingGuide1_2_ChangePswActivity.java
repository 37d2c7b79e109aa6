/*
 * Password page of the setup guide, used when a remote password already exists. A button opens
 * SettingLoginActivity to change the password. An underlined yellow link opens
 * Constants.URL_PSW_USEFUL in HelpWebViewActivity. Back finishes this page, and Next records
 * category 2002 and opens SettingGuide2_Activity.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide1_2_ChangePswActivity extends SettingGuideCycloStyle {
    

    Button mChangePswButton = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupCurrentView(R.layout.setting_guide1_2);
        
        
        initViews(savedInstanceState);
    }
    
    private void initViews(Bundle savedInstanceState) {
        this.setTitle(getResString(R.string.navigator_title_set_psw));
		mChangePswButton = (Button)findViewById(R.id.btn_change_psw);
		mChangePswButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingGuide1_2_ChangePswActivity.this, SettingLoginActivity.class);
				startActivity(intent);
			}
		});
        
        TextView link = (TextView) findViewById(R.id.link);
        // The layout's link text is wrapped in u tags and parsed by Html.fromHtml so it shows
        // underlined. Any markup characters already in that text would be parsed too.
        String gs ="<u>"+ link.getText() + "</u>";
        link.setText(Html.fromHtml(gs));
        link.setTextColor(android.graphics.Color.YELLOW);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpWebViewActivity.go(SettingGuide1_2_ChangePswActivity.this, Constants.URL_PSW_USEFUL,"");
				
			}
		});
    }
    @Override
    public void getPreAction() {
        finish();
    }
    @Override
    public void getNextAction() {
        // Unlike Back, Next does not finish this page, so it stays on the back stack under step 2.
        DatabaseHelper dh = new DatabaseHelper(this);
        dh.insertUserAppPopularityBycatagory(this, 2002);
        dh.close();
    
        Intent intent = new Intent();
        intent.setClass(this, SettingGuide2_Activity.class);
        startActivity(intent);
    }
}
