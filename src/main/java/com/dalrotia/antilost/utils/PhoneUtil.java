/*
 * Returns whatever ContactAPI gives for the phone number, using the caller's ContentResolver; any
 * exception is printed and "" is returned.
 */
package com.dalrotia.antilost.utils;

import android.content.ContentResolver;
import android.content.Context;

import com.dalrotia.contact.contactAPI.ContactAPI;

public class PhoneUtil {
	public static String getDisplayNameFromPhone(Context context, String phone) {
		String displayName = "";
		try {
			ContentResolver cr = context.getContentResolver();
			ContactAPI mContactAPI = ContactAPI.getAPI();
			mContactAPI.setCr(cr);
			displayName = mContactAPI.getContactIDFromPhoneNum(context, phone);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return displayName;
	}

}
