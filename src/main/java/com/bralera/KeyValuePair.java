package com.bralera;

import org.apache.http.NameValuePair;

/**
 * One form field of a request.
 */
public class KeyValuePair implements NameValuePair {

	private String name, value;

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
