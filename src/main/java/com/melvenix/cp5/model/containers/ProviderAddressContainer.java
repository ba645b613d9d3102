/*
 * Gson target that fills the addresses list from the JSON key "bin" and the primary address from
 * "primary".
 */
package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.ProviderAddress;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Used for parsing ProviderAddress JSON.
 */
public class ProviderAddressContainer {

	@SerializedName("bin")
	public ArrayList<ProviderAddress> addresses;
	public ProviderAddress primary;
	
}
