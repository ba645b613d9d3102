/*
 * Gson target that reads the "bin" object into a string-keyed map of telephone numbers, which
 * callers reach only through the map's values.
 */
package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.ServiceTelephoneNumber;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashMap;

/**
 * Used for parsing ServiceTelephoneNumber JSON.
 */
public class ServiceTelephoneContainer {

	@SerializedName("bin")
	public HashMap<String, ServiceTelephoneNumber> telephoneNumbers;

	/**
	 * Returns null, not an empty collection, when "bin" was absent; otherwise it returns the map's
	 * values view.
	 */
	public Collection<ServiceTelephoneNumber> getTelephoneNumbers() {
		if (telephoneNumbers == null) {
			return null;
		} else {
			return telephoneNumbers.values();
		}
	}
}
