/*
 * Gson target that splits services into three string-keyed maps read from the JSON keys "1", "2"
 * and "3". Each map has a getter that returns only its values.
 */
package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.Service;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashMap;

/**
 * Container used to retrieve Service JSON objects in a dictionary.
 */
public class ServicesContainer {

	@SerializedName("3")
	public HashMap<String, Service> occasional;
	
	@SerializedName("1")
	public HashMap<String, Service> primary;
	
	@SerializedName("2")
	public HashMap<String, Service> secondary;
	
	/**
	 * Each of the three getters returns null when its key was missing from the JSON, so callers
	 * must check before iterating.
	 */
	public Collection<Service> getPrimaryServices() {
		if (this.primary == null)
			return null;
		else
			return this.primary.values();
	}

	public Collection<Service> getSecondaryServices() {
		if (this.secondary == null)
			return null;
		else
			return this.secondary.values();
	}

	public Collection<Service> getOccasionalServices() {
		if (this.occasional == null)
			return null;
		else
			return this.occasional.values();
	}
}
