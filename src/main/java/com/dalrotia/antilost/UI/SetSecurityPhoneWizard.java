/*
 * Collects the security phone number for the anti-theft feature, checks it, can text a
 * user-written message to it, saves it in AntithiefPreference and then moves on to
 * SetSecurityEmailWizard. The contact picker returns a name and a number through onActivityResult.
 * The text watcher compares later edits of the number field against that picked number and clears
 * the shown name when they differ. mOrignalContactName and mOrignalContactPhoneNumber are the
 * state shared by the picker result and the watcher.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.antilost.utils.Util;

public class SetSecurityPhoneWizard extends RootMenuActivity {

	private static final String TAG = "SetSecurityPhoneWizard";
	
	private Button mOkBtn, mCancelBtn;
	private EditText mPhoneNumerEditText, mSmsInfoEditText;
	private CheckBox mSmsCheckBox;
	private TextView mContactNameTextView;
	private Button mContactButton;
	
	/**
	 * Set only by a RESULT_OK contact pick. While either one is null, the text watcher leaves the
	 * contact name label alone.
	 */
	private String mOrignalContactName,mOrignalContactPhoneNumber;

	private final View.OnClickListener mCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private final View.OnClickListener mOkListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// An invalid number shows a toast and keeps the user on this screen. Nothing is stored
			// and nothing is sent.
			if(phoneNumberCheck()!=true){
				
				LogUtil.d(TAG,"Phone Number checked failed!");
				
				Toast.makeText(SetSecurityPhoneWizard.this, R.string.antilost_phone_number_error, Toast.LENGTH_SHORT).show();
							
			}else {

				// With the box ticked and a blank message, only a toast is shown. The number is
				// still stored and the wizard still advances.
				if (mSmsCheckBox.isChecked()) {
					String smsInfo = mSmsInfoEditText.getText().toString().trim();
					if (smsInfo != null && !smsInfo.equals("")) {
						sendSMS();
					
					}else {
						Toast.makeText(SetSecurityPhoneWizard.this, R.string.antilost_sms_info_is_null, Toast.LENGTH_SHORT).show();
					}
				}
				
				// storePhoneNumber saves the number, sets the anti-theft status on and sends the
				// command text itself. With the box ticked, the contact therefore gets the user's
				// message first and the command second. finish() then takes this screen off the
				// back stack.
				storePhoneNumber();
				
				Intent nextIntent=new Intent(SetSecurityPhoneWizard.this, SetSecurityEmailWizard.class);
				startActivity(nextIntent);
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_security_phone);

		mOkBtn =(Button) findViewById(R.id.okBtn);
		mCancelBtn = (Button)findViewById(R.id.cancelBtn);
		mSmsCheckBox = (CheckBox)findViewById(R.id.smsChk);
		
		mPhoneNumerEditText = (EditText)findViewById(R.id.phoneNumberTxt);
		// Fields are assigned before the number text is set, so the watcher compares each pick
		// against the new number. Until a contact is picked, the watcher changes nothing.
		mPhoneNumerEditText.addTextChangedListener(mContactPhoneTextWatcher);
		
		mSmsInfoEditText=(EditText)findViewById(R.id.smsEt);
		
		mContactButton= (Button)findViewById(R.id.contact_button);
		mContactButton.setOnClickListener(mContactListener);
		
		mContactNameTextView = (TextView)findViewById(R.id.contact_name_textview);
		
		if (mOkBtn != null)
			mOkBtn.setOnClickListener(mOkListener);

		if (mCancelBtn != null)
			mCancelBtn.setOnClickListener(mCancelListener);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined. The single request started here uses code 0, so requestCode
		// is not needed.
		switch (resultCode) {

		case RESULT_OK:

			
			Bundle bl=data.getExtras();
			
			mOrignalContactName = bl.getString("contact_name");
			
			mOrignalContactPhoneNumber = bl.getString("contact_phone_number");
					
			mContactNameTextView.setText(mOrignalContactName);
			
			// Setting this text fires the watcher. The text equals mOrignalContactPhoneNumber, so
			// the name set just above stays shown.
			mPhoneNumerEditText.setText(mOrignalContactPhoneNumber);
		
			break;

		default:

			break;
		}
	}
	
	
	private boolean phoneNumberCheck(){
		
		// The number is trimmed before Util.isPhoneNumberValid sees it, so surrounding spaces
		// never cause a rejection.
		String phoneNumber = mPhoneNumerEditText.getText().toString().trim();
		
		   		
		return Util.isPhoneNumberValid(phoneNumber);
	}
	
	
	private void sendSMS() {
		
		// Number and message are read fresh from the fields and trimmed, matching what
		// phoneNumberCheck validated.
		String phoneNumber = mPhoneNumerEditText.getText().toString().trim();

		String smsInfo = mSmsInfoEditText.getText().toString().trim();
		
		SMSSender.sendMessage(this, phoneNumber, smsInfo);
	}
    
    private void storePhoneNumber(){
    	
		String phoneNumber = mPhoneNumerEditText.getText().toString().trim();
		LogUtil.d(TAG, "phone number: " + phoneNumber);
		AntithiefPreference.setSecurityPhone(this, phoneNumber);
		AntithiefPreference.setAntithiefStatus(this, true);
		
		AntithiefPreference.addOneStar(this);
		
		// This command text is sent whether or not the SMS checkbox is ticked.
		String message = getResources().getString(R.string.antilost_sms_command);
		SMSSender.sendMessage(this,phoneNumber,message);

    	
    }
		
	private final TextWatcher mContactPhoneTextWatcher=new TextWatcher(){
		
		
		
		 @Override
		    public void afterTextChanged(Editable s) {
		        setPhoneNumberChanged(s.toString());
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		
		 // Compares the raw, untrimmed text exactly. For example, a picked "13800000000" followed
		 // by a typed trailing space no longer matches, so the label is cleared. afterTextChanged
		 // ignores the boolean result.
		 private boolean setPhoneNumberChanged(String phoneNumber) {
		        boolean sameAsContact=false;
		        
		        
		        if (mOrignalContactPhoneNumber!=null &&  mOrignalContactName!=null) {
		           
		            if (mOrignalContactPhoneNumber.equals(phoneNumber)) {
		                mContactNameTextView.setText(mOrignalContactName);
		                sameAsContact = true;
		            } else {
		                mContactNameTextView.setText("");
		            }
		           
		        }
		        return sameAsContact;
		 }
		    
	};
	
	
	private final View.OnClickListener mContactListener = new View.OnClickListener() {
		public void onClick(View v) {

			LogUtil.d(TAG, "mContactListener onClicked");
			
			Intent intent = new Intent();
			intent.setClass(SetSecurityPhoneWizard.this, SelectContactActivity.class);
			// Request code 0. The result comes back through onActivityResult.
			startActivityForResult(intent, 0);
			
		}
	};
	

}
