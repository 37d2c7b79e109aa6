// Stand-in for the maker's contact library (com.dalrotia.contact.contactAPI), not available to us: written from the app's calls.
package com.dalrotia.contact.contactAPI.objects;

public class Phone {
	private String number;

	public Phone(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
