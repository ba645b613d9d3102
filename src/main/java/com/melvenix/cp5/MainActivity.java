/*
 * Hosts the app's Home, Search and Favorites pages in a ViewPager and routes every search through
 * one shared SearchQueryParameters object. As the pager attaches each fragment, onAttachFragment
 * stores it in a field and gives it listeners. The search fragment's requests come back through
 * onQueryReadyToExecute, which may first wait on LocationHelper for a distance sort. It then
 * builds a SearchQuery and gives it to both the list fragment and the SearchTabListener, which
 * switches between the list and map fragments. Results from the advanced-search and
 * common-searches activities change searchParameters, then re-run the search through
 * chooseSearchTabAndExecute, which shows the Search page first.
 */
package com.melvenix.cp5;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.melvenix.cp5.model.CommonSearch;
import com.melvenix.cp5.query.SearchQuery;
import com.melvenix.cp5.query.SearchQueryParameters;
import com.melvenix.cp5.southfl211.R;
import com.melvenix.cp5.view.FavoritesFragment;
import com.melvenix.cp5.view.HomeFragment;
import com.melvenix.cp5.view.OnQueryChangedListener;
import com.melvenix.cp5.view.SearchFragment;
import com.melvenix.cp5.view.SearchMapViewFragment;
import com.melvenix.cp5.view.adapter.SectionsPageAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.analytics.FirebaseAnalytics;

/** The main activity, presenting tabs (home, search, favorites) for the application.
 * 		The search tab presents the user with a list view and/or a map view (toggle-able) of search results.
 * 
 *  <p>This activity is responsible for handing off both pre-search parameters and post-search keyword (Any) and organization sort
 *  		(alphabetical by name or geographical) to embedded fragment SearchFragments.</p>
 */
public class MainActivity extends AppCompatActivity implements OnQueryChangedListener {

	/**
	 * Bundle key under which onCreate reads back the selected tab index.
	 */
	private static final String SAVED_SELECTED_TAB = "selectedTab";
	/**
	 * Tab index restored from saved state when the activity is recreated; stays 0 on a fresh
	 * start.
	 */
	private int savedTabIndex = 0;
	/**
	 * Supplies the device position for distance-sorted searches; it is started in onResume only
	 * when the permission check passes, and stopped in onPause.
	 */
	private LocationHelper locationHelper;
    LocationManager locationManager;
    GoogleMap mMap;
	String provider;
	/**
	 * Request code passed with the Play services error dialog shown by servicesOK.
	 */
	private static final int GPS_ERRORDIALOG_REQUEST = 0;
	
	private SectionsPageAdapter mSectionsPageAdapter;
	private ViewPager mViewPager;

	//Stores search parameters and query of the last search for this activity
	private SearchQueryParameters searchParameters=new SearchQueryParameters();
	/**
	 * Most recent query, null until the first search runs; onQuerySortModeChanged and
	 * onCreateOptionsMenu use the null check to tell whether any search has happened.
	 */
	private SearchQuery currentQuery;

	//Fragments attached to this activity
	private SearchFragment searchListViewFragment;
	/**
	 * Each fragment field is filled in onAttachFragment when the pager attaches that fragment, and
	 * stays null until then.
	 */
	private SearchMapViewFragment mapViewFrag;
	private FavoritesFragment favoritesFrag;
	private HomeFragment homeFrag;

	private static final String TAG = "MainActivity";
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Holds the list-or-map mode of the search results and forwards each new query to whichever of
	 * those fragments is attached; created once in onCreate.
	 */
	private SearchTabListener searchTab;

	/** Initialize the application, create the UI, specify listeners for interaction */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Initialize the application settings
		ApplicationSettings.initialize(this);
		// Created before anything else uses it, because onResume calls it on every return to the
		// foreground.
		locationHelper = new LocationHelper();

		setContentView(R.layout.activity_main);

		// Obtain the firebase analytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// On recreation, restores the index saved under SAVED_SELECTED_TAB; Bundle.getInt gives 0
		// when the key is missing.
		if(savedInstanceState != null) {
			this.savedTabIndex = savedInstanceState.getInt(SAVED_SELECTED_TAB);
		}

		// Create the adapter that will return a fragment for each sections of the activity

		mSectionsPageAdapter = new SectionsPageAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.

		mViewPager = (ViewPager) findViewById(R.id.container);
		// Installs the pages in the fixed order Home, Search, Favorites, so page index 1 is
		// Search, which chooseSearchTabAndExecute relies on.
		setupViewPager(mViewPager);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Creates one tab per adapter page, titled with the names passed to addFragment.
		tabLayout.setupWithViewPager(mViewPager);



		//Build tabs and listeners
		searchTab = new SearchTabListener(this, "search") {
			// Both overrides run the base list/map fragment swap first, then rebuild the action
			// bar so the Map/List items match the new state.
			@Override
			public void onTabSelected(TabLayout.Tab tab,
					FragmentTransaction ft) {
				super.onTabSelected(tab, ft);
				invalidateOptionsMenu();	//Refreshes the action bar to reflect the currently-selected type of view (List vs. Map)
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab,
					FragmentTransaction ft) {
				super.onTabUnselected(tab, ft);
				invalidateOptionsMenu();	//Refreshes the action bar to reflect the currently-selected type of view (List vs. Map)
			}			
		};

		//Show the Eula agreement
		new EulaAgent(this).show();
	}

	//Detect if Google Services are ok
	public boolean servicesOK() {
		// Returns true only on SUCCESS. A user-resolvable error shows the library's resolution
		// dialog, and any other error shows a short toast; both of those paths return false.
		int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.this);
		if (isAvailable == ConnectionResult.SUCCESS){
			return true;
		} else if (GoogleApiAvailability.getInstance().isUserResolvableError(isAvailable)) {
			GoogleApiAvailability inst = GoogleApiAvailability.getInstance();
			Dialog dialog=inst.getErrorDialog(this, isAvailable, GPS_ERRORDIALOG_REQUEST);
			dialog.show();
		}
		else {
			Toast.makeText(this, "Can't connect to Google Play services", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Classes are compared exactly rather than with instanceof, so a subclass of one of these
	 * fragments would not be captured or wired here.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		//Event listeners for the SearchFragment or SearchMapViewFragment created	
		if(fragment.getClass() == SearchFragment.class) {
			//Cast and capture the fragment
			searchListViewFragment = (SearchFragment)fragment;
			//Set the initial parameters to this fragment (the current search filter criteria)
			searchListViewFragment.setSearchParameters(searchParameters);
			// Search and sort-mode requests from the list fragment come back to this activity's
			// onQueryReadyToExecute and onQuerySortModeChanged.
			searchListViewFragment.setOnQueryChangedListener(this);
			searchListViewFragment.setOnAdvancedSearchButtonClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(MainActivity.this, AdvancedSearchActivity.class);
					
					// Without advanced parameters the intent carries no extra, and the advanced
					// form opens empty.
					if(searchParameters.getAdvancedParameters() != null) {
						String anyKeyword = searchParameters.getAdvancedParameters().getKeywordsAny();

						//If the keyword "any" field is configured to be shown in the
						//	advanced search form, and is not already in use, then use the
						//	natural search text as the keywords filter.
						if((anyKeyword == null || anyKeyword.trim().isEmpty()) && 
								searchParameters.getNaturalQuery() != null &&
								ApplicationSettings.shouldShowAdvancedSearchKeywordsAny()) {
							// Example: a natural query of food bank with a blank Any keyword
							// becomes the Any keyword food bank. This edits the shared
							// searchParameters before the form even opens.
							searchParameters.getAdvancedParameters().setKeywordsAny(searchParameters.getNaturalQuery());
						}
						 
						
						i.putExtra("advancedSearchParameters", searchParameters.getAdvancedParameters());
					}
					// onActivityResult matches the request code to apply the returned advanced
					// parameters.
					startActivityForResult(i, AdvancedSearchActivity.REQUEST_CODE);
				}
			});

		}else if(fragment.getClass() == SearchMapViewFragment.class) {
			mapViewFrag = (SearchMapViewFragment)fragment;
		}else if(fragment.getClass() == FavoritesFragment.class) {
			favoritesFrag = (FavoritesFragment)fragment;
		}else if(fragment.getClass() == HomeFragment.class) {
			homeFrag = (HomeFragment)fragment;
			homeFrag.setCommonSearchesClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a connection only the connectivity toast is shown, and the common
					// searches screen is not opened.
					if(XServicesHelper.isNetworkConnected(MainActivity.this)) {
						Intent i = new Intent(MainActivity.this, CommonSearchesActivity.class);
						// onActivityResult matches the request code to read back the chosen
						// CommonSearch.
						startActivityForResult(i, CommonSearchesActivity.REQUEST_CODE);
					} else {
						XServicesHelper.showNetworkConnectivityToast(MainActivity.this);
					}
					
				}																		
			});
		}
	}

	/** Activity pause or resume override methods */
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause, so location listening and the shared request queue run only while
		// this activity is in the foreground.
		if(locationHelper.checkLocationPermission(this)) { locationHelper.start(this); }
		XServicesHelper.getRequestQueue().start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping runs every time, whether or not the permission check in onResume let the helper
		// start.
		locationHelper.stop(this);
		XServicesHelper.getRequestQueue().stop();
	}

	/** Save the instance state of this object; for example, if the orientation changes */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
	}

	/** OnQueryChangedListener implementation - handles execution of search queries if network is connected and location is available */
	@Override
	public void onQueryReadyToExecute(final SearchQueryParameters parameters) {
		//If this phone has no internet connection, only show a connectivity toast.
		if(XServicesHelper.isNetworkConnected(this)) {
			//Set the sort by distance parameter of the query according to the search form's setting
			parameters.setSortByDistance(searchListViewFragment.getSearchForm().isSortByDistance());
	
			//If we're sorting by distance, we need to include latitude/longitude
			//	- so get that now from the LocationHelper
			if(parameters.isSortByDistance()) {
				//If the location isn't currently available, then display a ProgressDialog
				//	saying that we're getting GPS location, and run onQueryReadyToExecute()
				//	again when the location becomes available
				if(!locationHelper.isAvailable()) {
					//Create, initialize, and show a ProgressDialog stating that the application
					//	is getting the device's GPS coordinates
					final ProgressDialog waitingForGPS = new ProgressDialog(this);
					// The dialog is created only on the path where the location is not yet known;
					// when a position exists, the query runs at once.
					waitingForGPS.setTitle("Getting location.  Please wait...");
	
					//If the network provider isn't available, then notify the user that determining
					//	location may take extra time
					if(!locationHelper.isNetworkProviderAvailable())
						waitingForGPS.setMessage("This device has Wi-Fi and mobile network location services disabled.  " +
								"Updating location with GPS may take some time.  " +
								"Consider enabling Wi-Fi/Mobile location in Settings to make this much faster.");
	
					//When a new location becomes available, the search will be executed, and the waitingForGps
					//	ProgressDialog can be dismissed.
					locationHelper.addWaitingLocationListener(new LocationHelper.Listener() {
						@Override
						public void onLocationBecameAvailable() {
							// Re-enters this method with the same parameters object once a
							// position exists, so the query now gets past the availability check,
							// then the dialog closes.
							onQueryReadyToExecute(parameters);
							waitingForGPS.dismiss();
						}
					});
	
					//The ProgressDialog cannot be canceled by the user; it stays until a location is available.
					waitingForGPS.setIndeterminate(true);
					// Not cancelable, so the listener above is the only thing that removes the
					// dialog.
					waitingForGPS.setCancelable(false);
	
					waitingForGPS.show();
	
					//Wait for the location listener to run the query.
					return;
				}
	
				// Reference coordinates are set only for a distance sort; an alphabetical query
				// keeps whatever coordinates the parameters already held.
				parameters.setReferenceLatitude(locationHelper.getLatitude());
				parameters.setReferenceLongitude(locationHelper.getLongitude());
			}
			//At this point, we're clear to start querying for search results!
			SearchQuery q = new SearchQuery(parameters, ApplicationSettings.getResultsPagingSize());
			
			//Give the new values of the parameters back to the search form
			//	(namely for when advanced search gets more criteria that need displaying)
			searchListViewFragment.getSearchForm().setParameters(parameters);
	
			// Kept so the options menu can offer the Map/List toggle once results exist, and so a
			// later sort change knows a search has already run.
			this.currentQuery = q;
			if(searchTab != null) {
				// The list fragment receives the query's result callbacks whichever view is
				// showing; searchTab passes the query on to the attached list or map fragment.
				this.currentQuery.setQueryListener(searchListViewFragment);	
				searchListViewFragment.setQuery(currentQuery);
				searchTab.setQuery(currentQuery);
			}
	
			//If the list view is being used, let the user know we're loading
			if(!searchTab.isMapView())
				searchListViewFragment.setLoading(true);
			// Requests the first page of results; the page size comes from
			// ApplicationSettings.getResultsPagingSize.
			currentQuery.requestNextResults();
			
			if(!parameters.isAdvanced()) {
				// For a plain search, the advanced criteria on the shared parameters are cleared
				// only after the query has started, so the next advanced form opens without stale
				// filters.
				parameters.getAdvancedParameters().clear();		//clear advanced search parameters if not used
			}
		} else {
			// With no network, nothing changes: currentQuery and the parameters stay as they were,
			// and only the toast is shown.
			XServicesHelper.showNetworkConnectivityToast(this);
		}
	}

	/** OnQueryChangedListener implementation - Called if the user's location doesn't change but the sort mode (alphabetical/distance) does */
	@Override
	public void onQuerySortModeChanged(QuerySortMode newSortMode) {
		// Before any search has run, it starts from fresh, empty parameters; after that, it
		// re-runs the existing ones. The new sort setting is read from the search form inside
		// onQueryReadyToExecute, not from the argument.
		if(currentQuery == null) {
			searchParameters = new SearchQueryParameters();
		} 
		onQueryReadyToExecute(searchParameters);
	}
	
	/** When the Advanced Search or Common Searches activity is done, extract the SearchQueryParameters and execute the search */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled result or a missing intent is ignored, and searchParameters keeps its
		// previous contents.
		if(resultCode == RESULT_OK && intent != null) {
			if(requestCode == AdvancedSearchActivity.REQUEST_CODE) {
				//Get the search parameters from the result intent and execute the query
				
				//If the user has done an advanced search, then it is distinct from the plain English search
				//	so clear the displayedResourceId of the search fragment and clear the natural text search parameter
				searchParameters.setAdvancedParameters(intent.getParcelableExtra("advancedSearchParameters"));
				// Clearing the natural query keeps an advanced search separate from the typed
				// search text; the form is then refreshed from these parameters.
				searchParameters.setNaturalQuery("");
				searchListViewFragment.getSearchForm().setParameters(searchParameters);
				searchListViewFragment.setDisplayedResourceId(null);
				// Marked advanced so onQueryReadyToExecute keeps the advanced criteria instead of
				// clearing them after the query starts.
				searchParameters.setAdvanced(true);
				
				//Make sure the Common Searches related parameters are cleared if an advanced search is executed
				searchParameters.setCommonSearchId(-1);
				searchParameters.setCommonSearchTitle(null);
				
				chooseSearchTabAndExecute();
			} else if(requestCode == CommonSearchesActivity.REQUEST_CODE) {
				CommonSearch commonSearch = intent.getParcelableExtra("commonSearch");
				// Replaces the whole parameters object, dropping any earlier natural or advanced
				// criteria in favour of the chosen common search.
				searchParameters = commonSearch.toSearchQueryParameters();
				
				// The list fragment may not have attached yet, so its display state is reset only
				// when it exists.
				if(searchListViewFragment != null) { 
					searchListViewFragment.setDisplayedResourceId(null);
					
					//Reset the SearchFragment's search text so the search form tracks the searchParameter's natural query text
					searchListViewFragment.getSearchForm().getSearchEditText().setText("");
				}
				
				chooseSearchTabAndExecute();
			}
		}
	}

	/**
	 * Posts the work to the content view's queue, so it runs on a later main-thread pass instead
	 * of inside the calling callback. Switching to page 1 shows Search, and
	 * executePendingTransactions finishes any fragment attach that switch caused before
	 * onQueryReadyToExecute uses searchListViewFragment.
	 */
	private void chooseSearchTabAndExecute() {
		findViewById(android.R.id.content).post(new Runnable() {
			@Override
			public void run() {
				//Show the search tab
				mViewPager.setCurrentItem(1);

				getSupportFragmentManager().executePendingTransactions();
				onQueryReadyToExecute(searchParameters);
			}
		});	
	}

	/** Show either the search list or the interactive search map view; depends on the current view state and getActionBar() press */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_tab_menu, menu);

		// The lookups may return null, hence the checks below, since the menu resource is shared
		// by every tab.
		MenuItem mapViewItem = menu.findItem(R.id.search_map_view);
		MenuItem listViewItem = menu.findItem(R.id.search_list_view);
		MenuItem miniHomeButton = menu.findItem(R.id.home_info_button);


		//Set the visibility of the menu items (only display 'Map' if there's a list)
		if(mapViewItem != null)
			mapViewItem.setVisible(currentQuery != null && currentQuery.results != null && !searchTab.isMapView());
		if(listViewItem != null)
			listViewItem.setVisible(currentQuery != null && currentQuery.results != null && searchTab.isMapView());
		if(miniHomeButton != null)
			miniHomeButton.setVisible(true);

		return super.onCreateOptionsMenu(menu);
	}

	/** Handle a getActionBar() press for toggling from list to map view */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Kept so that, after the mode flips, the code can still tell whether List was the item
		// pressed.
		int itemId = item.getItemId();
		switch(item.getItemId()) {
		case R.id.search_map_view:
		case R.id.search_list_view:

			// Flips the mode and swaps the fragments in committed transactions; going back to the
			// list also re-runs the current searchParameters through chooseSearchTabAndExecute.
			searchTab.setMapView(!searchTab.isMapView(), this);
			if (itemId == R.id.search_list_view) chooseSearchTabAndExecute();

			// Rebuilds the menu so the toggle now offers the opposite view.
			invalidateOptionsMenu();

			return true;

		case R.id.home_info_button:
			// The info button opens InfoPageActivity and returns no result.
			Intent i = new Intent(this, InfoPageActivity.class);
			startActivity(i);
			return true;
		}


		return super.onOptionsItemSelected(item);
	}

/**
 * Builds a new adapter holding the three pages; their insertion order fixes the indexes at 0 Home,
 * 1 Search, 2 Favorites.
 */
private void setupViewPager(ViewPager viewPager) {
	SectionsPageAdapter adapter = new SectionsPageAdapter(getSupportFragmentManager());
	adapter.addFragment(new HomeFragment(), "Home");
	adapter.addFragment(new SearchFragment(), "Search");
	adapter.addFragment(new FavoritesFragment(), "Favorites");

	viewPager.setAdapter(adapter);
}


	/**
	 * Tracks the list/map mode and current query for the search results, and uses the owning
	 * activity's fragment manager to attach one fragment and detach the other. Fragments are
	 * looked up by tag plus "Map" or tag plus "List".
	 */
	public static class SearchTabListener extends AppCompatActivity {

		/**
		 * Starts false, so the list is the first view shown.
		 */
		private boolean isMapView = false;
		private boolean selected = false;

		protected final String tag;

		protected SearchFragment listFragment;
		protected SearchMapViewFragment mapFragment;

		/**
		 * The last query given through setQuery; it is handed to the map fragment when switching
		 * to the map and used to resync the list form on reselection.
		 */
		private SearchQuery query = null;

		protected final FragmentActivity activity;

		public SearchTabListener(FragmentActivity activity, String tag) {
			this.activity = activity;
			this.tag = tag;
		}

		/**
		 * Reuses a fragment already registered under the tag by attaching it, or creates and adds
		 * a new one to the content view. It never commits ft; the caller's transaction applies
		 * these operations.
		 */
		public void onTabSelected(TabLayout.Tab tab, FragmentTransaction ft) {
			this.selected = true;

			if(isMapView()) {
				FragmentManager fm=activity.getSupportFragmentManager();
				mapFragment = (SearchMapViewFragment)fm.findFragmentByTag(tag + "Map");

				if(mapFragment == null) { 
					mapFragment = new SearchMapViewFragment();
					ft.add(android.R.id.content, mapFragment, tag + "Map");
				} else {
					ft.attach(mapFragment);
				}
			} else { 			// NOTE: if here, mapView is false, and so it knows that it's now the listFragment being displayed
				FragmentManager fm=activity.getSupportFragmentManager();
				listFragment = (SearchFragment)fm.findFragmentByTag(tag + "List");

				if(listFragment == null) { 
					listFragment= new SearchFragment();
					ft.add(android.R.id.content, listFragment, tag + "List");

				} else {
					if(query != null) {
						//If there's already a query, the search text of the list view fragment should already match
						//	the text the query is searching with.  Matching these up also handles the case in which
						//	the search form text is changed externally and then the user returns to the Search Activity
						listFragment.getSearchForm().setParameters(query.getParameters());
					}

					ft.attach(listFragment);
				}
			}		
		}

		/**
		 * Detaches only the fragment for the current mode; the list first drops the search form's
		 * focus.
		 */
		public void onTabUnselected(TabLayout.Tab tab, FragmentTransaction ft) {

			this.selected = false;
			if(isMapView()) { 
				if(mapFragment != null) 
					ft.detach(mapFragment);
			} else {
				if(listFragment != null) {
					listFragment.getSearchForm().ensureFocusDropped();
					ft.detach(listFragment);
				}
			}
		}

		public void onTabReselected(TabLayout.Tab tab, FragmentTransaction ft) { }

		public boolean isMapView() {
			return isMapView;
		}

		public void setMapView(boolean isMapView) {
			this.isMapView = isMapView;
		}

		/**
		 * Does nothing if the mode is unchanged. Otherwise the outgoing fragment is detached in
		 * its own commit, and the incoming one is added or attached in a second transaction placed
		 * on the back stack; the isDetached checks avoid detaching a fragment twice.
		 */
		public void setMapView(boolean isMapView, FragmentActivity act) {
			if(this.isMapView != isMapView) {
				setMapView(isMapView);

				FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

				if(isMapView()) {

					if(listFragment != null && !listFragment.isDetached()) { 
						ft.detach(listFragment);
						ft.commit();
						ft = act.getSupportFragmentManager().beginTransaction();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					}

					if(mapFragment == null) {
						mapFragment = new SearchMapViewFragment();
						ft.add(android.R.id.content, mapFragment, tag);
					} else
						ft.attach(mapFragment);

					if(query != null) {
						// Gives the map the current query so it shows the same results as the
						// list.
						mapFragment.setQuery(query);
					}
				} else {
					if(mapFragment != null && !mapFragment.isDetached()) {
						ft.detach(mapFragment);
						ft.commit();
						ft = act.getSupportFragmentManager().beginTransaction();
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					}
				}
				ft.addToBackStack(null);
				ft.commit();
			}
		}

		public boolean isSelected() { return selected; }

		/**
		 * Only one fragment receives the query: the map if it is attached, otherwise the list if
		 * it is attached. A detached map gets the query later, in setMapView.
		 */
		public void setQuery(SearchQuery query) {
			this.query = query;
			//Invalidate the action bar, forcing this tab activity to redraw with the appropriate
			//	action bar menu items.
			activity.invalidateOptionsMenu();

			if(mapFragment != null && !mapFragment.isDetached()) { 
				mapFragment.setQuery(query);
			} else if(listFragment != null && !listFragment.isDetached())
				listFragment.setQuery(query);
		}
	}
}
