// Stand-in for the maker's contact library (com.dalrotia.contact.contactAPI), not available to us: written from the app's calls.
// Reads the platform's contacts provider (ContactsContract) through the ContentResolver set by setCr.
package com.dalrotia.contact.contactAPI;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalrotia.contact.contactAPI.objects.Contact;
import com.dalrotia.contact.contactAPI.objects.ContactList;
import com.dalrotia.contact.contactAPI.objects.Phone;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactAPI {
	private static final ContactAPI API = new ContactAPI();

	private ContentResolver cr;

	public static ContactAPI getAPI() {
		return API;
	}

	public void setCr(ContentResolver cr) {
		this.cr = cr;
	}

	/** Every contact that has a phone number, with its numbers. */
	public ContactList newContactList() {
		ContactList list = new ContactList();
		Map<Long, Contact> byId = new LinkedHashMap<Long, Contact>();
		Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (c == null)
			return list;
		try {
			while (c.moveToNext()) {
				long id = c.getLong(0);
				Contact contact = byId.get(id);
				if (contact == null) {
					contact = new Contact(c.getString(1));
					byId.put(id, contact);
					list.getContacts().add(contact);
				}
				contact.getPhone().add(new Phone(c.getString(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The display name of the contact with this number, "" when there is none. */
	public String getContactIDFromPhoneNum(Context context, String phone) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor c = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c == null)
			return "";
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}
}
