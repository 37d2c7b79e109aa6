/*
 * Shows a confirmation that an email address was bound, built from the Intent's email extra, and
 * closes when OK is pressed.
 */
package com.dalrotia.antilost.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;

public class ChangeEmailResult extends RootMenuActivity {
	private TextView bindEmailSuccessTV;
	private Button okBtn;
	private String email;

	private final View.OnClickListener mOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChangeEmailResult.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_email_result);
		bindEmailSuccessTV = (TextView) findViewById(R.id.bindEmailSuccessTV);
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(mOkListener);
		// Callers must start this activity with an extras bundle holding an "email" string; a
		// missing key yields null, which String.format prints as "null".
		email = getIntent().getExtras().getString("email");
		String emailFormat = getResources().getString(R.string.antilost_bind_email_success);
		// The address appears only if the resource string holds a format specifier such as %s.
		String finalSuccess = String.format(emailFormat, email);
		bindEmailSuccessTV.setText(finalSuccess);
	}
}
