/*
 * Root holder whose settings field starts as a new Settings, so it is non-null until overwritten.
 */
package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.Settings;

/**
 * Root class for advancedSearchSettings.
 */
public class SettingsContainer {

	public Settings settings;
	
	public SettingsContainer() {
		settings = new Settings();
	}
}
