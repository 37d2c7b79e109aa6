/*
 * Asks for the password of a remote phone, sends its MD5 digest to that phone by SMS and waits
 * about thirty seconds for a reply broadcast before opening the remote control grid. Pressing
 * verify registers a receiver, sends the message, shows a progress dialog, creates a handler on
 * the UI thread and starts a polling thread. The receiver and the polling thread only post
 * messages to that handler. The handler dismisses the dialog, then either shows a result or
 * launches RemoteControlGrid, and finally unregisters the receiver. The shared volatile hasRet
 * flag lets the polling thread stop once a reply has been handled.
 */
package com.dalrotia.antilost.ManageUI;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotia.antilost.R;
import com.dalrotia.antilost.core.RootMenuActivity;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.MD5;
import com.dalrotia.antilost.utils.SMSSender;

public class VerifyPassword extends RootMenuActivity {
    private final String TAG = "VerifyPassword";

    private Button backBtn;

    private VerifyReplyReceiver mReplyReceiver;

    private Button verifyBtn;

    private EditText passwordET;
    private TextView phoneNumberTV;

    private String phoneNumber;
    private String realPhoneNumber;
    private String userName;
    private String userId;
    private String password;
    private String md5Password;
    private String phoneName;

    private final View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Message codes sent to mHandler: OK or FAILED come from the receiver when a reply arrives,
     * and TIMEOUT comes from the polling thread.
     */
    private final static int VERIFY_OK = 1;
    private final static int VERIFY_FAILED = 0;
    private final static int VERIFY_TIMEOUT = 2;

    ProgressDialog getSMSDialog = null;
    private Handler mHandler = null;
    /**
     * The handler writes this flag on the UI thread and the background polling thread reads it,
     * which is why it is volatile. It is reset to false at the start of each verify attempt.
     */
    private volatile boolean hasRet = false;

    private final View.OnClickListener mVerifyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The receiver is registered before the SMS goes out, so a fast reply broadcast is not
            // missed.
            startReceiver();

            hasRet = false;
            password = passwordET.getText().toString().trim();
            // Only the digest goes into the SMS, in the form "verify password <digest>". The plain
            // password is kept in a field and passed to the grid on success.
            md5Password = MD5.toMD5(password);
            String message = "verify password " + md5Password;

            SMSSender.sendMessage(VerifyPassword.this, phoneNumber, message);

            final Resources res = getResources();
            String title = res.getString(R.string.antilost_verify_password_dialog_title);
            String msg = res.getString(R.string.antilost_verify_password_dialog_msg);

            getSMSDialog = ProgressDialog.show(VerifyPassword.this, title, msg, true);

            // Created inside onClick on the UI thread, so it is bound to the main looper and its
            // cases run there. The receiver and the polling thread both use mHandler after this
            // assignment.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Setting hasRet before dismissing the dialog lets the polling thread exit
                        // at its next one-second check instead of posting a timeout.
                        case VERIFY_FAILED:

                            try {
                                hasRet = true;
                                getSMSDialog.dismiss();

                                Toast.makeText(VerifyPassword.this,
                                        res.getString(R.string.antilost_verify_password_failed),
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                stopReceiver();
                            }

                            break;

                        case VERIFY_OK:
                            try {
                                hasRet = true;
                                getSMSDialog.dismiss();
                                // Passes on the same keys this screen received, plus the typed
                                // plain password. It then finishes, so pressing back in the grid
                                // does not return here.
                                Intent intent = new Intent();
                                intent.setClass(VerifyPassword.this, RemoteControlGrid.class);

                                intent.putExtra("userid", userId);
                                intent.putExtra("username", userName);

                                intent.putExtra("phone", phoneNumber);
                                intent.putExtra("realphone", realPhoneNumber);

                                intent.putExtra("password", password);
                                intent.putExtra("phone_name", phoneName);

                                startActivity(intent);
                                finish();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                stopReceiver();
                            }
                            break;

                        // The timeout path leaves hasRet unchanged, because the polling thread has
                        // already ended by the time it posts this message.
                        case VERIFY_TIMEOUT:

                            try {
                                getSMSDialog.dismiss();

                                Toast.makeText(VerifyPassword.this,
                                        res.getString(R.string.antilost_verify_password_timeout),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                stopReceiver();
                            }

                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            // Checks hasRet once a second, about 30 times under the 30000 ms limit. It returns
            // silently if a reply has been handled and otherwise posts VERIFY_TIMEOUT. Because
            // each sleep comes before the check, the total wait can run up to one second past the
            // limit.
            new Thread() {
                public void run() {
                    try {
                        long startTime = System.currentTimeMillis();
                        long timeout = 30000L;

                        do {
                            Thread.sleep(DateUtils.SECOND_IN_MILLIS);
                            if (hasRet) {
                                return;
                            }
                        } while ((System.currentTimeMillis() - startTime) < timeout);

                        Message msg = new Message();

                        msg.what = VERIFY_TIMEOUT;
                        mHandler.sendMessage(msg);

                    } catch (Exception ex) {

                    }
                }
            }.start();

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_password);

        // Reads the account and phone extras. The password is not taken from the intent; it comes
        // from the text field when verify is pressed.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        userName = bundle.getString("username");
        userId = bundle.getString("userid");
        phoneNumber = bundle.getString("phone");
        realPhoneNumber = bundle.getString("realphone");
        phoneName = bundle.getString("phone_name");

        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(mBackListener);

        verifyBtn = (Button) findViewById(R.id.verifyBtn);
        verifyBtn.setOnClickListener(mVerifyListener);

        phoneNumberTV = (TextView) findViewById(R.id.phoneNumberTV);

        passwordET = (EditText) findViewById(R.id.passwordET);

        setTextView();
    }

    private void setTextView() {

        // Shows the number and name side by side. A missing name appears as the text "null",
        // because string concatenation converts null that way.
        phoneNumberTV.setText(phoneNumber + " " + phoneName);

    }

    /**
     * Listens for broadcasts with the action "verifypassword". Each verify press creates a new
     * receiver, and mReplyReceiver holds only the newest one.
     */
    private void startReceiver() {
        try {

            LogUtil.d(TAG, "startReceiver()");
            IntentFilter filter = new IntentFilter("verifypassword");
            mReplyReceiver = new VerifyReplyReceiver();
            this.registerReceiver(mReplyReceiver, filter);

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    };

    /**
     * Unregisters the receiver held in mReplyReceiver. If that receiver is not registered, the
     * exception is caught and printed.
     */
    private void stopReceiver() {

        LogUtil.d(TAG, "stopReceiver()");
        try {
            this.unregisterReceiver(mReplyReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns the "reply" extra of a verifypassword broadcast into a handler message: the trimmed
     * text "reply password ok" means success, and any other text means failure. A broadcast
     * without extras or without a reply throws inside the try and is only printed, so no message
     * is posted.
     */
    public class VerifyReplyReceiver extends BroadcastReceiver {

        private static final String TAG = "ReplyReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg = intent.getExtras().getString("reply");

                LogUtil.d(TAG, "get replay" + msg);

                if (msg.trim().equals("reply password ok")) {
                    Message handleMsg = new Message();
                    handleMsg.what = VERIFY_OK;
                    mHandler.sendMessage(handleMsg);
                } else {
                    Message handleMsg = new Message();
                    handleMsg.what = VERIFY_FAILED;
                    mHandler.sendMessage(handleMsg);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
