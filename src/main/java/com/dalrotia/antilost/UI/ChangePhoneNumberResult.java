/*
 * Shows that a phone number was bound and lets the user send an SMS to it. onCreate reads the
 * number from the launching intent's "phoneNumber" extra into a field, then formats it into the
 * success label. The send listener rejects empty text and calls SMSSender with that field. On
 * success it opens ChangePhoneNumberSMSResult and closes this screen; on failure it shows an error
 * toast and stays open.
 */
package com.dalrotia.antilost.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.SMSSender;

public class ChangePhoneNumberResult extends RootMenuActivity
{
	private TextView bindPhoneTv;
	private Button sendSmsBtn;
	private Button finshedBtn;
	private EditText smsTextTxt;

	/**
	 * Set once in onCreate from the intent extras and read later by the send listener; it stays
	 * null if the extra was not supplied.
	 */
	private String phoneNumber;

	private final View.OnClickListener mSendSmsListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String smsText = smsTextTxt.getText().toString().trim();
			// Because the text is trimmed first, whitespace-only input counts as empty, so nothing
			// is sent and only the toast appears.
			if (smsText == null || smsText.equals(""))
			{
				Toast.makeText(ChangePhoneNumberResult.this,R.string.antilost_sms_info_is_null, Toast.LENGTH_LONG).show();;
			}
			else
			{
				boolean sendOk = SMSSender.sendMessage(ChangePhoneNumberResult.this, phoneNumber, smsText);
				if (sendOk)
				{
					Intent intent = new Intent();
					intent.setClass(ChangePhoneNumberResult.this, ChangePhoneNumberSMSResult.class);
					startActivity(intent);
					// Finishing here means pressing back on the result screen does not come back
					// to this form.
					ChangePhoneNumberResult.this.finish();
				}
				else
				{
					Toast.makeText(ChangePhoneNumberResult.this,R.string.antilost_sms_send_error, Toast.LENGTH_LONG).show();;
				}
			}

		}
	};
	
	private final View.OnClickListener mFinishedListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ChangePhoneNumberResult.this.finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_number_result);

		bindPhoneTv = (TextView) findViewById(R.id.bindPhoneTv);
		smsTextTxt = (EditText) findViewById(R.id.smsInfoTxt);
		sendSmsBtn = (Button) findViewById(R.id.sendSMSBtn);
		finshedBtn = (Button) findViewById(R.id.finishBtn);

		sendSmsBtn.setOnClickListener(mSendSmsListener);
		finshedBtn.setOnClickListener(mFinishedListener);

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so callers must start this
		// screen with the "phoneNumber" extra or this line throws.
		phoneNumber = bundle.getString("phoneNumber");

		String phoneNumberFormat = getResources().getString(R.string.antilost_bind_phone_number_success);
		String finalSuccess = String.format(phoneNumberFormat, phoneNumber);
		bindPhoneTv.setText(finalSuccess);
	}

	protected void onResume()
	{
		super.onResume();
	}
}
