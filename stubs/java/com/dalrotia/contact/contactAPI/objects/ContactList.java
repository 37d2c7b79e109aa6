// Stand-in for the maker's contact library (com.dalrotia.contact.contactAPI), not available to us: written from the app's calls.
package com.dalrotia.contact.contactAPI.objects;

import java.util.ArrayList;

public class ContactList {
	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	public ArrayList<Contact> getContacts() {
		return contacts;
	}
}
