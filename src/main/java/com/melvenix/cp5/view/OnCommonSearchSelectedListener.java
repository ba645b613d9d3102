package com.melvenix.cp5.view;

import com.melvenix.cp5.model.CommonSearch;

//
// listener fires when an item on the Common Searches view is selected
//
public interface OnCommonSearchSelectedListener {
	/**
	 * Passes the selected common search to the host.
	 */
	public void onCommonSearchSelected(CommonSearch search);

}
