/*
 * Step 3 of 6 for entering the emergency contact number, typed in or picked through
 * SelectContactActivity, with the field pre-filled from the stored security phone. On Next, an
 * empty field skips ahead and an invalid number shows a toast and stays. A valid number can be
 * texted, is saved to AntithiefPreference, and then SettingGuide4_Activity opens. The activity is
 * the number field's own TextWatcher and keeps the right button enabled.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.antilost.utils.Util;
import com.dalrotia.mp.api.database.DatabaseHelper;

public class SettingGuide3_SettingContactActivity extends SettingGuideCycloStyle implements TextWatcher {
    
    EditText mPhoneNumerEditText;
    CheckBox mSmsInfoCheckBox;
    
    ImageButton mContactChooserButton;
    
    String TAG = "com.dalrotia.antilost.UI.SettingGuide3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupCurrentView(R.layout.setting_guide3);
        initViews();
    }
    private void initViews() {
        this.setTitle("设置紧急联系人3/6");
        
        TextView link = (TextView) findViewById(R.id.link);
        String  gs ="<u>"+ link.getText() + "</u>";
        link.setText(Html.fromHtml(gs));
        link.setTextColor(android.graphics.Color.YELLOW);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpWebViewActivity.go(SettingGuide3_SettingContactActivity.this, "file:///android_asset/html/sec_opt_answer.html#e","");
            }
        });
        
        
        mContactChooserButton = (ImageButton)findViewById(R.id.ib_contact_chooser);
        mPhoneNumerEditText = (EditText)findViewById(R.id.ed_contact);
        // Pre-filled before the watcher is attached, so this setText does not reach
        // afterTextChanged.
        mPhoneNumerEditText.setText(AntithiefPreference.getSecurityPhone(this));
        mSmsInfoCheckBox = (CheckBox)findViewById(R.id.cb_sendmsg);

        // Enabled unconditionally here, and enabled again on every edit, so Next is always
        // available.
        bt_right.setEnabled(true);
        
        mContactChooserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactNum();
                
            }
        });
        
        
        mPhoneNumerEditText.addTextChangedListener(this);
    }
    /**
     * Sends the command text first, showing a toast if SMSSender reports failure, and carries on
     * either way. The second text goes only when the checkbox is ticked. getNextAction calls this
     * only when the box is ticked, so both messages are attempted.
     */
    protected void sendMsg() {
        // Not trimmed, unlike in phoneNumberCheck and storePhoneNumber, so any surrounding spaces
        // reach SMSSender.
        String phoneNumber = mPhoneNumerEditText.getText().toString();
        String smsText = getResources().getString(R.string.antilost_sms_command);
        if(!SMSSender.sendMessage(this,phoneNumber,smsText)){
            Toast.makeText(this, R.string.antilost_sms_send_error, Toast.LENGTH_LONG).show();
        }
        smsText = getResources().getString(R.string.antilost_sms_text);
        if(mSmsInfoCheckBox.isChecked()){
            if(!SMSSender.sendMessage(this,phoneNumber,smsText)){
                Toast.makeText(this, R.string.antilost_sms_send_error, Toast.LENGTH_LONG).show();
            }
        }
        
    }
    
    protected boolean phoneNumberCheck() {
        String phoneNumber = this.mPhoneNumerEditText.getText().toString().trim();
        
        return Util.isPhoneNumberValid(phoneNumber);
    }
    
    @Override
    public void getPreAction() {
        finish();
    }
    @Override
    public void getNextAction() {
        DatabaseHelper dh = new DatabaseHelper(this);
        // Records the same category, 2004, as the change-contact page. This happens before any
        // check, so it runs even when the number is rejected.
        dh.insertUserAppPopularityBycatagory(this, 2004);
        dh.close();
        // The empty test uses untrimmed text. A field of only spaces is not empty here; it goes on
        // to phoneNumberCheck, which trims it to "" and leaves the verdict to Util.
        if ("".equals(mPhoneNumerEditText.getText().toString())) {
            Intent intent = new Intent();
            intent.setClass(SettingGuide3_SettingContactActivity.this, SettingGuide4_Activity.class);
            startActivity(intent);

        } else if (!phoneNumberCheck()) {

            LogUtil.d(TAG, "Phone Number checked failed!");
            Toast.makeText(this, R.string.antilost_phone_number_error, Toast.LENGTH_SHORT).show();
        } else {
                     
            if (mSmsInfoCheckBox.isChecked()) {

                sendMsg();

            }
            // The number is stored whether or not the SMS box is ticked, and after any message has
            // been sent.
            storePhoneNumber();
            Intent intent = new Intent();
            intent.setClass(SettingGuide3_SettingContactActivity.this, SettingGuide4_Activity.class);
            startActivity(intent);

        }
        
    }
    
    private boolean avalidatePhoneNum(EditText mPhoneNumerEditText) {
        boolean rs = true;
        // More than 7 characters counts as valid: 8 passes and 7 fails.
        boolean phoneValid = mPhoneNumerEditText.getText().length() > 7 ? true : false;
        if (!phoneValid) {
            rs = false;
        }

        return rs;
    }
    protected void storePhoneNumber() {
        String phoneNumber = mPhoneNumerEditText.getText().toString().trim();
        LogUtil.d(TAG, "phone number: " + phoneNumber);
        AntithiefPreference.setSecurityPhone(this, phoneNumber);
        // The anti-theft status is set on only when a non-empty remote password is already stored.
        // Otherwise only the phone is saved.
        if (!AntithiefPreference.getRemotePwd(this).equals("")) {
            AntithiefPreference.setAntithiefStatus(this, true);
        }

        AntithiefPreference.addOneStar(this);

    }
    
    
    public void getContactNum() {
        
        Intent intent=new Intent();
        intent.setClass(this, SelectContactActivity.class);
        startActivityForResult(intent, 0);
        
        
    }
    
    
    

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and only the phone number extra is used. setText triggers
        // afterTextChanged, which keeps the right button enabled.
        switch (resultCode) {

            case RESULT_OK:
                String phoneNumber = data.getExtras().getString("contact_phone_number");
                mPhoneNumerEditText.setText(phoneNumber);
                break;

        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
       


         // The result is discarded, so the button state never depends on the length check.
         avalidatePhoneNum(mPhoneNumerEditText);
         bt_right.setEnabled(true);
    }
    
}
