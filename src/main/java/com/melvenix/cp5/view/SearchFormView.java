/*
 * Provides a search header view. It inflates the search_form layout into itself, turns an Enter
 * key press in the text box into a plain natural-language query, and reports sort-mode changes
 * from the distance radio button. Both kinds of event go to the OnQueryChangedListener set from
 * outside. That listener and the parameters object are used without null checks, so both must be
 * set before the user types or toggles. setParameters pushes stored parameters back into the
 * widgets, and isRestoringState keeps the resulting check changes from being reported.
 */
package com.melvenix.cp5.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.melvenix.cp5.LocationHelper;
import com.melvenix.cp5.query.SearchQueryParameters;
import com.melvenix.cp5.southfl211.R;

public class SearchFormView extends LinearLayout 
	implements CompoundButton.OnCheckedChangeListener
{
	private EditText searchEditText;
	private ImageButton advancedSearchButton;
	private SearchQueryParameters parameters;
	private OnQueryChangedListener queryChangeListener;
	private RadioButton sortModeDistanceButton, sortModeRelevanceButton;
	/**
	 * True only while setParameters runs, so programmatic setChecked calls are not reported as
	 * user sort changes.
	 */
	private boolean isRestoringState = false;
	
	public void setOnQueryChangedListener(OnQueryChangedListener listener) {
		this.queryChangeListener = listener;
	}
	
	public SearchFormView(Context context) {
		super(context);
		
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.search_form, this, true);
		
		searchEditText = (EditText)findViewById(R.id.naturalQuery);
		searchEditText.setOnKeyListener(new OnKeyListener() {
			// Only the ACTION_DOWN of Enter triggers a search, so the matching key-up does not
			// fire a second one.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the Enter key press
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					// fire a query with the natural text the user typed, if it's not blank
					performSimpleSearch();
					
					//search complete, give up focus
					SearchFormView.this.post(new Runnable() {
						// Posted to the view's queue, so it runs after this key event has been
						// handled.
						public void run() {
							ensureFocusDropped();
						}
					});
				}
				
				// Returning false leaves the event unconsumed, so the EditText still handles Enter
				// itself.
				return false;
			}
		});
		
		advancedSearchButton = (ImageButton)findViewById(R.id.search_advanced_button);
		sortModeDistanceButton = (RadioButton)findViewById(R.id.search_distance_btn);
		sortModeRelevanceButton = (RadioButton)findViewById(R.id.search_relevance_btn);
		sortModeDistanceButton.setOnCheckedChangeListener(this);
		sortModeRelevanceButton.setOnCheckedChangeListener(this);
	}

	public ImageButton getAdvancedSearchButton() {
		return advancedSearchButton;
	}
	
	public EditText getSearchEditText() {
		return searchEditText;
	}
	
	// hide/show the distance sorting options based upon whether the user still
	// has location updates on
	public void refreshLocationAvailability() {
		// if the user has turned off location updates, don't let them sort
		if (!LocationHelper.isProviderAvailable(getContext())) {
			// With no location provider, both radio buttons are hidden and the listener is told to
			// use relevance, even if distance was checked.
			sortModeDistanceButton.setVisibility(View.GONE);
			sortModeRelevanceButton.setVisibility(View.GONE);
			queryChangeListener.onQuerySortModeChanged(OnQueryChangedListener.QuerySortMode.RELEVANCE);
		} else {
			sortModeDistanceButton.setVisibility(View.VISIBLE);
			sortModeRelevanceButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text is trimmed only for the blank test; the untrimmed text is what gets sent. For
	 * example, "  food " is sent with its spaces, while "   " sends nothing.
	 */
	private void performSimpleSearch() {
		// ignore a blank query
		if ("".equals(searchEditText.getText().toString().trim()))
			return;
		
		// fire a query with the natural text the user typed, if it's not blank
		parameters.setNaturalQuery(searchEditText.getText().toString());
		// Clears advanced mode and any common-search selection (id -1, null title), so the query
		// runs as plain text.
		parameters.setAdvanced(false);
		parameters.setCommonSearchId(-1);
		parameters.setCommonSearchTitle(null);
		queryChangeListener.onQueryReadyToExecute(parameters);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the distance button's state is reported: checked gives DISTANCE and unchecked gives
		// RELEVANCE. Changes on the relevance button itself are ignored.
		if (!isRestoringState && buttonView == sortModeDistanceButton)
			queryChangeListener.onQuerySortModeChanged(isChecked ?
				OnQueryChangedListener.QuerySortMode.DISTANCE : OnQueryChangedListener.QuerySortMode.RELEVANCE);
	}

	public SearchQueryParameters getParameters() {
		return parameters;
	}

	public boolean isSortByDistance() {
		return sortModeDistanceButton.isChecked();
	}

	public void setParameters(SearchQueryParameters parameters) {
		// Set before the setChecked calls so that onCheckedChanged stays silent, then reset at the
		// end.
		isRestoringState = true;
		
		this.parameters = parameters;
		if (sortModeDistanceButton != null)
			sortModeDistanceButton.setChecked(parameters.isSortByDistance());
		if (sortModeRelevanceButton != null)
			sortModeRelevanceButton.setChecked(!parameters.isSortByDistance());
		
		if (searchEditText != null) {
			// Hint precedence is a non-blank common-search title first, then advanced mode, then
			// the plain "Search" hint. For example, title "Food" with advanced true shows
			// "(Food)". The first two cases empty the box, while the plain case keeps any typed
			// text.
			if (parameters.getCommonSearchTitle() != null && !parameters.getCommonSearchTitle().trim().isEmpty()) {
				searchEditText.setHint("(" + parameters.getCommonSearchTitle() + ")");
				searchEditText.setText("");
			} else if (parameters.isAdvanced()) {
				searchEditText.setHint("(Advanced)");
				searchEditText.setText("");
			} else {
				searchEditText.setHint("Search");
			}
		}
		
		isRestoringState = false;
	}
	
	public void ensureFocusDropped() {
		if (searchEditText != null) {
	    	InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(
	                      Context.INPUT_METHOD_SERVICE); 
	      	// Hides the soft keyboard for the box's window; it does not by itself clear focus from
	      	// the box.
	      	inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}
}
