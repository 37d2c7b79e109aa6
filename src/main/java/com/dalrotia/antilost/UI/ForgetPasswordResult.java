/*
 * Shows that a new password was sent, formatting the stored security email into a string resource
 * for the message; the OK button closes the screen.
 */
package com.dalrotia.antilost.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.RootMenuActivity;

public class ForgetPasswordResult extends RootMenuActivity
{
	private Button okBtn;
	private TextView sendSmsSuccessTV;
	private String email;

	private final View.OnClickListener mOkListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			ForgetPasswordResult.this.finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_result);

		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(mOkListener);

		sendSmsSuccessTV = (TextView) findViewById(R.id.sendSmsSuccessTV);

		// The address comes from stored preferences rather than the intent, so it shows whatever
		// email is saved when this screen opens.
		email = AntithiefPreference.getEmail(ForgetPasswordResult.this);
		String emailFormat = getResources().getString(R.string.antilost_send_new_password_success);
		String finalSuccess = String.format(emailFormat, email);
		sendSmsSuccessTV.setText(finalSuccess);

	}
}
