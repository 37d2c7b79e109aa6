/*
 * Lets the user enter a phone number, either typed or taken from a contact picked in
 * SelectContactActivity, and returns it to the caller. After checking the number, it finishes with
 * RESULT_OK and an intent whose extras hold "phone" and "name". Picking a contact stores that
 * contact's number and name in two fields. A text watcher on the number field then compares every
 * edit with the stored number: it blanks the shown name when they differ and restores it when they
 * match again. The back button finishes without setting a result.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.SelectContactActivity;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.Util;

public class AddPhone extends RootMenuActivity {

	private Button backBtn;
	private Button addPhoneBtn;
	private EditText mPhoneNumerEditText;
	private Button mContactButton;
	private TextView mContactNameTextView;
	/**
	 * Holds the number and name from the last contact pick. Both stay null until a pick succeeds,
	 * so before that the watcher leaves the name label alone.
	 */
	private String mOrignalContactPhoneNumber;
	private String mOrignalContactName;

	private static final String TAG = "AddPhone";

	
	private final OnClickListener mBackBtnListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private final OnClickListener mContactListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "mContactListener onClicked");
			Intent intent = new Intent();
			intent.setClass(AddPhone.this, SelectContactActivity.class);
			// The request code 0 is never checked; the picked contact arrives in onActivityResult.
			startActivityForResult(intent, 0);
		}
		
	};
	
	private final OnClickListener mAddPhoneBtnListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			String phoneNumber = mPhoneNumerEditText.getText().toString();
			String phoneName = mContactNameTextView.getText().toString();
			// An empty field shows a toast and keeps the screen open; a non-empty one must also
			// pass Util.isPhoneNumberValid.
			if(phoneNumber == null || phoneNumber.equals("")){
				Toast.makeText(AddPhone.this, R.string.antilost_phone_is_null,
						Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(!Util.isPhoneNumberValid(phoneNumber)){
					Toast.makeText(AddPhone.this, R.string.antilost_phone_number_error, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			Bundle bl = new Bundle();
			bl.putString("phone", phoneNumber);
			// The name is empty when the number was typed by hand or edited away from the picked
			// one.
			bl.putString("name", phoneName);
			Intent intent = new Intent();
			intent.putExtras(bl);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_phone);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(mBackBtnListener);
		addPhoneBtn = (Button) findViewById(R.id.addPhoneBtn);
		addPhoneBtn.setOnClickListener(mAddPhoneBtnListener);
		mPhoneNumerEditText =(EditText) findViewById(R.id.lostPhoneNumberTxt);
		// The watcher also fires when onActivityResult fills the field programmatically.
		mPhoneNumerEditText.addTextChangedListener(mContactPhoneTextWatcher);
		mContactButton = (Button) findViewById(R.id.contact_button);
		mContactButton.setOnClickListener(mContactListener);
		mContactNameTextView = (TextView) findViewById(R.id.contact_name_textview);
	}
	
	private final TextWatcher mContactPhoneTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			String phoneNumber = s.toString();			
			setPhoneNumberChanged(phoneNumber);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {			
		}
		
		// Returns true only when the field equals the picked number; afterTextChanged ignores the
		// result. Example: after picking "5551234", typing one more digit clears the name, and
		// deleting that digit shows it again.
		private boolean setPhoneNumberChanged(String phoneNumber){
			boolean changed = false;
			if (mOrignalContactPhoneNumber != null && mOrignalContactName != null ){
				if (!mOrignalContactPhoneNumber.equals(phoneNumber)){
					mContactNameTextView.setText("");
				}else{
					mContactNameTextView.setText(mOrignalContactName);
					changed = true;
				}
			}
			return changed;
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is switched on. RESULT_OK relies on data carrying extras with
		// "contact_name" and "contact_phone_number".
		switch (resultCode){
		case Activity.RESULT_OK:
			Bundle bl = data.getExtras();
			mOrignalContactName = bl.getString("contact_name");
			mOrignalContactPhoneNumber = bl.getString("contact_phone_number");
			mContactNameTextView.setText(mOrignalContactName);
			// Setting the number triggers the watcher, which finds a match and writes the same
			// name again.
			mPhoneNumerEditText.setText(mOrignalContactPhoneNumber);
			
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}

}
