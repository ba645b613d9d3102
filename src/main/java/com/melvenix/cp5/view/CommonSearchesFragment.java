/*
 * Shows the names of common searches in a list, fetched through XServicesHelper when the activity
 * is created, and reports a tap as the matching CommonSearch to an optional selection listener.
 * searchNames backs the adapter while commonSearches keeps the full objects in the same order, so
 * a list position indexes both. A failed request goes to the optional ServiceErrorListener; with
 * none set, the error is dropped.
 */
package com.melvenix.cp5.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvenix.cp5.XServicesHelper;
import com.melvenix.cp5.model.CommonSearch;
import com.melvenix.cp5.model.CommonSearchList;

import java.util.ArrayList;

/**
 * Displays the names of the common searches, and fires an event when one is selected.
 */
public class CommonSearchesFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private ArrayAdapter<String> adapter;
	/**
	 * Backing list of the adapter; it is filled only from the fetched response.
	 */
	private ArrayList<String> searchNames = new ArrayList<String>();
	
	private CommonSearchList commonSearches;
	private OnCommonSearchSelectedListener selectionListener;
	private ServiceErrorListener serviceErrorListener;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.onResume();

		FragmentActivity activity = getActivity();
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, searchNames);
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(this);

		XServicesHelper.requestCommonSearchesList(new Response.Listener<CommonSearchList>() {

			@Override
			public void onResponse(CommonSearchList newCommonSearches) {
				commonSearches = newCommonSearches;
				
				// Names are appended in iteration order, which keeps row i matching
				// commonSearches.get(i).
				for (CommonSearch s : newCommonSearches)
					searchNames.add(s.name);
				
				// The adapter holds searchNames itself, so it only needs telling that the list
				// grew.
				adapter.notifyDataSetChanged();
				getListView();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError e) {
				if (serviceErrorListener != null)
					serviceErrorListener.onRequestFailed(e);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows appear only once onResponse has set commonSearches and added its names, so position
		// indexes the same entry.
		if (selectionListener != null)
			selectionListener.onCommonSearchSelected(commonSearches.get(position));
	}

	public OnCommonSearchSelectedListener getSelectionListener() {
		return selectionListener;
	}

	public void setSelectionListener(OnCommonSearchSelectedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public ServiceErrorListener getServiceErrorListener() {
		return serviceErrorListener;
	}

	public void setServiceErrorListener(ServiceErrorListener serviceErrorListener) {
		this.serviceErrorListener = serviceErrorListener;
	}
}
