/*
 * Reassembles an incoming SMS from its PDUs, lets Util.getMessageBody turn it into a command line,
 * and dispatches on the second space-separated field. Replies are rebroadcast to the screen
 * waiting for that action. A verify request is answered with a password check. An action request
 * is carried out on this phone, with a result SMS sent back to the sender. Bodies that are null or
 * have fewer than three fields are dropped.
 */
package com.dalrotia.antilost.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.dalrotia.antilost.background.actions.ActionLock;
import com.dalrotia.antilost.background.actions.gps.NotifyLocationInfo;
import com.dalrotia.antilost.background.actions.gps.SelfLocation;
import com.dalrotia.antilost.core.AntithiefPreference;
import com.dalrotia.antilost.core.Constants;
import com.dalrotia.antilost.utils.LogUtil;
import com.dalrotia.antilost.utils.SMSSender;
import com.dalrotia.antilost.utils.Util;

/**
 * 接收短信：回复转发给等待的界面，发给本机的命令在本机执行并回复
 */
public class SMSReceiver extends BroadcastReceiver {
	private static final String TAG = "SMSReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = bundle.getString("format");
		String address = null;
		StringBuilder text = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms;
			// The two-argument overload, which honours the format extra, exists only from API 23;
			// older systems fall back to the single-argument form.
			if (format != null && Build.VERSION.SDK_INT >= 23) {
				sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			} else {
				sms = SmsMessage.createFromPdu((byte[]) pdu);
			}
			// Parts of one long message arrive as several PDUs in order; their bodies are
			// concatenated and the sender is taken from the last PDU.
			address = sms.getOriginatingAddress();
			text.append(sms.getMessageBody());
		}

		String body = Util.getMessageBody(context, text.toString(), address);
		LogUtil.d(TAG, "message body " + body);
		if (body == null) {
			return;
		}
		// Fields are split on single spaces: parts[1] selects the command and parts[2] names the
		// action, so three fields is the minimum accepted.
		String[] parts = body.split(" ");
		if (parts.length < 3) {
			return;
		}
		if (parts[1].equals(Constants.ReplyCommand)) {
			// The forwarded reply drops as many leading characters as the sender address has, plus
			// one separator.
			broadcastReply(context, body.substring(address.length() + 1), parts[2]);
		} else if (parts[1].equals(Constants.VerifyCommand)) {
			// The password is the fourth field; when it is absent, the failure reply is sent.
			if (parts.length > 3 && Util.isPasswordCorrect(context, parts[3])) {
				SMSSender.sendMessage(context, address, Constants.VERIFY_PASSWORD_OK);
			} else {
				SMSSender.sendMessage(context, address, Constants.VERIFY_PASSWORD_FAILED);
			}
		} else if (parts[1].equals(Constants.ActionCommand)) {
			doAction(context, address, parts[2]);
		}
	}

	// 把回复按动作转发给对应的界面
	private void broadcastReply(Context context, String reply, String action) {
		// Each known action maps to the broadcast action its screen listens for; an unrecognised
		// action leaves filter null and nothing is broadcast.
		String filter = null;
		if (action.equals(Constants.LOCK_ACTION)) {
			filter = Constants.LOCK_FILTER;
		} else if (action.equals(Constants.LOCATE_ACTION)) {
			filter = Constants.LOCATION_FILTER;
		} else if (action.equals(Constants.BACKUP_ACTION)) {
			filter = Constants.BACKUP_FILTER;
		} else if (action.equals(Constants.WIPE_ACTION)) {
			filter = Constants.DATA_DESTROY_FILTER;
		} else if (action.equals("password")) {
			filter = Constants.VERIFY_PASSWORD_FILTER;
		}
		if (filter == null) {
			return;
		}
		Intent i = new Intent(filter);
		i.putExtra("reply", reply);
		context.sendBroadcast(i);
	}

	// 执行发给本机的命令并回复发送者
	private void doAction(Context context, final String address, String action) {
		// Locking happens only when anti-theft is enabled, and the sender gets a success or
		// failure SMS either way; action names other than lock and locate get no reply.
		if (action.equals(Constants.LOCK_ACTION)) {
			if (AntithiefPreference.isAntithiefEnabled(context)) {
				// 短信锁屏是真实锁屏, 不是体验
				AntithiefPreference.setIsExperienceLockScreen(context, false);
				ActionLock actionLock = new ActionLock(context);
				// preAction records the lock date before doAction locks the screen.
				actionLock.preAction();
				actionLock.doAction();
				SMSSender.sendMessage(context, address, Constants.LOCK_OK);
			} else {
				SMSSender.sendMessage(context, address, Constants.LOCK_FAILD);
			}
		} else if (action.equals(Constants.LOCATE_ACTION)) {
			// The location callback fires after onReceive has returned, so it holds the
			// application context rather than the receiver's context.
			final Context appContext = context.getApplicationContext();
			SelfLocation selfLocation = new SelfLocation(appContext);
			selfLocation.setNotifyLocationInfo(new NotifyLocationInfo() {
				@Override
				public void LocationInfo(LoactionStatus status, String[] values) {
					if (status == LoactionStatus.LOCATION_SUCCESS) {
						// values[0] and values[1] follow the success code, each preceded by a
						// single space.
						SMSSender.sendMessage(appContext, address,
								Constants.LOCATION_OK + " " + values[0] + " " + values[1]);
					} else {
						SMSSender.sendMessage(appContext, address, Constants.LOCATION_FAILD);
					}
				}
			});
			selfLocation.startLocate();
		}
	}
}
