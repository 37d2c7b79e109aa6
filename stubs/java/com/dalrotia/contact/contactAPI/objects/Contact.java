// Stand-in for the maker's contact library (com.dalrotia.contact.contactAPI), not available to us: written from the app's calls.
package com.dalrotia.contact.contactAPI.objects;

import java.util.ArrayList;

public class Contact {
	private String displayName;
	private ArrayList<Phone> phone = new ArrayList<Phone>();

	public Contact(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public ArrayList<Phone> getPhone() {
		return phone;
	}
}
