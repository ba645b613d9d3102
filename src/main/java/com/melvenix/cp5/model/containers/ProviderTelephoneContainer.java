/*
 * Gson target that reads the "bin" object into telephones keyed by string, and reads "primary"
 * separately.
 */
package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.ProviderTelephone;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Used for parsing ProviderTelephone
 */
public class ProviderTelephoneContainer {

	@SerializedName("bin")
	public HashMap<String, ProviderTelephone> telephones;
	public ProviderTelephone primary;
	
}
