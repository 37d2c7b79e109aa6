/*
 * Shows a dialog that cannot be cancelled, about a new remote password passed in the newPassword
 * extra. If isNumeric accepts the password, it is saved with AntithiefPreference and shown in the
 * message, and the button opens ChangeSecurityPassword and closes this screen. Otherwise an error
 * message is shown, and the button dismisses the dialog and kills the app's process. onCreate sets
 * isNumber before building the dialog, and the button listener reads it later.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.UI.ChangeSecurityPassword;
import com.dalrotia.antilost.core.AntithiefPreference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopAlarmActivity extends Activity {

    private TextView rePasswordBodyTextView;
    private AlertDialog dialog = null;
    boolean isNumber = false;

    private final View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNumber) {
                Log.e("PopAlarmActivity", "PopAlarmActivity");
                Intent intent = new Intent();
                intent.setClass(PopAlarmActivity.this, ChangeSecurityPassword.class);
                startActivity(intent);
                finish();
            } else {
                Log.e("PopAlarmActivity", "PopAlarmActivity   \tdialog.dismiss();");
                dialog.dismiss();
                // Killing its own process ends every activity and service running in it, not just
                // this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String newPassword = getIntent().getExtras().getString("newPassword");
        isNumber = isNumeric(newPassword);


            dialog = new AlertDialog.Builder(PopAlarmActivity.this).create();
            View dialogView = LayoutInflater.from(PopAlarmActivity.this).inflate(R.layout.re_password_dialog, null);
            rePasswordBodyTextView = (TextView) dialogView.findViewById(R.id.RePasswordBodyTextView);
            Button cancelButton = (Button) dialogView.findViewById(R.id.SmsRePwdButton);
            cancelButton.setOnClickListener(mCancelListener);


        if (isNumber) {

            AntithiefPreference.setRemotePwd(PopAlarmActivity.this, newPassword);
            rePasswordBodyTextView.setText(getResources().getString(R.string.antilost_sms_re_pwd_body) + newPassword);
        } else {

            rePasswordBodyTextView.setText(getResources().getString(R.string.antilost_sms_re_pwd_error));
            cancelButton.setText(getResources().getString(R.string.antilost_ok));
        }
        // Not cancelable, so back or a touch outside cannot close it; only the button does.
        dialog.setCancelable(false);
        dialog.show();
        // The inflated view is set after show(), replacing the dialog's default content.
        dialog.setContentView(dialogView);
    }

    /**
     * Accepts only digit strings of 6 to 10 characters. Example: "123456" returns true, "12345"
     * fails the length test and "12a456" fails the pattern. An empty string matches the pattern
     * but fails the length.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            if (str.length() > 5 && str.length() < 11) {
                return true;
            } else {
                return false;
            }
        }
    }

}
