package com.melvenix.cp5.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.cp5.ResourceDetailActivity;
import com.melvenix.cp5.XServicesHelper;
import com.melvenix.cp5.query.QueryResultsListener;
import com.melvenix.cp5.query.SearchQuery;
import com.melvenix.cp5.query.SearchQueryParameters;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.adapter.OnLoadingMoreBecameVisibleListener;
import com.melvenix.cp5.view.adapter.ResourceSummaryListAdapter;

import java.util.ArrayList;

/**
 * Result list with the search form as header row 0, so list positions are result index + 1; in
 * landscape on wide screens it shows details in a side pane.
 */
public class SearchFragment extends ListFragment implements QueryResultsListener, AdapterView.OnItemClickListener,
	OnLoadingMoreBecameVisibleListener 
{
	private static final String SUBCONTENT_FRAG_TAG = "resource_detail_subcontent";
	
	protected SearchQuery query;
	private SearchQueryParameters searchParameters;
	protected ResourceSummaryListAdapter listAdapter;
	private SearchFormView searchForm;
	private View.OnClickListener advancedClickListener;
	private OnQueryChangedListener queryChangeListener;
	private String savedSearchText = "";
	/**
	 * Resource whose detail is showing, used to recheck its row after the list is rebuilt; null
	 * means none.
	 */
	private Integer displayedResourceId = null;
	private ViewGroup subcontentView;
	private ListView listView;
	private View progressIndicator, noResultsText;
	
	// setter - allows the current resource to be saved, so that the resource is
	// highlighted in the search results when the list is rebuilt
	public void setDisplayedResourceId(Integer resourceId) {
		this.displayedResourceId = resourceId;
	}
	
	// is the shape of the screen currently such that we want the activity to
	// be two-panned?
	public boolean isTwoPaned() {
		return subcontentView != null && subcontentView.getVisibility() == View.VISIBLE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_results_fragment, container, false);
		listView = (ListView)v.findViewById(android.R.id.list);
		progressIndicator = v.findViewById(R.id.progressBar);
		noResultsText = v.findViewById(R.id.noResultsLabel);
		// A recreated view shows "no results" again only if the existing query came back empty.
		if (query != null && query.getResultsCount() == 0)
			noResultsText.setVisibility(View.VISIBLE);
		else
			noResultsText.setVisibility(View.GONE);
		progressIndicator.setVisibility(View.GONE);
		
		subcontentView = (ViewGroup)v.findViewById(R.id.subcontent);
		Configuration config = getResources().getConfiguration();
		
		//only offer to make a two-pane view if it's the right kind of device and it's landscape
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2
			&& config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			subcontentView.setVisibility(View.VISIBLE);
		} else {
			subcontentView.setVisibility(View.GONE);
		}

		searchForm = new SearchFormView(getActivity());
		searchForm.setOnQueryChangedListener(queryChangeListener);
		// searchParameters must already be set; setParameters dereferences it.
		searchForm.setParameters(searchParameters);
		if (savedInstanceState != null)
			savedSearchText = savedInstanceState.getString("searchText");
		
		// The header is added before the adapter is set, the order older ListView versions
		// require.
		listView.addHeaderView(searchForm);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//connect the listener
		if (query != null) {
			setQuery(query);
			// Cleared before the call, or displayResourceInSubcontent would see the same id and
			// return early.
			if (displayedResourceId != null) {
				int id = displayedResourceId;
				displayedResourceId = null;
				displayResourceInSubcontent(id);
			}
		} else {
			// With no query yet, an empty adapter is still bound; currentLat/currentLng need
			// searchParameters to be non-null.
			listAdapter = new ResourceSummaryListAdapter(getActivity(), new ArrayList<>(),
				isTwoPaned(), currentLat(), currentLng());
			setListAdapter(listAdapter);
		}
		
		return v;
	}
	
	//accessors for the lat/lng sent in the query
	public double currentLat() {
		return searchParameters.getReferenceLatitude();
	}
	public double currentLng() {
		return searchParameters.getReferenceLongitude();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Recomputes only on orientation; two panes need the same width as in onCreateView.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && newConfig.smallestScreenWidthDp >= 600) {
			if (subcontentView != null)
				subcontentView.setVisibility(View.VISIBLE);
			
			//reconnect the list adapters so that we might be in two-panned mode
			if (query != null) {
				setQuery(query);
			} else {
				listAdapter = new ResourceSummaryListAdapter(getActivity(), new ArrayList<>(),
					isTwoPaned(), currentLat(), currentLng());
				setListAdapter(listAdapter);
			}
			
			//although we may have had a displayedResourceId before, if the fragment didn't
			//exist, it's conceivable our adapter didn't either. So we want to prompt the
			//new adapter to display the currently selected resource, if any.
			if (subcontentView != null) {
				final Integer id = displayedResourceId;
				// Cleared so the posted call is not ignored as a repeat; posting lets the rebuilt
				// list and pane settle first.
				displayedResourceId = null;
				if (id != null) {
					getView().post(new Runnable() {
						public void run() {
							displayResourceInSubcontent(id);
						}
					});
				}
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (subcontentView != null)
				subcontentView.setVisibility(View.GONE);
			
			//reconnect the list adapters now that we are in one-paned mode
			if (query != null) {
				setQuery(query);
			} else {
				listAdapter = new ResourceSummaryListAdapter(getActivity(), new ArrayList<>(),
					isTwoPaned(), currentLat(), currentLng());
				setListAdapter(listAdapter);
			}
		}
	}
	
	/**
	 * Items can take focus so controls inside rows stay usable alongside row clicks.
	 */
	public void onStart() {
		super.onStart();
		getListView().setItemsCanFocus(true);
		getListView().setOnItemClickListener(this);
		if (advancedClickListener != null)
			searchForm.getAdvancedSearchButton().setOnClickListener(advancedClickListener);
	}
	
	//setters, accessors
	public void setOnAdvancedSearchButtonClickedListener(View.OnClickListener clickListener) {
		 advancedClickListener = clickListener;
		if (getSearchForm() != null && getSearchForm().getAdvancedSearchButton() != null)
			searchForm.getAdvancedSearchButton().setOnClickListener(clickListener);
	}
	
	public void setOnQueryChangedListener(OnQueryChangedListener listener) {
		this.queryChangeListener = listener;
		if (searchForm != null)
			searchForm.setOnQueryChangedListener(listener);
	}
	public SearchFormView getSearchForm() {
		return searchForm;
	}

	/**
	 * Takes over the query: its errors and results now come here, and its results list is shared
	 * with the adapter, so appended pages show without copying.
	 */
	public void setQuery(SearchQuery query) {		
		this.query = query;
		searchParameters = query.getParameters();
		query.setServiceErrorListener(new DefaultServiceErrorListener(getActivity()));
		query.setQueryListener(this);
		
		// make this adapter's list be the one managed by the query
		Integer selectedPosition = null;
		if (displayedResourceId != null) {
			// Finds the shown resource's index so its row can be checked again after the rebuild.
			for (int i = 0 ; i < query.results.size(); i++) {
				if (displayedResourceId.equals(query.results.get(i).id)) {
					selectedPosition = i;
					break;
				}
			}
		}

		listAdapter = new ResourceSummaryListAdapter(getActivity(), query.results,
			isTwoPaned(), currentLat(), currentLng());
		
		//ensure the adapter knows how many total results exist in the data set,
		//so as to show the "more..." item if there are more to be had
		listAdapter.resultsCount = query.getResultsCount();
		
		//the adapter will ask us to load more when it's scrolled to the bottom
		listAdapter.setLoadMoreListener(this);

		// pass along if we want to show the distance. The adapter has to know if we're
		// sorting by distance or not. If we aren't, displaying miles is pretty useless.
		listAdapter.setShowDistance(query.getParameters().isSortByDistance());
		
		setListAdapter(listAdapter);
		
		//A previously selected item will not be selected when this list view is remade, so
		//we have to manually ensure that the correct item is selected again.
		if (selectedPosition != null && listView != null) {
			final int selectedPositionCopy = selectedPosition;
			listView.post(new Runnable() {
				public void run() {
					if (isTwoPaned())
						listView.setItemChecked(selectedPositionCopy + 1, true);
					listView.smoothScrollToPosition(selectedPositionCopy + 1);
				}
			});
		}
	}


	@Override
	public void onQueryResultsReceived(SearchQuery querySent) {
		setLoading(false);
		
		// Late replies from an older query are dropped, but the spinner is hidden first.
		if (querySent != this.query) {
			// results belong to a query that is no longer current; ignore them
			return;
		}
		
		if (query.getResultsCount() == 0)
			noResultsText.setVisibility(View.VISIBLE);
		listAdapter.resultsCount = query.getResultsCount();
		listAdapter.notifyDataSetChanged();
		
		// find the position of the previously selected resource so that it can be
		// checked again in the list
		Integer selectedPosition = null;
		if (displayedResourceId != null) {
			for (int i = 0 ; i < query.results.size(); i++) {
				if (displayedResourceId.equals(query.results.get(i).id)) {
					selectedPosition = i;
					break;
				}
			}
		}
		
		// If the resource selected before is not part of the new result set, we don't want to
		// keep that resource detail displayed.
		if (selectedPosition == null && isTwoPaned()) {
			// clear the subcontent area
			Fragment oldDetailFrag = getChildFragmentManager().findFragmentByTag(
				SUBCONTENT_FRAG_TAG);
			if (oldDetailFrag != null) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.remove(oldDetailFrag);
				transaction.commit();
			}
			displayedResourceId = null;
		}
		if (selectedPosition != null && listView != null) {
			final int selectedPositionCopy = selectedPosition;
			listView.post(new Runnable() {
				public void run() {
					if (isTwoPaned())
						listView.setItemChecked(selectedPositionCopy + 1, true);
				}
			});
		}
	}


	/**
	 * Position 0 is the header, results.size()+1 is the "more" row, anything else is result i-1.
	 */
	public void onItemClick(AdapterView<?> parent, View clickedView, int i, long id) {
		if (i == 0) {
			//the header (search form) was clicked; nothing to do
		} else if (i == query.results.size() + 1) {
			if (XServicesHelper.isNetworkConnected(getActivity()))
				query.requestNextResults();
			else
				XServicesHelper.showNetworkConnectivityToast(getActivity());
		} else if (!isTwoPaned()) { // one-paned mode
			int resourceId = query.results.get(i-1).id;
			displayedResourceId = resourceId;
			Intent intent = new Intent(getActivity().getApplicationContext(), ResourceDetailActivity.class);
			intent.putExtra("resource_id", resourceId);
			getActivity().startActivity(intent);
		} else if (isTwoPaned()) { // two-paned mode
			displayResourceInSubcontent(query.results.get(i-1).id);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// searchForm exists only after onCreateView; this would fail if called before.
		outState.putString("searchText", searchForm.getSearchEditText().getText().toString());
	}
	
	public void onLoadingMoreBecameVisible(View progressBar) {
		// request the next page of results
		if (XServicesHelper.isNetworkConnected(getActivity()))
			query.requestNextResults();
		else
			XServicesHelper.showNetworkConnectivityToast(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		savedSearchText = searchForm.getSearchEditText().getText().toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		searchForm.refreshLocationAvailability();
		// Restores saved text only into an empty box, then the query text from the parameters
		// overwrites it when parameters are set and the box changed since the pause.
		String shownText = searchForm.getSearchEditText().getText().toString();
		if (shownText.equals(""))
			searchForm.getSearchEditText().setText(savedSearchText);
		if (searchParameters != null && !shownText.equals(savedSearchText))
			searchForm.getSearchEditText().setText(searchParameters.getNaturalQuery());
	}

	//getter/setters
	public SearchQueryParameters getSearchParameters() {
		return searchParameters;
	}

	public void setSearchParameters(SearchQueryParameters searchParameters) {
		this.searchParameters = searchParameters;
		if (searchForm != null)
			searchForm.setParameters(searchParameters);
	}
	
	//replace the resource_fragment subcontent view with a new ResourceDetailFragment
	// displaying this new fragment.
	private void displayResourceInSubcontent(int resourceId) {
		if (!isTwoPaned() || (displayedResourceId != null && resourceId == displayedResourceId))
			return;
		
		displayedResourceId = resourceId;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		
		//if the fragment already exists, replace it. Otherwise, add the new fragment.
		Fragment oldDetailFrag = getChildFragmentManager().findFragmentByTag(
			SUBCONTENT_FRAG_TAG);
		ResourceDetailFragment detailFrag = ResourceDetailFragment.newInstance(resourceId);
		// Replaces an existing tagged detail or adds one, keeping one fragment under the tag.
		detailFrag.setIsInTwoPane(isTwoPaned());
		if (oldDetailFrag != null) {
			transaction.replace(R.id.subcontent, detailFrag, SUBCONTENT_FRAG_TAG);
		} else {
			transaction.add(R.id.subcontent, detailFrag, SUBCONTENT_FRAG_TAG);
		}
		transaction.commit();
	}

	/**
	 * Starting a load hides "no results"; ending one leaves it as onQueryResultsReceived decides.
	 */
	public void setLoading(boolean isLoading) {
		progressIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (isLoading)
			noResultsText.setVisibility(View.GONE);
	}
}
