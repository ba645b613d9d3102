package com.melvenix.cp5.model.containers;

import com.melvenix.cp5.model.SearchResults;

/**
 * Used to retrieve the root JSON object for a search.
 */
public class SearchResultsContainer {

	/**
	 * Stays null if the response has no "resources" member; SearchQuery reads it without a null
	 * check.
	 */
	public SearchResults resources;
	
}
