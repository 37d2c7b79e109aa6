/*
 * Sends a text SMS through the default SmsManager, splitting it when it exceeds one message. No
 * sent or delivery callbacks are registered, so true only means the send was handed off without an
 * exception.
 */
package com.dalrotia.antilost.utils;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SMSSender {
	private static final String TAG = "SMSSender";

	/**
	 * 发送短信，超长时分条发送；号码为空或发送失败时返回false
	 */
	public static boolean sendMessage(Context context, String phone, String text) {
		if (phone == null || phone.trim().equals("")) {
			return false;
		}
		try {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(text);
			// divideMessage yields one part for short text, which then goes through the
			// single-message call.
			if (parts.size() > 1) {
				sms.sendMultipartTextMessage(phone, null, parts, null, null);
			} else {
				sms.sendTextMessage(phone, null, text, null, null);
			}
			LogUtil.d(TAG, "send sms to " + phone);
			return true;
		} catch (Exception e) {
			LogUtil.d(TAG, "send sms failed " + e.getMessage());
			return false;
		}
	}
}
