/*
 * Confirmation screen for a changed security password; onCreate inflates its layout and wires a
 * single OK button whose listener finishes the activity.
 */
package com.dalrotia.antilost.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;

public class ChangeSecurityPasswordResult extends RootMenuActivity
{
	private Button okBtn;
	
	private final View.OnClickListener mOkListener = new View.OnClickListener() {
		public void onClick(View v) {
			ChangeSecurityPasswordResult.this.finish();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_security_password_result);
		
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(mOkListener);
	}
}
