/*
 * Confirmation screen shown after the SMS is sent from ChangePhoneNumberResult; onCreate inflates
 * its layout and wires a single OK button that closes the screen.
 */
package com.dalrotia.antilost.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;

public class ChangePhoneNumberSMSResult extends RootMenuActivity
{
	private Button okBtn;
	
	private final View.OnClickListener mOkListener = new View.OnClickListener() {
		public void onClick(View v) {
			ChangePhoneNumberSMSResult.this.finish();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_number_sms_result);
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(mOkListener);
	}
	
}
