package com.melvenix.cp5.view;

import android.view.MenuItem;

import com.melvenix.cp5.query.SearchQueryParameters;

/**
 * Host callbacks from the search form; sort mode has only two values, and distance is offered only
 * while location is available.
 */
public interface OnQueryChangedListener {
	/// called when a query is ready to execute (e.g. the user presses enter in the search form)
	public void onQueryReadyToExecute(SearchQueryParameters parameters);
	
	// called when the user selects distance vs relevance
	public enum QuerySortMode {
		RELEVANCE,
		DISTANCE
	}
	public void onQuerySortModeChanged(QuerySortMode sortMode);

     public boolean onOptionsItemSelected(MenuItem item);
}
